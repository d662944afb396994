/*
 * Declares an empty interface with no members; implementing it is the only thing a type can do
 * with it.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

public interface ScriptEventMarker {
}
