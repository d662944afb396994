/*
 * Empty abstract base type with no members, extended by ScriptActionObserverBase.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

public abstract class ScriptActionObserverBaseAbstract {}
