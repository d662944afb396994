/*
 * Wraps a LinearLayout root and its label TextView and records which layout variant was used. One
 * constructor takes the variant number from the caller. The other also receives the plain button,
 * boundary and corner views, always records variant 3, and stores only the root and the label.
 * getRoot returns rootView for every variant.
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

public final class PlainButtonBinding implements ViewBinding {
  // Вариант разметки, выбранный конструктором
  public final int variant;

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView label;

  /**
   * Any int is accepted. Values outside 0 to 2 reach the default branch of getRoot, which returns
   * the same root.
   */
  public PlainButtonBinding(@NonNull LinearLayout rootView, @NonNull TextView label,
      int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.label = label;
  }

  public PlainButtonBinding(@NonNull LinearLayout rootView,
      @NonNull CyberixButtonPlain button_plain, @NonNull ImageButton customBoundary,
      @NonNull ImageView borderCorners, @NonNull TextView label) {
    this.variant = 3;
    this.rootView = rootView;
    this.label = label;
  }

  @Override
  @NonNull
  public final View getRoot() {
    switch (variant) {
      case 0:
        return rootView;
      case 1:
        return rootView;
      case 2:
        return rootView;
      default:
        return rootView;
    }
  }
}
