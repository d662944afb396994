/*
 * Gives typed access to a screen toolbar: its root, the back button and the divider under it.
 */
package common;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixIconButton;

public final class ToolbarBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final CyberixIconButton backButton;

  @NonNull
  public final View divider;

  /**
   * The constructor does no lookups or checks of its own, so bind is where both children are
   * verified to exist.
   */
  public ToolbarBinding(@NonNull final View rootView, @NonNull final CyberixIconButton backButton,
      @NonNull final View divider) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.divider = divider;
  }

  @Override
  @NonNull
  public View getRoot() {
    // This is the same view that bind was given, not one of its children.
    return rootView;
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull final View rootView) {
    // Both lookups run before the check, so a layout missing either child fails here instead of
    // yielding a binding with a null field.
    final CyberixIconButton backButton = rootView.findViewById(R.id.backButton);
    final View divider = rootView.findViewById(R.id.divider);
    if (backButton == null || divider == null) {
      // When both views are missing, the message names backButton, because it is tested first.
      final int id = backButton == null ? R.id.backButton : R.id.divider;
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(id));
    }
    return new ToolbarBinding(rootView, backButton, divider);
  }
}
