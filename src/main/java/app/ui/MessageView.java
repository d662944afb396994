/*
 * Contract for a view that shows a title and message text, can be hidden, and exposes its root
 * view.
 */
package app.ui;

import android.view.View;

public interface MessageView {
  View getView();

  void hide();

  void setTitle(String text);

  void showMessage(String text);

  /** The voice hint for a room the assistant knows by its own title: the name it uses. */
  default void showDefault(String voiceName) {
    setTitle(getView().getContext().getString(
        org.cyberix.android.app.smart_home_services.R.string.voice_name_default_hint, voiceName));
  }

  /** The voice hint for a room whose voice name was set apart from its title. */
  default void showCustom(String voiceName) {
    setTitle(getView().getContext().getString(
        org.cyberix.android.app.smart_home_services.R.string.voice_name_custom_hint, voiceName));
  }

}
