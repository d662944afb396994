package org.cyberix.iot.protocol;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ProtocolMessage extends GeneratedMessageLite implements MessageLiteOrBuilder {
  private ProtocolMessage() {
    memoizedIsInitialized = (byte) 2;
  }

  public static final int TYPE_FIELD_NUMBER = 1;
  private int bitField0_;
  private int type_;
  public boolean hasType() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  public app.config.proto.MessageType getType() {
    app.config.proto.MessageType result = app.config.proto.MessageType.fromNumber(type_);
    return result == null ? app.config.proto.MessageType.HELLO : result;
  }
  private void setType(app.config.proto.MessageType value) {
    type_ = value.getValue();
  bitField0_ |= 0x00000001;
  }
  private void clearType() {
    bitField0_ &= ~0x00000001;
    type_ = 0;
  }
  /** Static accessor for the private type setter. */
  public static void applyType(org.cyberix.iot.protocol.ProtocolMessage message, app.config.proto.MessageType type) {
    message.setType(type);
  }

  public static final int HELLO_FIELD_NUMBER = 2;
  private org.cyberix.iot.protocol.Hello hello_;
  public boolean hasHello() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  public org.cyberix.iot.protocol.Hello getHello() {
    return hello_ == null ? org.cyberix.iot.protocol.Hello.getDefaultInstance() : hello_;
  }
  private void setHello(org.cyberix.iot.protocol.Hello value) {
    value.getClass();
  hello_ = value;
    bitField0_ |= 0x00000002;
  }
  private void clearHello() { hello_ = null;
    bitField0_ &= ~0x00000002;
  }
  private void mergeHello(org.cyberix.iot.protocol.Hello value) {
    value.getClass();
  if (hello_ != null &&
        hello_ != org.cyberix.iot.protocol.Hello.getDefaultInstance()) {
      com.google.protobuf.GeneratedMessageLite.Builder builder =
        org.cyberix.iot.protocol.Hello.newBuilder(hello_);
      builder.mergeFrom(value);
      hello_ = (org.cyberix.iot.protocol.Hello) builder.buildPartial();
    } else {
      hello_ = value;
    }
    bitField0_ |= 0x00000002;
  }

  public static final int CONFIG_FIELD_NUMBER = 3;
  private org.cyberix.iot.protocol.Config config_;
  public boolean hasConfig() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  public org.cyberix.iot.protocol.Config getConfig() {
    return config_ == null ? org.cyberix.iot.protocol.Config.getDefaultInstance() : config_;
  }
  private void setConfig(org.cyberix.iot.protocol.Config value) {
    value.getClass();
  config_ = value;
    bitField0_ |= 0x00000004;
  }
  private void clearConfig() { config_ = null;
    bitField0_ &= ~0x00000004;
  }
  private void mergeConfig(org.cyberix.iot.protocol.Config value) {
    value.getClass();
  if (config_ != null &&
        config_ != org.cyberix.iot.protocol.Config.getDefaultInstance()) {
      com.google.protobuf.GeneratedMessageLite.Builder builder =
        org.cyberix.iot.protocol.Config.newBuilder(config_);
      builder.mergeFrom(value);
      config_ = (org.cyberix.iot.protocol.Config) builder.buildPartial();
    } else {
      config_ = value;
    }
    bitField0_ |= 0x00000004;
  }
  /** Static accessor for the private config setter. */
  public static void applyConfig(org.cyberix.iot.protocol.ProtocolMessage message, org.cyberix.iot.protocol.Config config) {
    message.setConfig(config);
  }

  public static final int GOODBY_FIELD_NUMBER = 4;
  private org.cyberix.iot.protocol.Goodby goodby_;
  public boolean hasGoodby() {
    return ((bitField0_ & 0x00000008) != 0);
  }
  public org.cyberix.iot.protocol.Goodby getGoodby() {
    return goodby_ == null ? org.cyberix.iot.protocol.Goodby.getDefaultInstance() : goodby_;
  }
  private void setGoodby(org.cyberix.iot.protocol.Goodby value) {
    value.getClass();
  goodby_ = value;
    bitField0_ |= 0x00000008;
  }
  private void clearGoodby() { goodby_ = null;
    bitField0_ &= ~0x00000008;
  }
  private void mergeGoodby(org.cyberix.iot.protocol.Goodby value) {
    value.getClass();
  if (goodby_ != null &&
        goodby_ != org.cyberix.iot.protocol.Goodby.getDefaultInstance()) {
      com.google.protobuf.GeneratedMessageLite.Builder builder =
        org.cyberix.iot.protocol.Goodby.newBuilder(goodby_);
      builder.mergeFrom(value);
      goodby_ = (org.cyberix.iot.protocol.Goodby) builder.buildPartial();
    } else {
      goodby_ = value;
    }
    bitField0_ |= 0x00000008;
  }


  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  public final java.lang.Object dynamicMethod(
      MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ProtocolMessage();
      }
      case NEW_BUILDER: {
        return new proto.ProtocolMessageBuilder(DEFAULT_INSTANCE);
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "type_",
            app.config.proto.ValueValidator.INSTANCE,
            "hello_",
            "config_",
            "goodby_",
          };
          java.lang.String info =
              "\u0001\u0004\u0000\u0001\u0001\u0004\u0004\u0000\u0000\u0003\u0001\u1d0c\u0000"
              + "\u0002\u1409\u0001\u0003\u1409\u0002\u0004\u1009\u0003";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }

     case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<org.cyberix.iot.protocol.ProtocolMessage> parser = PARSER;
        if (parser == null) {
          synchronized (org.cyberix.iot.protocol.ProtocolMessage.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  PARSER = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
            }
          }
        }
        return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return memoizedIsInitialized;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
        return null;
      }
    }
    throw new UnsupportedOperationException();
  }


  private byte memoizedIsInitialized;

  public static org.cyberix.iot.protocol.ProtocolMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final org.cyberix.iot.protocol.ProtocolMessage DEFAULT_INSTANCE;

  static {
    ProtocolMessage defaultInstance = new ProtocolMessage();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ProtocolMessage.class, defaultInstance);
  }

  private static volatile com.google.protobuf.Parser<org.cyberix.iot.protocol.ProtocolMessage> PARSER;

  public static org.cyberix.iot.protocol.ProtocolMessage parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static org.cyberix.iot.protocol.ProtocolMessage parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static org.cyberix.iot.protocol.ProtocolMessage parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static org.cyberix.iot.protocol.ProtocolMessage parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static org.cyberix.iot.protocol.ProtocolMessage parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static org.cyberix.iot.protocol.ProtocolMessage parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static org.cyberix.iot.protocol.ProtocolMessage parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static org.cyberix.iot.protocol.ProtocolMessage parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static org.cyberix.iot.protocol.ProtocolMessage parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static org.cyberix.iot.protocol.ProtocolMessage parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static org.cyberix.iot.protocol.ProtocolMessage parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static org.cyberix.iot.protocol.ProtocolMessage parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static com.google.protobuf.Parser<org.cyberix.iot.protocol.ProtocolMessage> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  public static proto.ProtocolMessageBuilder newBuilder() {
    return (proto.ProtocolMessageBuilder) DEFAULT_INSTANCE.createBuilder();
  }
  public static proto.ProtocolMessageBuilder newBuilder(org.cyberix.iot.protocol.ProtocolMessage prototype) {
    return (proto.ProtocolMessageBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

}
