/*
 * Kind of a ProtocolMessage exchanged with a device while it is added: its greeting, the
 * configuration sent to it, and its closing message. Numbers as on the wire, HELLO the default.
 */
package app.config.proto;

import com.google.protobuf.Internal;

public enum MessageType implements Internal.EnumLite {
    HELLO(0),
    CONFIG(1),
    GOODBY(2);

    private final int value;

    MessageType(int value) {
        this.value = value;
    }

    @Override
    public int getNumber() {
        return value;
    }

    public int getValue() {
        return value;
    }

    /** The kind with the given wire number, or null for an unknown number. */
    public static MessageType fromNumber(int value) {
        for (MessageType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
