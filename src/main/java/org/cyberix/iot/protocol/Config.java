package org.cyberix.iot.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import app.config.proto.ConfigBuilder;

/**
 * Protobuf type {@code Config}
 */
public final class Config extends
        GeneratedMessageLite<
                Config, ConfigBuilder> implements
        MessageLiteOrBuilder {
    private Config() {
        ssid_ = ByteString.EMPTY;
        bssid_ = ByteString.EMPTY;
        password_ = "";
        mqttBrokerUrl_ = "";
        mqttLogin_ = "";
        mqttPassword_ = "";
        nodeId_ = "";
        zwaveUrl_ = "";
        connectionType_ = "";
        versionConfig_ = "";
    }

    private int bitField0_;
    public static final int SSID_FIELD_NUMBER = 1;
    private ByteString ssid_;

    public boolean hasSsid() {
        return ((bitField0_ & 0x00000001) != 0);
    }

    public ByteString getSsid() {
        return ssid_;
    }

    private void setSsid(ByteString value
    ) {
        value.getClass();
        bitField0_ |= 0x00000001;
        ssid_ = value;
    }

    private void clearSsid() {
        bitField0_ = (bitField0_ & ~0x00000001);
        ssid_ = getDefaultInstance().getSsid();
    }

    public static final int BSSID_FIELD_NUMBER = 2;
    private ByteString bssid_;

    public boolean hasBssid() {
        return ((bitField0_ & 0x00000002) != 0);
    }

    public ByteString getBssid() {
        return bssid_;
    }

    private void setBssid(ByteString value
    ) {
        value.getClass();
        bitField0_ |= 0x00000002;
        bssid_ = value;
    }

    private void clearBssid() {
        bitField0_ = (bitField0_ & ~0x00000002);
        bssid_ = getDefaultInstance().getBssid();
    }

    public static final int PASSWORD_FIELD_NUMBER = 3;
    private String password_;

    public boolean hasPassword() {
        return ((bitField0_ & 0x00000004) != 0);
    }

    public String getPassword() {
        return password_;
    }

    public ByteString getPasswordBytes() {
        return ByteString.copyFromUtf8(password_);
    }

    private void setPassword(
            String value) {
        value.getClass();
        bitField0_ |= 0x00000004;
        password_ = value;
    }

    private void clearPassword() {
        bitField0_ = (bitField0_ & ~0x00000004);
        password_ = getDefaultInstance().getPassword();
    }

    private void setPasswordBytes(
            ByteString value) {
        password_ = value.toStringUtf8();
        bitField0_ |= 0x00000004;
    }

    public static final int MQTT_BROKER_URL_FIELD_NUMBER = 4;
    private String mqttBrokerUrl_;

    public boolean hasMqttBrokerUrl() {
        return ((bitField0_ & 0x00000008) != 0);
    }

    public String getMqttBrokerUrl() {
        return mqttBrokerUrl_;
    }

    public ByteString getMqttBrokerUrlBytes() {
        return ByteString.copyFromUtf8(mqttBrokerUrl_);
    }

    private void setMqttBrokerUrl(
            String value) {
        value.getClass();
        bitField0_ |= 0x00000008;
        mqttBrokerUrl_ = value;
    }

    private void clearMqttBrokerUrl() {
        bitField0_ = (bitField0_ & ~0x00000008);
        mqttBrokerUrl_ = getDefaultInstance().getMqttBrokerUrl();
    }

    private void setMqttBrokerUrlBytes(
            ByteString value) {
        mqttBrokerUrl_ = value.toStringUtf8();
        bitField0_ |= 0x00000008;
    }

    public static final int MQTT_LOGIN_FIELD_NUMBER = 5;
    private String mqttLogin_;

    public boolean hasMqttLogin() {
        return ((bitField0_ & 0x00000010) != 0);
    }

    public String getMqttLogin() {
        return mqttLogin_;
    }

    public ByteString getMqttLoginBytes() {
        return ByteString.copyFromUtf8(mqttLogin_);
    }

    private void setMqttLogin(
            String value) {
        value.getClass();
        bitField0_ |= 0x00000010;
        mqttLogin_ = value;
    }

    private void clearMqttLogin() {
        bitField0_ = (bitField0_ & ~0x00000010);
        mqttLogin_ = getDefaultInstance().getMqttLogin();
    }

    private void setMqttLoginBytes(
            ByteString value) {
        mqttLogin_ = value.toStringUtf8();
        bitField0_ |= 0x00000010;
    }

    public static final int MQTT_PASSWORD_FIELD_NUMBER = 6;
    private String mqttPassword_;

    public boolean hasMqttPassword() {
        return ((bitField0_ & 0x00000020) != 0);
    }

    public String getMqttPassword() {
        return mqttPassword_;
    }

    public ByteString getMqttPasswordBytes() {
        return ByteString.copyFromUtf8(mqttPassword_);
    }

    private void setMqttPassword(
            String value) {
        value.getClass();
        bitField0_ |= 0x00000020;
        mqttPassword_ = value;
    }

    private void clearMqttPassword() {
        bitField0_ = (bitField0_ & ~0x00000020);
        mqttPassword_ = getDefaultInstance().getMqttPassword();
    }

    private void setMqttPasswordBytes(
            ByteString value) {
        mqttPassword_ = value.toStringUtf8();
        bitField0_ |= 0x00000020;
    }

    public static final int NODE_ID_FIELD_NUMBER = 7;
    private String nodeId_;

    public boolean hasNodeId() {
        return ((bitField0_ & 0x00000040) != 0);
    }

    public String getNodeId() {
        return nodeId_;
    }

    public ByteString getNodeIdBytes() {
        return ByteString.copyFromUtf8(nodeId_);
    }

    private void setNodeId(
            String value) {
        value.getClass();
        bitField0_ |= 0x00000040;
        nodeId_ = value;
    }

    private void clearNodeId() {
        bitField0_ = (bitField0_ & ~0x00000040);
        nodeId_ = getDefaultInstance().getNodeId();
    }

    private void setNodeIdBytes(
            ByteString value) {
        nodeId_ = value.toStringUtf8();
        bitField0_ |= 0x00000040;
    }

    public static final int ZWAVE_URL_FIELD_NUMBER = 8;
    private String zwaveUrl_;

    public boolean hasZwaveUrl() {
        return ((bitField0_ & 0x00000080) != 0);
    }

    public String getZwaveUrl() {
        return zwaveUrl_;
    }

    public ByteString getZwaveUrlBytes() {
        return ByteString.copyFromUtf8(zwaveUrl_);
    }

    private void setZwaveUrl(
            String value) {
        value.getClass();
        bitField0_ |= 0x00000080;
        zwaveUrl_ = value;
    }

    private void clearZwaveUrl() {
        bitField0_ = (bitField0_ & ~0x00000080);
        zwaveUrl_ = getDefaultInstance().getZwaveUrl();
    }

    private void setZwaveUrlBytes(
            ByteString value) {
        zwaveUrl_ = value.toStringUtf8();
        bitField0_ |= 0x00000080;
    }

    public static final int CONNECTION_TYPE_FIELD_NUMBER = 9;
    private String connectionType_;

    public boolean hasConnectionType() {
        return ((bitField0_ & 0x00000100) != 0);
    }

    public String getConnectionType() {
        return connectionType_;
    }

    public ByteString getConnectionTypeBytes() {
        return ByteString.copyFromUtf8(connectionType_);
    }

    private void setConnectionType(
            String value) {
        value.getClass();
        bitField0_ |= 0x00000100;
        connectionType_ = value;
    }

    private void clearConnectionType() {
        bitField0_ = (bitField0_ & ~0x00000100);
        connectionType_ = getDefaultInstance().getConnectionType();
    }

    private void setConnectionTypeBytes(
            ByteString value) {
        connectionType_ = value.toStringUtf8();
        bitField0_ |= 0x00000100;
    }

    public static final int VERSION_CONFIG_FIELD_NUMBER = 2047;
    private String versionConfig_;

    public boolean hasVersionConfig() {
        return ((bitField0_ & 0x00000200) != 0);
    }

    public String getVersionConfig() {
        return versionConfig_;
    }

    public ByteString getVersionConfigBytes() {
        return ByteString.copyFromUtf8(versionConfig_);
    }

    private void setVersionConfig(
            String value) {
        value.getClass();
        bitField0_ |= 0x00000200;
        versionConfig_ = value;
    }

    private void clearVersionConfig() {
        bitField0_ = (bitField0_ & ~0x00000200);
        versionConfig_ = getDefaultInstance().getVersionConfig();
    }

    private void setVersionConfigBytes(
            ByteString value) {
        versionConfig_ = value.toStringUtf8();
        bitField0_ |= 0x00000200;
    }

    // Static entry points to the private setters, callable from outside the message class.
    public static void applyConnectionType(Config config, String value) {
        config.setConnectionType(value);
    }

    public static void applyMqttBrokerUrl(Config config, String value) {
        config.setMqttBrokerUrl(value);
    }

    public static void applyMqttLogin(Config config, String value) {
        config.setMqttLogin(value);
    }

    public static void applyMqttPassword(Config config, String value) {
        config.setMqttPassword(value);
    }

    public static void applyNodeId(Config config, String value) {
        config.setNodeId(value);
    }

    public static void applyPassword(Config config, String value) {
        config.setPassword(value);
    }

    public static void applySsid(Config config, ByteString value) {
        config.setSsid(value);
    }

    public static void applyVersionConfigV2(Config config) {
        config.setVersionConfig("V2");
    }

    public static void applyZwaveUrl(Config config, String value) {
        config.setZwaveUrl(value);
    }

    public static Config parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static Config parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Config parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static Config parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Config parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static Config parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Config parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Config parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Config parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static Config parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Config parseFrom(ByteBuffer input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Config parseFrom(
            ByteBuffer input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ConfigBuilder newBuilder() {
        return (ConfigBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ConfigBuilder newBuilder(Config prototype) {
        return (ConfigBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    private static final Config DEFAULT_INSTANCE = new Config();

    static {
        GeneratedMessageLite.registerDefaultInstance(Config.class, DEFAULT_INSTANCE);
    }

    public static Config getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg1,
            Object arg2) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Config();
            case NEW_BUILDER:
                return new ConfigBuilder(DEFAULT_INSTANCE);
            case BUILD_MESSAGE_INFO:
                Object[] objects = new Object[]{
                        "bitField0_",
                        "ssid_",
                        "bssid_",
                        "password_",
                        "mqttBrokerUrl_",
                        "mqttLogin_",
                        "mqttPassword_",
                        "nodeId_",
                        "zwaveUrl_",
                        "connectionType_",
                        "versionConfig_",
                };
                // Encoded field layout read by the protobuf runtime.
                String info =
                        "\u0001\n" +
                                "\u0000\u0001\u0001\u07ff\n" +
                                "\u0000\u0000\u0003\u0001" +
                                "\u150a\u0000\u0002\u100a" +
                                "\u0001\u0003\u1008\u0002" +
                                "\u0004\u1508\u0003\u0005" +
                                "\u1508\u0004\u0006\u1008" +
                                "\u0005\u0007\u1008\u0006" +
                                "\b\u1008\u0007\t\u1008" +
                                "\b\u07ff\u1008\t";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER: {
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (Config.class) {
                        parser = PARSER;
                        if (parser == null) {
                            PARSER = parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED:
                return memoizedIsInitialized;
            case SET_MEMOIZED_IS_INITIALIZED:
                memoizedIsInitialized = (byte) (arg1 == null ? 0 : 1);
                return null;
        }
        throw new UnsupportedOperationException();
    }

    private volatile static Parser PARSER;

    private byte memoizedIsInitialized = 2;
}
