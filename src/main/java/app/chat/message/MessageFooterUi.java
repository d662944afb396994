/*
 * Value object for a message footer: a timestamp and an optional MessageStatus. equals compares
 * only those two fields, while hashCode and toString also include pinned, changed and media flags
 * that are fixed at false.
 */
package app.chat.message;

import app.hashing.HashUtil;

public final class MessageFooterUi {
    /**
     * May be null. equals compares it with ==, which is enough because enum constants are
     * singletons.
     */
    public final MessageStatus status;
    /**
     * Compared exactly in equals and hashed through Long.hashCode.
     */
    public final long timeMillis;

    /** The time under the name the bubble view reads it by. */
    public final long getTimeInMillis() {
        return timeMillis;
    }

    public MessageFooterUi(long timeMillis, MessageStatus messageStatus) {
        this.timeMillis = timeMillis;
        this.status = messageStatus;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MessageFooterUi)) {
            return false;
        }
        MessageFooterUi messageFooterUi = (MessageFooterUi) obj;
        return this.timeMillis == messageFooterUi.timeMillis && this.status == messageFooterUi.status;
    }

    // The pinned, changed and media flags are always false here
    @Override
    public final int hashCode() {
        // Starts from the hash of the time multiplied by 31, then mixes in the first fixed false
        // flag through HashUtil.combineBooleanHash.
        int hash = HashUtil.combineBooleanHash(Long.hashCode(this.timeMillis) * 31, 31, false);
        MessageStatus messageStatus = this.status;
        // A null status adds 0, so a footer with no status still hashes without error.
        int hash2 = HashUtil.combineBooleanHash((hash + (messageStatus == null ? 0 : messageStatus.hashCode())) * 31, 31, false);
        return Boolean.hashCode(false) + hash2;
    }

    @Override
    public final String toString() {
        long timeMillis = this.timeMillis;
        MessageStatus messageStatus = this.status;
        StringBuilder sb = new StringBuilder("MessageFooterUi(timeMillis=");
        sb.append(timeMillis);
        sb.append(", isPinned=false, status=");
        sb.append(messageStatus);
        sb.append(", isChanged=false, mediaAttached=false)");
        return sb.toString();
    }
}
