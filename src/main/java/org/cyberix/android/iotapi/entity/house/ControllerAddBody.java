/*
 * Request body for adding a controller to a house: the house id, a JSON settings object and the
 * controller type.
 */
package org.cyberix.android.iotapi.entity.house;

import com.google.gson.JsonObject;

public class ControllerAddBody {

    public final String houseId;
    public final JsonObject settings;
    public final Controller.CONTROLLER_TYPE typeCtl;
    public String offline;

    public ControllerAddBody(String houseId, JsonObject settings, Controller.CONTROLLER_TYPE type) {
        this.houseId = houseId;
        this.settings = settings;
        this.typeCtl = type;
    }

    /**
     * Also sets offline to "false" and ignores its int argument. The three-argument constructor
     * leaves offline null.
     */
    public ControllerAddBody(String houseId, JsonObject settings, Controller.CONTROLLER_TYPE type, int i) {
        this.houseId = houseId;
        this.settings = settings;
        this.typeCtl = type;
        this.offline = "false";
    }
}
