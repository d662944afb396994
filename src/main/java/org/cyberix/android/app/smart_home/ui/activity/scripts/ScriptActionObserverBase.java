/*
 * Final, empty concrete subclass of ScriptActionObserverBaseAbstract that adds no state or
 * behaviour.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

public final class ScriptActionObserverBase extends ScriptActionObserverBaseAbstract {}
