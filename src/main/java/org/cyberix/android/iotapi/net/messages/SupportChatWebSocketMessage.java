package org.cyberix.android.iotapi.net.messages;

import logging.Logger;

import org.cyberix.android.iotapi.entity.support.ChatMessage;
import org.cyberix.android.iotapi.entity.support.TicketChatMessageResponse;

/**
 * Socket message wrapping a support chat message DTO and a user id; getChatMessage converts the
 * DTO into a ChatMessage.
 */
public class SupportChatWebSocketMessage extends BaseSocketMessage {

    private String userId;

    private TicketChatMessageResponse supportMessageDTO;

    public final ChatMessage getChatMessage() {
        TicketChatMessageResponse response = this.supportMessageDTO;
        ChatMessage chatMessage;
        // A missing DTO is logged and replaced by a placeholder ChatMessage, so callers always get
        // a non-null object.
        if (response == null) {
            Logger.instance.log("DTO OnCreateMessage null");
            chatMessage = new ChatMessage("0", "0", 0L, "null", "null", null);
        } else {
            chatMessage = response.toChatMessage();
        }

        return chatMessage;
    }
}
