/*
 * Typed bundle reads for API 33 and later, where getParcelableArrayList takes the item class.
 * HouseRoomsFragment reads its rooms through getRoomList.
 */
package app.dispatch2

import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import org.cyberix.android.iotapi.entity.house.Room

object DeviceSensorFragment {
    /** The rooms handed to the fragment under house_groups, or null when the key is absent. */
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    fun getRoomList(arguments: Bundle): ArrayList<Room>? =
        arguments.getParcelableArrayList("house_groups", Room::class.java)
}
