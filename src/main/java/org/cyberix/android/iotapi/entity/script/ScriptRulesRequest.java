/*
 * Request body wrapping a condition list, with enabled fixed at true.
 */
package org.cyberix.android.iotapi.entity.script;

import java.util.List;

public class ScriptRulesRequest {

    public final boolean enabled = true;
    public final List<Condition> conditions;

    public ScriptRulesRequest(List<Condition> conditions) {
        this.conditions = conditions;
    }

}
