/*
 * Observer for a room delete request on HomeViewModel. Each response first goes through the
 * inherited conflict handling. On success it shows the room-deleted message and marks the room
 * deleted in platformState. On a failed status or an error it logs, puts fallbackRoom back into
 * rooms at position if it is absent, and reports the error to platformState.
 */
package app.home2;

import java.util.List;

import retrofit2.Response;
import logging.Logger;
import org.cyberix.android.app.smart_home.ui.activity.LoadCallback;
import org.cyberix.android.app.smart_home.ui.activity.devices.ConflictHandler;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.iotapi.entity.house.Room;
import app.ui.ResourceViewModel;

public final class DeleteRoomCallback extends ConflictHandler {

    public final HomeViewModel owner2;

    public final Room room;

    public final List rooms;

    public final int position;

    public final Room fallbackRoom;

    /**
     * rooms and position record where the room sat, so a failure can put fallbackRoom back in the
     * same slot.
     */
    public DeleteRoomCallback(HomeViewModel owner2, LoadCallback callback, Room room, List rooms, int position, Room fallbackRoom) {
        super(callback);

        this.owner2 = owner2;

        this.room = room;
        this.rooms = rooms;
        this.position = position;
        this.fallbackRoom = fallbackRoom;
    }

    @Override
    public final void onNext(Object object) {
        Response apiResponse = (Response) object;

        final ResourceViewModel resourceState = owner2.platformState;

        super.handleConflict(apiResponse);

        final okhttp3.Response status = apiResponse.raw();

        if (status.isSuccessful()) {
            Logger.Logger2.debug("Deleted room");
            owner2.localServerState.showMessage(R.string.room_deleted);
            resourceState.setDeleted(room);
        } else {
            final int code = status.code();
            Logger.Logger2.warn("Delete room failed: %s", code);

            HomeViewModel.restoreRoom(owner2, rooms, position, fallbackRoom);
            // The status code becomes the Throwable message; a 404 reply, for example, yields the
            // message 404.
            resourceState.setError(new Throwable(String.valueOf(code)));
        }
    }

    @Override
    public final void onError(Throwable e) {
        Logger.Logger2.error(e, "Error while deleting room");
        HomeViewModel.restoreRoom(owner2, rooms, position, fallbackRoom);
        owner2.platformState.setError(e);
    }
}
