/*
 * Gives typed access to the bottom sheet layout's views: the root column, the close button, the
 * content container, the grabber's binding, the header row and the sheet title; variant tells the
 * layouts apart, as in the other row bindings.
 */
package binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.common.SingleViewBinding;
import org.cyberix.android.designapi.CyberixIconButton;

public final class ViewBindingHolder implements ViewBinding {
  public final int variant;

  @NonNull
  public final View root;

  @NonNull
  public final CyberixIconButton closeButton;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final SingleViewBinding grabber;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView sheetTitle;

  public ViewBindingHolder(@NonNull final View root, @NonNull final CyberixIconButton closeButton,
      @NonNull final FrameLayout container, @NonNull final SingleViewBinding grabber,
      @NonNull final LinearLayout headerLayout, @NonNull final TextView sheetTitle,
      final int variant) {
    this.variant = variant;
    this.root = root;
    this.closeButton = closeButton;
    this.container = container;
    this.grabber = grabber;
    this.headerLayout = headerLayout;
    this.sheetTitle = sheetTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}
