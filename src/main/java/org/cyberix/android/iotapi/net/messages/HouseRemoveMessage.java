/*
 * Socket message (HOUSE_REMOVE): a house was removed; houseTitle names it.
 */
package org.cyberix.android.iotapi.net.messages;

public class HouseRemoveMessage extends BaseSocketMessage {
    public String houseTitle;
}
