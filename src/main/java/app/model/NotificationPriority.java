/*
 * Notification priority levels. toString gives each constant's stored string, which equals its
 * name except for NONE, which stores an empty string.
 */
package app.model;

@SuppressWarnings("unused")
public enum NotificationPriority {
    SYSTEM("SYSTEM"),
    USER("USER"),
    CRITICAL("CRITICAL"),
    SECURITY("SECURITY"),
    NONE("");

    private final String name;

    NotificationPriority(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

}
