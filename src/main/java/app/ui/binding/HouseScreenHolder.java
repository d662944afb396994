/*
 * Gives typed access to the tooltip layout's views: the root LinearLayout, its plain button,
 * close button, hint, icon, title and the top row holding the title.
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

public final class HouseScreenHolder implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CyberixButtonPlain buttonPlain;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout topLinear;

  /**
   * hintText and title are both TextViews and fill fields by position, so passing them in swapped
   * order still compiles and silently shows the hint as the title and the title as the hint.
   */
  public HouseScreenHolder(@NonNull final LinearLayout rootView,
      @NonNull final CyberixButtonPlain buttonPlain, @NonNull final ImageButton closeButton,
      @NonNull final TextView hintText, @NonNull final ImageView iconImage,
      @NonNull final TextView title, @NonNull final LinearLayout topLinear) {
    this.rootView = rootView;
    this.buttonPlain = buttonPlain;
    this.closeButton = closeButton;
    this.hintText = hintText;
    this.iconImage = iconImage;
    this.title = title;
    this.topLinear = topLinear;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, so callers that need layout calls on
   * the root get them without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
