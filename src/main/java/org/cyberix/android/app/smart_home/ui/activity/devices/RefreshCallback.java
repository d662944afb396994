/*
 * Listener for close and update events; by default, the message variant ignores the message and
 * calls onUpdate.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

public interface RefreshCallback {
   void onClose();

   void onUpdate();

   default void onUpdateWithMessage(String message) {
      this.onUpdate();
   }

}
