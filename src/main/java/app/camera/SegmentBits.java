/*
 * One node in a backward-linked chain of QR segments. Each node records its mode, start, length
 * and charset index, and computes bitLength by adding its own cost to previous.bitLength. The text
 * comes from holder.primary and the charset encoders from holder.secondary.
 */
package app.camera;

import com.google.zxing.common.ECIEncoderSet;
import com.google.zxing.qrcode.decoder.Mode;
import com.google.zxing.qrcode.decoder.Version;
import app.state.StateHolder;

public final class SegmentBits {
    public final Mode mode;
    public final int start;
    public final int encodingIndex;
    public final int charCount;
    public final SegmentBits previous;
    // Total bit count of the segment chain ending with this segment
    public final int bitLength;

    public SegmentBits(StateHolder holder, Mode mode, int start, int encodingIndex, int charCount, SegmentBits previous, Version version) {
        this.mode = mode;
        this.start = start;
        Mode byteMode = Mode.BYTE;
        // Only BYTE segments choose a charset. Any other segment with a predecessor inherits the
        // predecessor's index, so it never causes an ECI switch.
        this.encodingIndex = mode != byteMode && previous != null ? previous.encodingIndex : encodingIndex;
        this.charCount = charCount;
        this.previous = previous;
        boolean needsEci = false;
        int size;
        if (previous != null) {
            size = previous.bitLength;
        } else {
            size = 0;
        }
        // An ECI header is needed for a non-default charset at the start or when the charset changes
        if (mode == byteMode && previous == null && this.encodingIndex != 0 || previous != null && this.encodingIndex != previous.encodingIndex) {
            needsEci = true;
        }
        // A 4-bit mode indicator plus the version's character-count field is charged once per run
        // of same-mode nodes. For example, three NUMERIC nodes in a row pay it only on the first
        // node.
        if (previous == null || mode != previous.mode || needsEci) {
            size += mode.getCharacterCountBits(version) + 4;
        }
        switch (mode) {
            case KANJI:
                size += 13;
                break;
            case ALPHANUMERIC:
                size += charCount == 1 ? 6 : 11;
                break;
            case NUMERIC:
                // A count of 1 costs 4 bits, 2 costs 7, anything else 10. ALPHANUMERIC above costs
                // 6 bits for one character, 11 for a pair.
                size += charCount != 1 ? charCount == 2 ? 7 : 10 : 4;
                break;
            case BYTE:
                {
                    ECIEncoderSet charsetTable = (ECIEncoderSet) holder.secondary;
                    // The cost is the encoded byte length times 8: two characters encoding to 4
                    // bytes add 32 bits. A charset change adds 12 more.
                    size += ((String) holder.primary).substring(start, charCount + start).getBytes(charsetTable.getCharset(encodingIndex)).length * 8;
                    if (needsEci) {
                        size += 12;
                    }
                    break;
                }
            default:
                break;
        }
        bitLength = size;
    }
}
