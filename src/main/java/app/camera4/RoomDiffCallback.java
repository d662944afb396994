/*
 * Diff of the camera screen's room pages: a room is the same item when its id is, and unchanged
 * while its title is too.
 */
package app.camera4;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;

import org.cyberix.android.iotapi.entity.house.Room;

public final class RoomDiffCallback extends DiffUtil.ItemCallback<Room> {
    @Override
    public boolean areItemsTheSame(Room oldItem, Room newItem) {
        return Objects.equals(oldItem.getId(), newItem.getId());
    }

    @Override
    public boolean areContentsTheSame(Room oldItem, Room newItem) {
        return Objects.equals(oldItem.getId(), newItem.getId()) && Objects.equals(oldItem.getTitle(), newItem.getTitle());
    }
}
