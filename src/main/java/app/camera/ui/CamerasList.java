/*
 * Value pair of a camera list and a room list, compared field by field.
 */
package app.camera.ui;

import java.util.ArrayList;
import java.util.List;

public final class CamerasList {
    public final List cameras;
    public final ArrayList rooms;

    /**
     * The arguments arrive rooms first and cameras second.
     */
    public CamerasList(ArrayList arrayList, List list) {
        this.cameras = list;
        this.rooms = arrayList;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CamerasList)) {
            return false;
        }
        CamerasList muxProvider = (CamerasList) obj;
        // Neither list may be null, because equals and hashCode call methods on both.
        return this.cameras.equals(muxProvider.cameras) && this.rooms.equals(muxProvider.rooms);
    }

    public final int hashCode() {
        // Computed as the cameras hash times 31 plus the rooms hash, which matches equals on both
        // fields.
        return this.rooms.hashCode() + (this.cameras.hashCode() * 31);
    }

    public final String toString() {
        return "CamerasList(cameras=" + this.cameras + ", rooms=" + this.rooms + ")";
    }
}
