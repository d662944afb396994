/*
 * Binds a FrameLayout-rooted status layout by looking up its child views by ID and failing fast
 * when one is missing. bind checks three children in order and only then builds the binding, which
 * keeps the root and the availability text.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.util2.SharedHelpers;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.core.ui.SlideToUnlockView;

public final class ServerStatusBinding implements ViewBinding {
  public final int variant;

  @NonNull
  public final TextView serverAvailabilityText;

  @NonNull
  public final FrameLayout rootView;

  public ServerStatusBinding(@NonNull final FrameLayout rootView,
      @NonNull final TextView serverAvailabilityText, final int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.serverAvailabilityText = serverAvailabilityText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ServerStatusBinding bind(@NonNull final View rootView) {
    int id;
    // Each lookup sets id before searching. When a check breaks out of the labeled block, id
    // therefore still names the first missing view; for example, a missing silenceText leaves id
    // at R.id.silenceText.
    missingId: {
      id = R.id.serverAvailabilityText;
      final TextView serverAvailabilityText = (TextView) SharedHelpers.findChildViewById(
          rootView, id);
      if (serverAvailabilityText == null) {
        break missingId;
      }

      id = R.id.silenceSlider;
      final SlideToUnlockView silenceSlider = (SlideToUnlockView) SharedHelpers.findChildViewById(rootView, id);
      if (silenceSlider == null) {
        break missingId;
      }

      id = R.id.silenceText;
      final TextView silenceText = (TextView) SharedHelpers.findChildViewById(rootView, id);
      if (silenceText == null) {
        break missingId;
      }

      return new ServerStatusBinding((FrameLayout) rootView, serverAvailabilityText, 2);
    }
    // getResourceName turns the numeric ID into its resource name, so the exception message names
    // the missing view.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
