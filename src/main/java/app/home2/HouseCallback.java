/*
 * Callback for a chosen house and for the end of selection.
 */
package app.home2;

import org.cyberix.android.iotapi.entity.house.House;

public interface HouseCallback {
    void onFinished();

    void onHouseSelected(House house);
}
