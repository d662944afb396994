package org.cyberix.iot.protocol;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class Hello extends GeneratedMessageLite implements MessageLiteOrBuilder {
  private Hello() {
    memoizedIsInitialized = (byte) 2;
    magicString_ = "";
    mac_ = "";
    deviceName_ = "";
  }

  public static final int MAGIC_STRING_FIELD_NUMBER = 1;
  private int bitField0_;
  private java.lang.String magicString_;
  public boolean hasMagicString() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  public java.lang.String getMagicString() {
    return magicString_;
  }
  public com.google.protobuf.ByteString
      getMagicStringBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(magicString_);
  }
  private void setMagicString(
      java.lang.String value) {
    value.getClass();
  bitField0_ |= 0x00000001;
    magicString_ = value;
  }
  private void clearMagicString() {
    bitField0_ &= ~0x00000001;
    magicString_ = getDefaultInstance().getMagicString();
  }
  private void setMagicStringBytes(
      com.google.protobuf.ByteString value) {
    magicString_ = value.toStringUtf8();
    bitField0_ |= 0x00000001;
  }

  public static final int MAC_FIELD_NUMBER = 2;
  private java.lang.String mac_;
  public boolean hasMac() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  public java.lang.String getMac() {
    return mac_;
  }
  public com.google.protobuf.ByteString
      getMacBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(mac_);
  }
  private void setMac(
      java.lang.String value) {
    value.getClass();
  bitField0_ |= 0x00000002;
    mac_ = value;
  }
  private void clearMac() {
    bitField0_ &= ~0x00000002;
    mac_ = getDefaultInstance().getMac();
  }
  private void setMacBytes(
      com.google.protobuf.ByteString value) {
    mac_ = value.toStringUtf8();
    bitField0_ |= 0x00000002;
  }

  public static final int DEVICE_NAME_FIELD_NUMBER = 3;
  private java.lang.String deviceName_;
  public boolean hasDeviceName() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  public java.lang.String getDeviceName() {
    return deviceName_;
  }
  public com.google.protobuf.ByteString
      getDeviceNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(deviceName_);
  }
  private void setDeviceName(
      java.lang.String value) {
    value.getClass();
  bitField0_ |= 0x00000004;
    deviceName_ = value;
  }
  private void clearDeviceName() {
    bitField0_ &= ~0x00000004;
    deviceName_ = getDefaultInstance().getDeviceName();
  }
  private void setDeviceNameBytes(
      com.google.protobuf.ByteString value) {
    deviceName_ = value.toStringUtf8();
    bitField0_ |= 0x00000004;
  }


  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  public final java.lang.Object dynamicMethod(
      MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Hello();
      }
      case NEW_BUILDER: {
        return new proto.HelloBuilder(DEFAULT_INSTANCE);
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "magicString_",
            "mac_",
            "deviceName_",
          };
          java.lang.String info =
              "\u0001\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0003\u0001\u1508\u0000"
              + "\u0002\u1508\u0001\u0003\u1508\u0002";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }

     case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<org.cyberix.iot.protocol.Hello> parser = PARSER;
        if (parser == null) {
          synchronized (org.cyberix.iot.protocol.Hello.class) {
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

  public static org.cyberix.iot.protocol.Hello getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final org.cyberix.iot.protocol.Hello DEFAULT_INSTANCE;

  static {
    Hello defaultInstance = new Hello();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      Hello.class, defaultInstance);
  }

  private static volatile com.google.protobuf.Parser<org.cyberix.iot.protocol.Hello> PARSER;

  public static org.cyberix.iot.protocol.Hello parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static org.cyberix.iot.protocol.Hello parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static org.cyberix.iot.protocol.Hello parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static org.cyberix.iot.protocol.Hello parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static org.cyberix.iot.protocol.Hello parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static org.cyberix.iot.protocol.Hello parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static org.cyberix.iot.protocol.Hello parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static org.cyberix.iot.protocol.Hello parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static org.cyberix.iot.protocol.Hello parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static org.cyberix.iot.protocol.Hello parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static org.cyberix.iot.protocol.Hello parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static org.cyberix.iot.protocol.Hello parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static com.google.protobuf.Parser<org.cyberix.iot.protocol.Hello> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  public static proto.HelloBuilder newBuilder() {
    return (proto.HelloBuilder) DEFAULT_INSTANCE.createBuilder();
  }
  public static proto.HelloBuilder newBuilder(org.cyberix.iot.protocol.Hello prototype) {
    return (proto.HelloBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

}
