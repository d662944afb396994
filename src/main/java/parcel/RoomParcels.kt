/*
 * The typed read (API 33 and later) of the room a room editor hands back under houseGroup.
 * Callers cast the result to Room.
 */
package parcel

import android.content.Intent
import android.os.Build
import android.os.Parcelable
import androidx.annotation.RequiresApi

object RoomParcels {
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    fun getHouseGroup(intent: Intent): Parcelable? =
        intent.getParcelableExtra("houseGroup", Parcelable::class.java)
}
