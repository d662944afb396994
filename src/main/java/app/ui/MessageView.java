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

}
