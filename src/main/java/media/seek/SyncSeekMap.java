/*
 * Finds frame sync points in a seekable input and reports their times to a binary search.
 * searchSyncTimeUs scans the peek position byte by byte for the sync word plus a header that
 * FrameReader accepts, and leaves the peek position at that frame. getSeekPoints calls it twice to
 * bracket a target time. The time of the accepted header passes through timestampHolder.
 */
package media.seek;

import java.nio.ByteOrder;

import bytes.ParsableBytes;
import extractor.FrameReader;
import extractor.SearchResult;
import extractor.SeekableInput;
import extractor.StreamFormat;
import extractor.TimestampSeeker;
import holder.LongHolder;

public final class SyncSeekMap implements TimestampSeeker {
    public final StreamFormat format;
    public final int syncWord;
    /**
     * Passed to FrameReader.checkFrameHeader and returned by searchSyncTimeUs as the found frame's
     * time.
     */
    public final LongHolder timestampHolder;

    public SyncSeekMap(StreamFormat format, int syncWord) {
        this.format = format;
        this.syncWord = syncWord;
        this.timestampHolder = new LongHolder();
    }

    // Peeks forward one byte at a time until a valid frame header is found or the end is near.
    public final long searchSyncTimeUs(SeekableInput input) {
        int count;
        while (true) {
            boolean found = false;
            if (input.getPeekPosition() >= input.getLength() - 6L) {
                break;
            }
            long framePosition = input.getPeekPosition();
            // Holds 2 marker bytes plus up to 15 more, 17 in all, for the header check.
            ParsableBytes scratch = new ParsableBytes(17);
            byte[] data = scratch.data;
            int read = 0;
            input.peekFully(data, 0, 2);
            char marker = scratch.peekChar(0, ByteOrder.BIG_ENDIAN);
            int syncWord = this.syncWord;
            if (marker == syncWord) {
                // Peeks up to 15 bytes after the marker and stops early on -1 at end of input, so
                // fewer than 17 bytes may be present.
                while (read < 15 && (count = input.peek(data, read + 2, 15 - read)) != -1) {
                    read += count;
                }
                // The limit tells the header check how many bytes were really read, e.g. 2 + 9 =
                // 11 near the end of the input.
                scratch.setLimit(read + 2);
                // Rewinds the peek position to framePosition so it stays on the frame start
                // whether or not the header matches.
                input.resetPeekPosition();
                input.advancePeekPosition((int) (framePosition - input.getPosition()));
                if (FrameReader.checkFrameHeader(scratch, this.format, syncWord, this.timestampHolder)) {
                    found = true;
                }
            } else {
                input.resetPeekPosition();
                input.advancePeekPosition((int) (framePosition - input.getPosition()));
            }
            if (found) {
                break;
            }
            // No header at this byte, so try the next one.
            input.advancePeekPosition(1);
        }
        // Within 6 bytes of the end no frame can start. With length 1000 and peek 995, 995 >= 994,
        // so the peek moves to 1000 and totalSamples is returned as the time.
        if (input.getPeekPosition() >= input.getLength() - 6L) {
            input.advancePeekPosition((int) (input.getLength() - input.getPeekPosition()));
            return this.format.totalSamples;
        }
        return this.timestampHolder.value;
    }

    @Override
    public final SearchResult getSeekPoints(SeekableInput input, long targetTime) {
        long startPosition = input.getPosition();
        long searchSyncTimeUs = searchSyncTimeUs(input);
        long firstPeekPosition = input.getPeekPosition();
        // Steps past the first frame by at least 6 bytes, or by the minimum frame size if larger,
        // so the second search finds a later frame.
        input.advancePeekPosition(Math.max(6, this.format.minFrameSize));
        long searchSyncTimeUs2 = searchSyncTimeUs(input);
        long secondPeekPosition = input.getPeekPosition();
        // Type 0 when the target falls between the two frames. With times 1000 and 1200, a target
        // of 1100 returns the first frame's position.
        if (searchSyncTimeUs <= targetTime && searchSyncTimeUs2 > targetTime) {
            return new SearchResult(-9223372036854775807L, 0, firstPeekPosition);
        }
        // A target at or after the second frame, e.g. 1300, gives type -2 with the second frame's
        // time and position, which raises the floor.
        if (searchSyncTimeUs2 <= targetTime) {
            return new SearchResult(searchSyncTimeUs2, -2, secondPeekPosition);
        }
        // A target before the first frame, e.g. 900, gives type -1 at the start position, which
        // lowers the ceiling.
        return new SearchResult(searchSyncTimeUs, -1, startPosition);
    }
}
