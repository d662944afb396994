/*
 * Holds a root LinearLayout together with its RecyclerView list and a button, so callers can set
 * the list's adapter and the button's listener without looking views up. getRoot returns the root,
 * and variant is kept exactly as passed.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.CyberixButton;

public final class ButtonListBinding implements ViewBinding {
  public final int variant;

  @NonNull
  public final CyberixButton actionButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout rootView;

  public ButtonListBinding(@NonNull final LinearLayout rootView,
      @NonNull final CyberixButton actionButton, @NonNull final RecyclerView recyclerView,
      final int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
