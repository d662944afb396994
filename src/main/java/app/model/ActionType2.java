/*
 * Script action kinds. Each constant stores a string identical to its name and toString returns
 * it, so SET_CAMERA_ABILITY prints unchanged, and UNKNOWN is listed alongside the concrete
 * actions.
 */
package app.model;

@SuppressWarnings("unused")
public enum ActionType2 {
    SET_HOUSE_VARIABLE("SET_HOUSE_VARIABLE"),
    SET_DEVICE_PROPERTY("SET_DEVICE_PROPERTY"),
    SEND_NOTIFICATION("SEND_NOTIFICATION"),
    RECORD_VIDEO("RECORD_VIDEO"),
    EXECUTE_SCRIPT("EXECUTE_SCRIPT"),
    DELAY("DELAY"),
    SET_ACTION_DEVICE("SET_ACTION_DEVICE"),
    SET_CAMERA_ABILITY("SET_CAMERA_ABILITY"),
    PHRASE_SPEECH("PHRASE_SPEECH"),
    PLAY_SOUND("PLAY_SOUND"),
    SET_GROUP_DEVICE_PROPERTY("SET_GROUP_DEVICE_PROPERTY"),
    UNKNOWN("UNKNOWN");

    private final String name;

    ActionType2(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
