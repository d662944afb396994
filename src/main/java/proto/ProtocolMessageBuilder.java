/*
 * Builder of the protobuf message ProtocolMessage, made by ProtocolMessage.newBuilder().
 */
package proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import org.cyberix.iot.protocol.ProtocolMessage;

public final class ProtocolMessageBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {

    public ProtocolMessageBuilder(ProtocolMessage defaultInstance) {
        super(defaultInstance);
    }
}
