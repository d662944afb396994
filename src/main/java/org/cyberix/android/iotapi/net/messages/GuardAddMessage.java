/*
 * Plain message, not a socket message, with a house id and one guard model.
 */
package org.cyberix.android.iotapi.net.messages;

import org.cyberix.android.iotapi.entity.house.GuardModel;

public class GuardAddMessage {
    public String houseId;
    public GuardModel guardObject;
}
