/*
 * Callback that receives the chosen StateOptionItem.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

public interface OnResultListener {

    void onResult(StateOptionItem value);
}
