/*
 * Converts sound detection mode text to constants and back; getValue and toString both return the
 * declared text.
 */
package org.cyberix.android.iotapi.entity.camera;

/**
 * Режим детекции звука
 */
public enum SoundDetectionMode {
    /**
     * Отключен
     */
    OFF("off"),
    /**
     * Высокий уровень
     */
    HIGH("high"),
    /**
     * Низкий уровень
     */
    LOW("low"),
    /**
     * Низкий/высокий уровень
     */
    LOW_HIGH("low/high"),
    /**
     * Неизвестный режим детекции
     */
    UNKNOWN("");

    private final String value;

    SoundDetectionMode(final String value) {
        this.value = value;
    }

    public static SoundDetectionMode fromString(String value) {
        if (value == null || value.isEmpty())
            return UNKNOWN;

        // Input is trimmed and lowercased first, so " LOW/HIGH " gives LOW_HIGH; null, empty or
        // any other text gives UNKNOWN.
        value = value.trim().toLowerCase();
        switch (value) {
            case "off": return OFF;
            case "high": return HIGH;
            case "low": return LOW;
            case "low/high": return LOW_HIGH;
            default: return UNKNOWN;
        }
    }

    public final String getValue() {
        return value;
    }

    /**
     * True only for HIGH, not for LOW_HIGH.
     */
    public final boolean isHigh() {
        return this == HIGH;
    }

    /**
     * Returns the same text fromString accepts, so fromString(mode.toString()) returns mode for
     * every constant.
     */
    public final String toString() {
        return value;
    }
}
