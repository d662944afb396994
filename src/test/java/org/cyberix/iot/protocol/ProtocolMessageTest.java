/*
 * Checks the protobuf wire form of ProtocolMessage: a CONFIG message with a nested Config keeps
 * its kind and fields through toByteArray and parseFrom, and parsing rejects bytes whose required
 * kind is missing.
 */
package org.cyberix.iot.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.config.proto.MessageType;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import org.junit.Test;

public class ProtocolMessageTest {

    @Test
    public void configMessageSurvivesTheWire() throws Exception {
        // buildPartial gives an empty message without checking required fields, and the static
        // apply methods then fill it in.
        Config config = (Config) Config.newBuilder().buildPartial();
        Config.applySsid(config, ByteString.copyFromUtf8("home"));
        Config.applyMqttBrokerUrl(config, "tcp://127.0.0.1:1883");
        Config.applyMqttLogin(config, "hub");
        Config.applyNodeId(config, "node-7");
        ProtocolMessage message = (ProtocolMessage) ProtocolMessage.newBuilder().buildPartial();
        ProtocolMessage.applyType(message, MessageType.CONFIG);
        ProtocolMessage.applyConfig(message, config);

        ProtocolMessage parsed = ProtocolMessage.parseFrom(message.toByteArray());

        assertEquals(MessageType.CONFIG, parsed.getType());
        assertEquals("node-7", parsed.getConfig().getNodeId());
        // The SSID is held as bytes, so it is compared after reading it back as UTF-8.
        assertEquals("home", parsed.getConfig().getSsid().toStringUtf8());
    }

    @Test
    public void messageKindIsRequiredAndKnown() throws Exception {
        // field 1 (type) as a varint: 2 is GOODBY, 7 is no kind, so the required type is missing
        assertEquals(MessageType.GOODBY, ProtocolMessage.parseFrom(new byte[] {0x08, 0x02}).getType());
        assertThrows(InvalidProtocolBufferException.class, () -> ProtocolMessage.parseFrom(new byte[] {0x08, 0x07}));
        // Config parsing raises the same exception for this input.
        assertThrows(InvalidProtocolBufferException.class, () -> Config.parseFrom(new byte[] {0x3a, 0x01, 0x41}));
    }
}
