/*
 * Request body for a script: title, enabled flag, icon name, optional voice activation, and the
 * action list with paired actions flattened in.
 */
package org.cyberix.android.iotapi.entity.script;

import java.util.List;

public class ScriptActionRequest {
    
    public final String title;
    public final List<ScriptAction> actions;
    public final boolean enabled;
    public final String iconName;
    public final Boolean voiceActivation;

    public ScriptActionRequest(String title, List<ScriptAction> actions, boolean enabled, String iconName, Boolean voiceActivation) {
        this.title = title;
	    // Paired actions follow their owners in the stored list; a null list stays null.
	    this.actions = ScriptAction.flattenActions(actions);
        this.enabled = enabled;
        this.iconName = iconName;
        this.voiceActivation = voiceActivation;
    }
    
}
