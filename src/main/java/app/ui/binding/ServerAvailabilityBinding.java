/*
 * Binding of the server availability banner included in screens: only its root, which the screens
 * show or hide.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ServerAvailabilityBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  private ServerAvailabilityBinding(@NonNull final View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ServerAvailabilityBinding bind(@NonNull final View rootView) {
    return new ServerAvailabilityBinding(rootView);
  }
}
