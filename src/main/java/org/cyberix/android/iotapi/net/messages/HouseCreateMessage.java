/*
 * Socket message (HOUSE_CREATE) carrying the house that was created.
 */
package org.cyberix.android.iotapi.net.messages;

import org.cyberix.android.iotapi.entity.house.HouseInfo;

public class HouseCreateMessage extends BaseSocketMessage {
    public HouseInfo houseInfo;
}
