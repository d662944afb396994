/*
 * Names three stream quality levels plus an unknown one; toString returns the lowercase quality
 * text, so QUALITY_UNKNOWN prints as an empty string.
 */
package org.cyberix.android.iotapi.entity.camera;

public enum EStreamQuality {
    QUALITY_LOW("low"),
    QUALITY_MEDIUM("medium"),
    QUALITY_HIGH("high"),
    QUALITY_UNKNOWN("");

    private final String quality;
    EStreamQuality(String quality) {
        this.quality = quality;
    }
    public final String getQuality() {
        return quality;
    }

    @Override
    public final String toString() {
        return quality;
    }
}
