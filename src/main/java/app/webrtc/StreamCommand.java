/*
 * Lists the commands exchanged over the stream data channel, each with the name used when sending
 * a request and the name expected in a response. Companion gives access to the string-to-command
 * lookup, and entries holds the constants as a list.
 */
package app.webrtc;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum StreamCommand {
    SET_SPEED("set_speed", "speed"),
    DROP_BUFFER("drop_buffer", "drop"),
    GET_KEY("get_key", "key_fragment"),
    GET_ARCHIVE_FRAGMENT("get_archive_fragment", "archive_fragment"),
    PLAY_STREAM("play_stream", "play"),
    STOP_STREAM("stop_stream", "stop"),
    /**
     * The only constant whose request and response names are identical.
     */
    EMPTY_BUFFER("empty_buffer", "empty_buffer"),
    GET_RANGES("get_ranges", "ranges"),
    /**
     * Returned by CommandResolver for any string that matches no other constant.
     */
    UNKNOWN("unknow", "unknow");

    private static final EnumEntries<StreamCommand> entries = AppUtils.enumEntries(values());
    private final String request;
    private final String response;

    public static final CommandResolver Companion = new CommandResolver();

    StreamCommand(String request, String response) {
        this.request = request;
        this.response = response;
    }

    public final String getRequest() {
        return this.request;
    }

    public final String getResponse() {
        return this.response;
    }

}
