/*
 * Callback that is given an integer index whenever that index changes.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

public interface IndexChangeListener {
   void onIndexChanged(int index);
}
