/*
 * Gives typed access to the plain button's views: its root LinearLayout, the left and right icons
 * and the label. The root is passed twice, as the root and as the content row, as the layout's
 * root is that row; variant tells the layouts apart, as in the other row bindings.
 */
package holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ChannelErrorHandler implements ViewBinding {
  public final int variant;

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ImageView iconLeft;

  @NonNull
  public final ImageView iconRight;

  @NonNull
  public final TextView text;

  public ChannelErrorHandler(@NonNull final LinearLayout rootView,
      @NonNull final LinearLayout content, @NonNull final ImageView iconLeft,
      @NonNull final ImageView iconRight, @NonNull final TextView text, final int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.content = content;
    this.iconLeft = iconLeft;
    this.iconRight = iconRight;
    this.text = text;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
