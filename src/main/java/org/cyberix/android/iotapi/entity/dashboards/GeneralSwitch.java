/*
 * Mutable holder of one boolean on/off position, set at construction and changeable through
 * setPosition.
 */
package org.cyberix.android.iotapi.entity.dashboards;

import java.io.Serializable;

public class GeneralSwitch implements Serializable {

    private boolean position;

    public GeneralSwitch(boolean position) {
        this.position = position;
    }

    public final boolean getPosition() {
        return position;
    }

    public final void setPosition(boolean position) {
        this.position = position;
    }
}
