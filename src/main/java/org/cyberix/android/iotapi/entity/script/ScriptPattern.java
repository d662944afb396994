/*
 * Pattern entry with id, title, description, property kinds and a selection flag that starts
 * checked; state and then read as "" when null or empty.
 */
package org.cyberix.android.iotapi.entity.script;

import android.text.TextUtils;

public class ScriptPattern {

    public String id;
    public String title;
    public String description;
    private String then;
    private String state;
    public String[] propertyKindList;
    public boolean isChecked = true;

    public String getState() {
        return TextUtils.isEmpty(state) ? "" : state;
    }

    public String getThen() {
        return TextUtils.isEmpty(then) ? "" : then;
    }
    
}
