/*
 * Gives typed access to the icon button's views: the frame (root and background holder), the
 * progress ring, the spinner and the icon; variant tells the layouts apart, as in the other row
 * bindings.
 */
package app.util;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.CyberixProgress;
import org.cyberix.android.designapi.CyberixSpinner;

public final class ChannelErrorHandler implements ViewBinding {
  public final int variant;

  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final CyberixProgress progress;

  @NonNull
  public final CyberixSpinner spinner;

  @NonNull
  public final ImageView iconButton;

  @NonNull
  public final FrameLayout iconButtonFrame;

  /** The icon, under the name the message bubble's download button reads. */
  @NonNull
  public final ImageView icon;

  public ChannelErrorHandler(@NonNull final FrameLayout rootView,
      @NonNull final CyberixProgress progress, @NonNull final CyberixSpinner spinner,
      @NonNull final ImageView iconButton, @NonNull final FrameLayout iconButtonFrame,
      final int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.progress = progress;
    this.spinner = spinner;
    this.iconButton = iconButton;
    this.iconButtonFrame = iconButtonFrame;
    this.icon = iconButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
