/*
 * Shared read-only storage figures for SdCardInfo and UsbMedia: usage percent, free and total
 * space, and regular and event recording lengths. Fields are protected with no setters here, so
 * only subclasses or code in this package set them.
 */
package org.cyberix.android.iotapi.entity.camera;

public abstract class SdCardBase {
    protected int percentUsage;
    protected int freeSpace;
    protected int totalSpace;
    protected int regularRecordingLength;
    protected int eventsRecordingLength;

    public final int getPercentUsage() {
        return percentUsage;
    }

    public final int getFreeSpace() {
        return freeSpace;
    }

    public final int getTotalSpace() {
        return totalSpace;
    }

    public final int getRegularRecordingLength() {
        return regularRecordingLength;
    }

    public final int getEventsRecordingLength() {
        return eventsRecordingLength;
    }
}
