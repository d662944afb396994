/*
 * Request body carrying a list of control actions to apply to a group.
 */
package org.cyberix.android.iotapi.entity.devicegroup;

import java.util.List;

public class GroupActionRequest {
    public final List<Action> actions;

    public GroupActionRequest(List<Action> actions) {
        this.actions = actions;
    }

    public static class Action {

        public static final String ON_OFF = "ON_OFF";
        public static final String POWER = "POWER";
        public final String controlType; // ON_OFF | POWER
        public final Object value;

        /**
         * Only a Boolean can be passed in, although value is stored as an Object. The list given
         * to the outer constructor is stored without copying.
         */
        public Action(String controlType, Boolean value) {
            this.controlType = controlType;
            this.value = value;
        }
    }
}
