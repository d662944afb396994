/*
 * Plain message with private time, source and house fields and no accessors.
 */
package org.cyberix.android.iotapi.net.messages;

public class EventRecordFinishedMessage {
    private String time;
    private String source;
    private String houseId;
}
