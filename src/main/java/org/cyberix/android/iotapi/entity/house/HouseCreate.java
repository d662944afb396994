/*
 * Creation request: the rename fields with empty address and apartment, plus owner id and a fixed
 * type "HOUSE".
 */
package org.cyberix.android.iotapi.entity.house;

public class HouseCreate extends HouseRename {
    private final String type = "HOUSE";
    public final String ownerId;

    public HouseCreate(String title, String ownerId, String timeZone) {
        super(title, "", "", timeZone);
        this.ownerId = ownerId;
    }
}
