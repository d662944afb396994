/*
 * Condition kinds, from device and house-variable checks to time and camera events. toString
 * returns the stored string, which equals each constant's name, so DEVICE_GROUP prints as
 * DEVICE_GROUP.
 */
package app.model;

@SuppressWarnings("unused")
public enum ConditionType {
    DEVICE_PROPERTY("DEVICE_PROPERTY"),
    HOUSE_VARIABLE("HOUSE_VARIABLE"),
    TIME("TIME"),
    TIME_CALENDAR("TIME_CALENDAR"),
    CAMERA_MOTION("CAMERA_MOTION"),
    CAMERA_LINECROSS("CAMERA_LINECROSS"),
    CAMERA_PERSON("CAMERA_PERSON"),
    CAMERA_SABOTAGE("CAMERA_SABOTAGE"),
    CAMERA_SOUND_HIGH("CAMERA_SOUND_HIGH"),
    CAMERA_PERIMETER("CAMERA_PERIMETER"),
    PHRASE_ACTIVATION("PHRASE_ACTIVATION"),
    DEVICE_GROUP("DEVICE_GROUP");

    private final String name;

    ConditionType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
