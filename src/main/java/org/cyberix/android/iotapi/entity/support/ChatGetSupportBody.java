/*
 * Carries a message limit, kept as a string and set once in the constructor.
 */
package org.cyberix.android.iotapi.entity.support;

public class ChatGetSupportBody {
    private final String messageLimit;

    public ChatGetSupportBody(String messageLimit) {
        this.messageLimit = messageLimit;
    }
}
