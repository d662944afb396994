/*
 * Receives one chat message and converts it to ChatMessage, passing every field except authorId;
 * the attachment list is handed over as the same list, not a copy.
 */
package org.cyberix.android.iotapi.entity.support;

import java.util.List;

public class TicketChatMessageResponse {
    private String id;
    private String supportTicketId;
    private long creationTimeMillis;
    private String content;
    private String authorId;
    private String authorName;
    private List<ChatMessage.Attachment> attachedFiles;

    public final ChatMessage toChatMessage() {
        return new ChatMessage(
                id,
                supportTicketId,
                creationTimeMillis,
                content,
                authorName,
                attachedFiles);
    }
}
