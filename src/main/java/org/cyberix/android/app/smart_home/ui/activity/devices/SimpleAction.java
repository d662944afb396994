/*
 * Single-method callback for an action that takes no arguments and returns nothing.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

public interface SimpleAction {
   void execute();
}
