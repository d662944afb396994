/*
 * Serializable tree of action groups, each with a title, type, sort order and actions keyed by
 * string.
 */
package org.cyberix.android.iotapi.entity.device.irdevices;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.cyberix.android.iotapi.entity.device.Action;

public class ScriptFeatures implements Serializable {

    public List<ActionGroup> actionGroups;


    public static class ActionGroup implements Serializable {
        public String title;
        public String type;
        /**
         * order is a plain int that defaults to 0; nothing in this class sorts the groups by it.
         */
        public int order;
        public Map<String, Action> actions;
    }
}
