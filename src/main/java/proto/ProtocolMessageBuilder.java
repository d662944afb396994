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

    /** Sets the message type on the message being built. */
    public ProtocolMessageBuilder setType(app.config.proto.MessageType type) {
        copyOnWrite();
        ProtocolMessage.applyType((ProtocolMessage) instance, type);
        return this;
    }

    /** Sets the CONFIG payload on the message being built. */
    public ProtocolMessageBuilder setConfig(org.cyberix.iot.protocol.Config config) {
        copyOnWrite();
        ProtocolMessage.applyConfig((ProtocolMessage) instance, config);
        return this;
    }
}
