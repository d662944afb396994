/*
 * Maps a data-channel command string to its StreamCommand. It checks, in a fixed order, whether
 * the string equals either the request or the response name of each constant, and yields UNKNOWN
 * when nothing matches. The nested negated checks fall through from SET_SPEED to EMPTY_BUFFER.
 */
package app.webrtc;

import static app.webrtc.StreamCommand.*;

public final class CommandResolver {

    /**
     * A null command fails on the first equals call. Both names are accepted, so "play_stream" and
     * "play" both give PLAY_STREAM. UNKNOWN's own names are never checked, so they reach UNKNOWN
     * through the final fallback.
     */
    public static StreamCommand resolve(String command) {
        final StreamCommand result;
        if (!command.equals(SET_SPEED.getRequest()) && !command.equals(SET_SPEED.getResponse())) {
            if (!command.equals(DROP_BUFFER.getRequest()) && !command.equals(DROP_BUFFER.getResponse())) {
                if (!command.equals(GET_KEY.getRequest()) && !command.equals(GET_KEY.getResponse())) {
                    if (!command.equals(GET_ARCHIVE_FRAGMENT.getRequest()) && !command.equals(GET_ARCHIVE_FRAGMENT.getResponse())) {
                        if (!command.equals(PLAY_STREAM.getRequest()) && !command.equals(PLAY_STREAM.getResponse())) {
                            if (!command.equals(STOP_STREAM.getRequest()) && !command.equals(STOP_STREAM.getResponse())) {
                                if (!command.equals(GET_RANGES.getRequest()) && !command.equals(GET_RANGES.getResponse())) {
                                    // EMPTY_BUFFER is tested last, after GET_RANGES. The order has
                                    // no effect on the result because no two constants share a
                                    // name.
                                    result = !command.equals(EMPTY_BUFFER.getRequest())
                                            && !command.equals(EMPTY_BUFFER.getResponse())
                                            ? UNKNOWN
                                            : EMPTY_BUFFER;
                                } else {
                                    result = GET_RANGES;
                                }
                            } else {
                                result = STOP_STREAM;
                            }
                        } else {
                            result = PLAY_STREAM;
                        }
                    } else {
                        result = GET_ARCHIVE_FRAGMENT;
                    }
                } else {
                    result = GET_KEY;
                }
            } else {
                result = DROP_BUFFER;
            }
        } else {
            result = SET_SPEED;
        }
        return result;
    }
}
