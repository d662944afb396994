/*
 * Serializable holder for one device action's key, value and its ValueInfo, limits, state,
 * property id and sort order; a missing title is read as an empty string.
 */
package org.cyberix.android.iotapi.entity.device;

import java.io.Serializable;

public class Action implements Serializable {
    public String key;
    private String title;
    public String value;
    public ValueInfo valueInfo;
    public String limits;
    public String state;

    public String propertyId;
    public int order;

    public Action() {}

    public final String getTitle() {
        return title != null ? title : "";
    }
}
