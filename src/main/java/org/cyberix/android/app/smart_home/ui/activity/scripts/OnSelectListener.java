/*
 * Callback that receives the ContentWrapper selected as a trigger.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

public interface OnSelectListener {

    void onSelect(ContentWrapper trigger);
}
