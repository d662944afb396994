/*
 * Host of the scripts list (ScriptListAdapter2): the scripts main screen, to which a row hands the
 * script to open in the editor.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

interface ScriptStepCallback
