/*
 * A set of conditions tied to a house and a script. builder() returns a Builder bound to a fresh
 * instance, and its setters write straight into that instance. build() returns that same object,
 * so further setter calls on one Builder also change the RuleCondition it already returned.
 */
package org.cyberix.android.iotapi.entity.script;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RuleCondition implements Serializable {
    public String houseId;
    public String scriptId;
    public String id;
    public List<Condition> conditions = new ArrayList<>();

    private RuleCondition() {
    }

    public static Builder builder() {
        return new RuleCondition().new Builder();
    }

    /**
     * Replaces a null list with a new one and stores it, so items added to the result are kept.
     */
    public final List getConditions() {
        if (this.conditions == null) {
            this.conditions = new ArrayList<>();
        }
        return this.conditions;
    }

    @Override
    public final String toString() {
        return String.valueOf(this.conditions);
    }

    public class Builder {
        public final void setHouseId(String houseId) {
            RuleCondition.this.houseId = houseId;
        }

        public final void setScriptId(String scriptId) {
            RuleCondition.this.scriptId = scriptId;
        }

        public final RuleCondition build() {
            return RuleCondition.this;
        }
    }
}
