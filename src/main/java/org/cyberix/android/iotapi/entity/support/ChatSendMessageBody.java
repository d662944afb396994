/*
 * Carries the text of a chat message to send, fixed at construction.
 */
package org.cyberix.android.iotapi.entity.support;

public class ChatSendMessageBody {
    private final String content;

    public ChatSendMessageBody(String content) {
        this.content = content;
    }
}
