/*
 * Wraps one house id in a one-element houseIds list for a request body.
 */
package org.cyberix.android.iotapi.entity.house;

import java.util.ArrayList;

public class UnboundHouseBody {
    ArrayList<String> houseIds;

    public UnboundHouseBody(String houseId){
        houseIds = new ArrayList<>();
        houseIds.add(houseId);
    }
}
