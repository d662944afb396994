/*
 * Models one support chat message as a set of final fields, built by
 * TicketChatMessageResponse.toChatMessage. String getters turn null into a single space, while the
 * nested Attachment turns null into an empty string and compares by id and name.
 */
package org.cyberix.android.iotapi.entity.support;

import util.HashUtil;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Сообщение чата техподдержки
 */
public class ChatMessage {
    public final int SUPPORT_MESSAGE = 0;
    public final int USER_MESSAGE = 1;
    public final int TICKET_STATUS = 2;
    public final int USER_IMAGE = 3;
    public final int SUPPORT_IMAGE = 4;
    public final int USER_LOG_FILE = 5;
    public static final String LOG_MESSAGE_TEXT = "Cyberix Home.log";

    private final String id;
    private final String supportTicketId;
    private final long creationTimeMillis;
    private final String content;
    private final String authorName;
    /**
     * Stored as passed rather than copied, so whoever owns the list can still change it.
     */
    private final List<Attachment> attachedFiles;

    public ChatMessage(String id, String supportTicketId, long creationTimeMillis, String content, String authorName, List<Attachment> attachedFiles) {
        this.id = id;
        this.supportTicketId = supportTicketId;
        this.creationTimeMillis = creationTimeMillis;
        this.content = content;
        this.authorName = authorName;
        this.attachedFiles = attachedFiles;
    }

    /**
     * Gives the first attachment, or null when the list is null or empty; no getter exposes the
     * later attachments.
     */
    public final Attachment getFirstAttachment() {
        if (attachedFiles != null && !attachedFiles.isEmpty()) return attachedFiles.get(0);
        return null;
    }

    public final String getAuthorName() {
        // A null author becomes " " (one space), not an empty string; id, content and ticket id
        // follow the same rule.
        if (authorName != null) return authorName;
        return " ";
    }

    public final String getContent() {
        if (content != null) return content;
        return " ";
    }

    public final long getCreationTimeMillis() {
        return creationTimeMillis;
    }

    public final String getId() {
        if (id != null) return id;
        return " ";
    }

    public final String getSupportTicketId() {
        if (supportTicketId != null) return supportTicketId;
        return " ";
    }

    /**
     * Describes one attached file by id and name, overriding equals, hashCode and toString so that
     * equality depends only on these two fields.
     */
    public static final class Attachment extends HashUtil {
        private String id;
        private String name;

        public final String getId() {
            return Optional.ofNullable(id).orElse("");
        }

        public final String getName() {
            return Optional.ofNullable(name).orElse("");
        }

        @Override
        public final boolean equals(Object o) {
            // instanceof is false for null, so equals(null) returns false without a separate
            // check.
            if (!(o instanceof Attachment)) return false;
            Attachment other = (Attachment) o;
            return Objects.equals(id, other.id) && Objects.equals(name, other.name);
        }

        @Override
        public final int hashCode() {
            // Uses the same fields as equals, so equal attachments hash alike; for id "a" and a
            // null name the result is 97 * 31 + 0 = 3007.
            return Objects.hashCode(id) * 31 + Objects.hashCode(name);
        }

        @Override
        public final String toString() {
            return Attachment.class.getSimpleName() + "[id=" + id + ", name=" + name + "]";
        }
    }
}
