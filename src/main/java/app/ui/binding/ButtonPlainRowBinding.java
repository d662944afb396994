/*
 * Holds a row's root LinearLayout and the plain button inside it, so callers reach the button
 * directly. getRoot returns that root, and variant is stored exactly as the caller passes it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.CyberixButtonPlain;

public final class ButtonPlainRowBinding implements ViewBinding {
  public final int variant;

  @NonNull
  public final CyberixButtonPlain btnMenu;

  @NonNull
  public final LinearLayout rootView;

  public ButtonPlainRowBinding(@NonNull final LinearLayout rootView,
      @NonNull final CyberixButtonPlain btnMenu, final int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.btnMenu = btnMenu;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** The plain button, as the add-devices row calls it. */
  @NonNull
  public CyberixButtonPlain getButton() {
    return btnMenu;
  }
}
