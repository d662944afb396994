/*
 * Gives typed access to a spinner layout: its root FrameLayout and the progress view, kept as a
 * View because callers cast it to the indicator type they inflated; variant is kept as passed.
 */
package holders;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SpinnerBinding implements ViewBinding {
  public final int variant;

  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final View spinner;

  public SpinnerBinding(@NonNull final FrameLayout rootView, final int variant,
      @NonNull final View spinner) {
    this.variant = variant;
    this.rootView = rootView;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
