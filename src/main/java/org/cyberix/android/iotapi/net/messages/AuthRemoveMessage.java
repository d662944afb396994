/*
 * Plain message with its own type and time fields, separate from BaseSocketMessage. Its time is an
 * int here.
 */
package org.cyberix.android.iotapi.net.messages;

public class AuthRemoveMessage {
    public int time;
    public String userId;
    public String authorizationId;
    public String registeredClientId;
    public String principalName;
    public String refreshTokenValue;
    public String type;

    @Override
    public final String toString() {
        // Prints every field, including refreshTokenValue. Strings are single-quoted, so a null
        // userId appears as userId='null'.
        return "AuthRemoveMessage{" +
                "time=" + time +
                ", userId='" + userId + '\'' +
                ", authorizationId='" + authorizationId + '\'' +
                ", registeredClientId='" + registeredClientId + '\'' +
                ", principalName='" + principalName + '\'' +
                ", refreshTokenValue='" + refreshTokenValue + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
