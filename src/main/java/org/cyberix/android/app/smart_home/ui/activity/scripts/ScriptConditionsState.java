/*
 * Holds mutable flags and the selected house for editing script conditions, plus static helpers
 * that use no instance state. One helper builds a counter label from a plural resource, one finds
 * a group by id, and one picks a display title for an enum-valued condition.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import android.content.Context;
import android.content.res.Resources;

import java.util.List;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.iotapi.entity.devicegroup.Group;
import org.cyberix.android.iotapi.entity.house.EnumValue;
import org.cyberix.android.iotapi.entity.house.House;
import org.cyberix.android.iotapi.entity.script.Condition;

public final class ScriptConditionsState {
    public boolean cloudEnabled;
    public boolean localEnabled;
    public boolean hasCondition;
    public boolean hasAction;
    public House selectedHouse;

    public static CounterText buildConditionsCounter(int i, Context context) {
        Resources resources = context.getResources();
        // getQuantityString picks the plural form for i and formats i into it. The result is
        // prefixed with the string_and text and a space; for i = 3 this gives the and-text, a
        // space, then the plural phrase for 3.
        String quantityString = resources.getQuantityString(R.plurals.script_conditions_counter, i, Integer.valueOf(i));
        StringBuilder stringBuilder = new StringBuilder(context.getString(R.string.string_and));
        stringBuilder.append(' ');
        stringBuilder.append(quantityString);
        // The single-argument constructor leaves the count at 0.
        return new CounterText(stringBuilder.toString());
    }

    public static Group findGroupById(String str, List<Group> list) {
        // A null or empty id, or a null list, returns null without scanning; with duplicate ids
        // the first match wins.
        if (!(str == null || str.isEmpty() || list == null)) {
            for (Group group : list) {
                if (str.equals(group.getId())) {
                    return group;
                }
            }
        }
        return null;
    }

    public static String resolveEnumTitle(Condition condition, List<EnumValue> list) {
        for (EnumValue enumValue : list) {
            String str = enumValue.id;
            // Entries with a null id never match, and a matching entry with a null title is
            // skipped so the search continues.
            if (str != null && str.equals(condition.getTargetValueRaw())) {
                String str2 = enumValue.title;
                if (str2 != null) {
                    return str2;
                }
            }
        }
        // Falls back to the variable title, or to an empty string when that is null. A null list
        // fails earlier, at the loop.
        return condition.getVariableTitle() != null ? condition.getVariableTitle() : "";
    }
}
