/*
 * Tells the protobuf runtime which numbers of the ProtocolMessage type field are known kinds.
 */
package app.config.proto;

import com.google.protobuf.Internal;

public final class ValueValidator implements Internal.EnumVerifier {
    public static final ValueValidator INSTANCE = new ValueValidator();

    private ValueValidator() {
    }

    @Override
    public boolean isInRange(int number) {
        return MessageType.fromNumber(number) != null;
    }
}
