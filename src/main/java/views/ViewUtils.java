/*
 * Reads which servers are reachable from the last sticky network messages on the default
 * EventBus; a server with no message yet counts as unreachable.
 */
package views;

import android.graphics.drawable.Animatable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import api.connection.ApiAvailability;

import extensions.ViewExtensionsKt;

import org.cyberix.android.iotapi.net.messages.NetworkMessage;
import org.cyberix.android.iotapi.net.messages.NetworkMessageLocalServer;
import org.greenrobot.eventbus.EventBus;

public final class ViewUtils {

  /**
   * Shows text and, after a space, the link text in linkColor, as the sign-in screens show the
   * privacy policy line.
   */
  public static void highlightLink(TextView view, String text, String link, int linkColor) {
    SpannableString spannable = new SpannableString(text + " " + link);
    spannable.setSpan(new ForegroundColorSpan(linkColor), text.length() + 1, spannable.length(),
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    view.setText(spannable);
  }

  public static ApiAvailability getApiAvailability() {
    NetworkMessage cloud = EventBus.getDefault().getStickyEvent(NetworkMessage.class);
    NetworkMessageLocalServer local = EventBus.getDefault().getStickyEvent(NetworkMessageLocalServer.class);
    return new ApiAvailability(cloud != null && cloud.isServerAvailable(), local != null && local.isServerAvailable());
  }

  /**
   * Paints the view's background as a two-colour gradient with rounded corners, as
   * extensions.setGradientBackground does.
   */
  public static void applyGradientBackground(View view, int startColor, int endColor, int cornerRadius,
      boolean isHorizontal, Integer strokeColor, int strokeWidth) {
    ViewExtensionsKt.setGradientBackground(view, startColor, endColor, cornerRadius, isHorizontal, strokeColor,
        strokeWidth);
  }

  /** Hides a loading indicator (the tariff details screen after its subscription loads). */
  public static void hideProgress(ProgressBar progressBar) {
    progressBar.setVisibility(View.GONE);
  }

  /** Starts the animation of a loading row's indicator when its drawable animates by itself. */
  public static void startLoading(ProgressBar progressBar) {
    if (progressBar.getIndeterminateDrawable() instanceof Animatable) {
      ((Animatable) progressBar.getIndeterminateDrawable()).start();
    }
  }

  /** Stops what startLoading started, once the row leaves the window. */
  public static void stopLoading(ProgressBar progressBar) {
    if (progressBar.getIndeterminateDrawable() instanceof Animatable) {
      ((Animatable) progressBar.getIndeterminateDrawable()).stop();
    }
  }
}
