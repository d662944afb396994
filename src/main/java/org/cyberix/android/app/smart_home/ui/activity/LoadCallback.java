/*
 * Three notifications for a load lifecycle: started, done and error.
 */
package org.cyberix.android.app.smart_home.ui.activity;

public interface LoadCallback {
   void onDone();

   void onError();

   void onStarted();
}
