/*
 * Typed read helpers for bundle and intent extras. Each looks up one fixed key and passes the
 * expected class, so a missing key, or a value stored under it with a different type, comes back
 * as null.
 */
package app.lifecycle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Messenger;

import java.io.Serializable;
import java.util.ArrayList;

import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.CalledFrom;
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.MainBottomSheet;
import org.cyberix.android.iotapi.entity.house.HouseInfo;
import org.cyberix.android.iotapi.entity.house.Room;

public abstract class BundleExtras {
    public static Serializable getBottomSheetState(Bundle receiver) {
        return receiver.getSerializable("state", MainBottomSheet.BottomSheetState.class);
    }

    public static Object getClientCallbackMessenger(Intent receiver) {
        return receiver.getParcelableExtra("ClientCallbackMessenger", Messenger.class);
    }

    public static Object getHouseGroup(Bundle receiver) {
        return receiver.getParcelable("houseGroup", Room.class);
    }

    /**
     * Returns the HouseInfo list stored under houseList, or null when it is absent or of another
     * type.
     */
    public static ArrayList getHouseList(Bundle receiver) {
        return receiver.getParcelableArrayList("houseList", HouseInfo.class);
    }

    public static Serializable getCalledFrom(Bundle bundle) {
        return bundle.getSerializable("calledFrom", CalledFrom.class);
    }
}
