/*
 * Gives typed access to a row's root LinearLayout, its icon and its label. Four constructors cover
 * layouts whose other children differ, and each keeps the same three references. The first
 * constructor lets the caller choose variant, while the others fix it themselves at 7, 6 or 8.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.CyberixButtonPlain;

public final class IconRowBinding implements ViewBinding {
  public final int variant;

  @NonNull
  public final ImageView btnLeftIcon;

  @NonNull
  public final TextView btnLeftLabel;

  @NonNull
  public final LinearLayout rootView;

  public IconRowBinding(@NonNull final LinearLayout rootView,
      @NonNull final ImageView btnLeftIcon, @NonNull final TextView btnLeftLabel,
      final int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.btnLeftIcon = btnLeftIcon;
    this.btnLeftLabel = btnLeftLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /** The row's icon, as the tab, loader and floating button views read it. */
  @NonNull
  public ImageView getIcon() {
    return btnLeftIcon;
  }

  @NonNull
  public TextView getLabel() {
    return btnLeftLabel;
  }

  /**
   * Takes the label before the icon, the reverse of the first constructor, and has no variant
   * argument. Java picks the overload from these types and their count, so swapping the two view
   * arguments matches no three-argument signature and fails to compile.
   */
  public IconRowBinding(@NonNull final LinearLayout rootView,
      @NonNull final TextView btnLeftLabel, @NonNull final ImageView btnLeftIcon) {
    this.variant = 7;
    this.rootView = rootView;
    this.btnLeftLabel = btnLeftLabel;
    this.btnLeftIcon = btnLeftIcon;
  }

  public IconRowBinding(@NonNull final LinearLayout rootView,
      @NonNull final LinearLayout layout, @NonNull final ImageView btnLeftIcon,
      @NonNull final TextView btnLeftLabel) {
    this.variant = 6;
    this.rootView = rootView;
    this.btnLeftIcon = btnLeftIcon;
    this.btnLeftLabel = btnLeftLabel;
  }

  public IconRowBinding(@NonNull final LinearLayout rootView,
      @NonNull final CyberixButtonPlain plain, @NonNull final ImageButton button,
      @NonNull final ImageView btnLeftIcon, @NonNull final LinearLayout layout,
      @NonNull final TextView btnLeftLabel) {
    this.variant = 8;
    this.rootView = rootView;
    this.btnLeftIcon = btnLeftIcon;
    this.btnLeftLabel = btnLeftLabel;
  }
}
