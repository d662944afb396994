/*
 * Fields shared by socket messages; source is transient, so Java serialization skips it.
 */
package org.cyberix.android.iotapi.net.messages;

public abstract class BaseSocketMessage {
    public String type;
    public long time;
    public String houseId;
    public transient SocketSource source;
}
