/*
 * Identifies a camera patrol spot by an id fixed at construction; getId returns an empty string
 * when that id is null.
 */
package org.cyberix.android.iotapi.entity.camera;

import java.io.Serializable;

public class CameraPatrolSpot implements Serializable {
    private final String id;
    private int x;
    private int y;

    public CameraPatrolSpot(String id) {
        this.id = id;
    }

    public final String getId() {
        String str = this.id;
        return str == null ? "" : str;
    }
}
