/*
 * Carries only a room title, used to create a room.
 */
package org.cyberix.android.iotapi.entity.house;

public class RoomCreate {

    private final String title;

    public RoomCreate(String title) {
        this.title = title;
    }
}
