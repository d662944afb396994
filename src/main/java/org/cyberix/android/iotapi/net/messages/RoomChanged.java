/*
 * Socket message carrying only a group id for the change it reports.
 */
package org.cyberix.android.iotapi.net.messages;

public class RoomChanged extends BaseSocketMessage {
    public String groupId;
}
