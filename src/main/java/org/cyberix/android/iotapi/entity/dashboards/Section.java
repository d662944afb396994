/*
 * Serializable dashboard section with an id, type, title, hide flag and an optional general
 * switch.
 */
package org.cyberix.android.iotapi.entity.dashboards;

import java.io.Serializable;

public class Section implements Serializable {
    private String id;

    private String sectionType;

    private String title;

    private boolean hide;

    public final String getId() {
        return id;
    }

    public final String getSectionType() {
        return sectionType;
    }

    public final String getTitle() {
        return title;
    }

    private GeneralSwitch generalSwitch;

    public final boolean isSwitchOn() {
        if (generalSwitch != null) return generalSwitch.getPosition();
        else return false;
    }

    public final void setGeneralSwitchPosition(boolean isChecked) {
        // Throws NullPointerException when there is no general switch, unlike isSwitchOn, which
        // reports false in that case.
        generalSwitch.setPosition(isChecked);
    }
}
