/*
 * Three security levels whose toString returns a string identical to each constant's name.
 */
package app.model;

public enum SecurityLevel {
    SECURE("SECURE"),
    INSECURE("INSECURE"),
    NOT_SUPPORTED("NOT_SUPPORTED");

    private final String name;

    SecurityLevel(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
