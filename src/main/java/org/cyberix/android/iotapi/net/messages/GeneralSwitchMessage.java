/*
 * Socket message with a section id, a dashboard item id and a boolean newPosition. The id getters
 * return empty strings for null.
 */
package org.cyberix.android.iotapi.net.messages;

public class GeneralSwitchMessage extends BaseSocketMessage {
    private String sectionId;
    private String dashboardItemId;
    private boolean newPosition;

    public final String getDashboardItemId() {
        return dashboardItemId != null ? dashboardItemId : "";
    }

    public final String getSectionId() {
        return sectionId != null ? sectionId : "";
    }

    public final boolean isNewPosition() {
        return newPosition;
    }
}
