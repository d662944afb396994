/*
 * Socket message carrying the info of one controller.
 */
package org.cyberix.android.iotapi.net.messages;

import org.cyberix.android.iotapi.entity.house.Controller;

public class ControllerAddMessage extends BaseSocketMessage {
    public Controller controllerInfo;
}
