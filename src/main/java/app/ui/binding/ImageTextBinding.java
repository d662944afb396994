/*
 * Wraps a LinearLayout root holding an icon ImageView, a name LinearLayout and a value TextView.
 * The three constructors take the same views in different argument orders, and that order picks
 * the variant: icon, value, name gives 1; icon, name, value gives 0; and name, icon, value gives
 * 2. Every field is filled the same way regardless, and getRoot returns rootView in all branches.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ImageTextBinding implements ViewBinding {
  // Вариант разметки, выбранный конструктором
  public final int variant;

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout name;

  @NonNull
  public final TextView value;

  /**
   * The overloads differ only in the order of their parameter types, so the argument order at the
   * call site alone decides which variant is recorded.
   */
  public ImageTextBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull TextView value, @NonNull LinearLayout name) {
    this.variant = 1;
    this.rootView = rootView;
    this.icon = icon;
    this.value = value;
    this.name = name;
  }

  public ImageTextBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull LinearLayout name, @NonNull TextView value) {
    this.variant = 0;
    this.rootView = rootView;
    this.icon = icon;
    this.name = name;
    this.value = value;
  }

  public ImageTextBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout name,
      @NonNull ImageView icon, @NonNull TextView value) {
    this.variant = 2;
    this.rootView = rootView;
    this.name = name;
    this.icon = icon;
    this.value = value;
  }

  @Override
  @NonNull
  public final View getRoot() {
    switch (variant) {
      case 0:
        return rootView;
      case 1:
        return rootView;
      default:
        return rootView;
    }
  }

  /** The badge's icon, label and content row, as CyberixBadge reads them. */
  @NonNull
  public ImageView getIconView() {
    return icon;
  }

  @NonNull
  public TextView getTextView() {
    return value;
  }

  @NonNull
  public LinearLayout getSecondaryLayout() {
    return name;
  }
}
