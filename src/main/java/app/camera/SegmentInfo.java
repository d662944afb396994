/*
 * Describes one finished segment of text to encode: its mode, start offset, length and charset
 * index. The source text and the charset table are reached through segments.holder. getByteCount
 * reports the payload size, and toString builds a readable label with unprintable characters
 * masked.
 */
package app.camera;

import com.google.zxing.common.ECIEncoderSet;
import com.google.zxing.qrcode.decoder.Mode;
import app.state.StateHolder;
import app.session.DiscoveryCallback;

public final class SegmentInfo {
    public final DiscoveryCallback segments;
    public final Mode mode;
    public final int start;
    public final int eciIndex;
    public final int length;

    public SegmentInfo(DiscoveryCallback segments, Mode mode, int start, int eciIndex, int length) {
        this.segments = segments;
        this.mode = mode;
        this.start = start;
        this.eciIndex = eciIndex;
        this.length = length;
    }

    /**
     * BYTE segments count bytes after encoding with the chosen charset, so a character that
     * encodes to several bytes counts several times. Every other mode returns the character length
     * unchanged.
     */
    public final int getByteCount() {
        if (this.mode == Mode.BYTE) {
            StateHolder stateHolder = (StateHolder) this.segments.holder;
            ECIEncoderSet charsetTable = (ECIEncoderSet) stateHolder.secondary;
            String encodableSubstring = ((String) stateHolder.primary).substring(this.start, this.length + this.start);
            return encodableSubstring.getBytes(charsetTable.getCharset(this.eciIndex)).length;
        }
        return this.length;
    }

    @Override
    public final String toString() {
        StateHolder stateHolder = (StateHolder) this.segments.holder;
        StringBuilder sb = new StringBuilder();
        sb.append(this.mode);
        sb.append('(');
        // An ECI segment is labelled by its charset's display name instead of by a slice of the
        // text.
        if (this.mode == Mode.ECI) {
            sb.append(((ECIEncoderSet) stateHolder.secondary).getCharset(this.eciIndex).displayName());
        } else {
            String encodableSubstring = ((String) stateHolder.primary).substring(this.start, this.length + this.start);
            StringBuilder sb2 = new StringBuilder();
            int length = encodableSubstring.length();
            for (int i = 0; i < length; i++) {
                // Characters outside printable ASCII (space through tilde) become dots, so "a\tb"
                // prints as "a.b".
                if (encodableSubstring.charAt(i) < ' ' || encodableSubstring.charAt(i) > '~') {
                    sb2.append('.');
                } else {
                    sb2.append(encodableSubstring.charAt(i));
                }
            }
            sb.append(sb2.toString());
        }
        sb.append(')');
        return sb.toString();
    }
}
