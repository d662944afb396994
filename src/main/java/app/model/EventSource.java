/*
 * Event origins. toString returns each constant's stored string, which equals its name except for
 * NONE, which stores an empty string.
 */
package app.model;

@SuppressWarnings("unused")
public enum EventSource {
    DEVICE("DEVICE"),
    USER("USER"),
    SCRIPT("SCRIPT"),
    HOUSE("HOUSE"),
    CONTROLLER("CONTROLLER"),
    NONE(""),
    GUARD("GUARD"),
    CAMERA("CAMERA"),
    SUBSCRIPTION("SUBSCRIPTION");
    private final String name;

    EventSource(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
