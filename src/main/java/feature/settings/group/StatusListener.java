/*
 * Callbacks notified when a room device is added, removed or changed.
 */
package feature.settings.group;

import app.hub.models.RoomDevice;

public interface StatusListener {
    void onItemAdded(RoomDevice roomDevice);

    void onItemRemoved(RoomDevice roomDevice);

    void onItemChanged(RoomDevice roomDevice);
}
