/*
 * Holds a FrameLayout root, an inner FrameLayout named viewIcon and the icon ImageView, so callers
 * can set the image or change its container without lookups. getRoot returns the outer root, and
 * variant is kept as passed.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FrameImageBinding implements ViewBinding {
  public final int variant;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout viewIcon;

  public FrameImageBinding(@NonNull final FrameLayout rootView,
      @NonNull final FrameLayout viewIcon, @NonNull final ImageView icon, final int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.viewIcon = viewIcon;
    this.icon = icon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** The inner frame and its image, as the status badge reads them. */
  @NonNull
  public FrameLayout getSecondaryFrame() {
    return viewIcon;
  }

  @NonNull
  public ImageView getImage() {
    return icon;
  }
}
