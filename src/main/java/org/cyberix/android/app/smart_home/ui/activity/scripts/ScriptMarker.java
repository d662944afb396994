/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

public interface ScriptMarker {}
