/*
 * Callback that is handed the selected ScriptPhrase.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

public interface ScriptItemListener
{
    void onItemSelected(ScriptPhrase item);
}
