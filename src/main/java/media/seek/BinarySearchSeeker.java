/*
 * Runs a binary search over byte positions for the frame that matches a seek time. startSeek
 * builds the search state from seekTable's bounds. seekForTarget is then called again and again;
 * each call narrows floor and ceiling using seekMap's results until the range is small or a match
 * is exact. It either skips the input forward itself or returns 1 with a position for the caller
 * to seek to, then calls again. searchState is null between searches, so startSeek must run before
 * seekForTarget.
 */
package media.seek;

import extractor.SearchResult;
import extractor.SeekParams;
import extractor.SeekTable;
import extractor.SeekableInput;
import extractor.TimestampConverter;
import extractor.TimestampSeeker;
import holder.LongHolder;

public final class BinarySearchSeeker {
    public final int minRangeSize;

    public final TimestampSeeker seekMap;
    /**
     * Null when no search is active. It persists across seekForTarget calls, so a search resumes
     * where it left off after the caller seeks.
     */
    public SeekParams searchState;

    public final SeekTable seekTable;

    public BinarySearchSeeker(TimestampConverter converter, TimestampSeeker seekMap, long duration, long floorTime, long ceilingTime, long floorPosition, long ceilingPosition, int minRangeSize) {
        this.seekMap = seekMap;
        this.minRangeSize = minRangeSize;
        this.seekTable = new SeekTable(converter, duration, floorTime, ceilingTime, floorPosition, ceilingPosition);
    }

    // Reads four bytes at the offset as a big-endian int.
    public static int readBigEndianInt(int offset, byte[] data) {
        // For bytes 01 02 03 04 the result is 0x01020304. Masking each byte with 255 stops
        // negative bytes from spreading their sign bits.
        return (data[offset + 3] & 255) | ((data[offset + 2] & 255) << 8) | ((data[offset] & 255) << 24) | ((data[offset + 1] & 255) << 16);
    }

    // Returns 0 when the input is already at the position, else 1 with the position to seek to.
    public static int setTargetPosition(SeekableInput input, long position, LongHolder seekPositionHolder) {
        if (position == input.getPosition()) {
            return 0;
        }
        seekPositionHolder.value = position;
        return 1;
    }

    public final int seekForTarget(SeekableInput input, LongHolder seekPositionHolder) {
        long nextSearchPosition;
        TimestampSeeker seekMap;
        // Each pass makes one probe; the loop is left only by returning, or by the break on type
        // -3.
        while (true) {
            SeekParams searchState = this.searchState;
            long floorPosition = searchState.floorPosition;
            long ceilingPosition = searchState.ceilingPosition;
            nextSearchPosition = searchState.nextSearchPosition;
            seekMap = this.seekMap;
            // When the range is no larger than minRangeSize, the search settles on the floor. For
            // example, floor 1000, ceiling 1500 and minRangeSize 1000 end here at 1000.
            if (ceilingPosition - floorPosition <= this.minRangeSize) {
                this.searchState = null;
                seekMap.onSeekFinished();
                return setTargetPosition(input, floorPosition, seekPositionHolder);
            }
            // Only skip forward within 256 KiB; otherwise ask for a seek.
            long bytesToSkip = nextSearchPosition - input.getPosition();
            if (bytesToSkip < 0L || bytesToSkip > 262144L) {
                return setTargetPosition(input, nextSearchPosition, seekPositionHolder);
            }
            // Moves forward by skipping instead of seeking, then clears peeks so getSeekPoints
            // starts peeking at the new read position.
            input.skipFully((int) bytesToSkip);
            input.resetPeekPosition();
            SearchResult result = seekMap.getSeekPoints(input, searchState.targetTime);
            int type = result.type;
            long timestamp = result.timestamp;
            long position = result.position;
            // -3 ends the search, -2 raises the floor, -1 lowers the ceiling, 0 means found.
            if (type == -3) {
                break;
            }
            if (type == -2) {
                searchState.floorTime = timestamp;
                searchState.floorPosition = position;
                // With the floor raised, the next probe is interpolated between the new floor and
                // the unchanged ceiling.
                searchState.nextSearchPosition = SeekParams.calculateNextSearchPosition(searchState.targetTime, timestamp, searchState.ceilingTime, position, searchState.ceilingPosition, searchState.approxBytesPerFrame);
            } else if (type == -1) {
                // With the ceiling lowered, the next probe is interpolated between the unchanged
                // floor and the new ceiling.
                searchState.ceilingTime = timestamp;
                searchState.ceilingPosition = position;
                searchState.nextSearchPosition = SeekParams.calculateNextSearchPosition(searchState.targetTime, searchState.floorTime, timestamp, searchState.floorPosition, position, searchState.approxBytesPerFrame);
            } else if (type == 0) {
                // Skips forward to the found position when it lies within 256 KiB, so
                // setTargetPosition then returns 0 and no seek is needed.
                long remaining = position - input.getPosition();
                if (remaining >= 0L && remaining <= 262144L) {
                    input.skipFully((int) remaining);
                }
                this.searchState = null;
                seekMap.onSeekFinished();
                return setTargetPosition(input, position, seekPositionHolder);
            } else {
                throw new IllegalStateException("Invalid case");
            }
        }
        // Type -3 ends here and settles on the probe position this pass started from.
        this.searchState = null;
        seekMap.onSeekFinished();
        return setTargetPosition(input, nextSearchPosition, seekPositionHolder);
    }

    public final void startSeek(long seekTime) {
        SeekParams searchState = this.searchState;
        // A repeat call with the same seek time keeps the search already in progress instead of
        // restarting from the table bounds.
        if (searchState == null || searchState.seekTime != seekTime) {
            SeekTable seekTable = this.seekTable;
            // The converter turns the seek time into the target time that seekMap compares frame
            // times against.
            this.searchState = new SeekParams(seekTime, seekTable.converter.toTargetTime(seekTime), seekTable.floorTime, seekTable.ceilingTime, seekTable.floorPosition, seekTable.ceilingPosition);
        }
    }
}
