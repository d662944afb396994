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

import builders.GoodbyBuilder;

public final class Goodby extends
    GeneratedMessageLite<
      Goodby, GoodbyBuilder> implements
    MessageLiteOrBuilder {
  private Goodby() {
    errorDescription_ = "";
  }
  private int bitField0_;
  public static final int ERROR_DESCRIPTION_FIELD_NUMBER = 1;
  private String errorDescription_;

  public boolean hasErrorDescription() {
    return ((bitField0_ & 0x00000001) != 0);
  }

  public String getErrorDescription() {
    return errorDescription_;
  }

  public ByteString getErrorDescriptionBytes() {
    return ByteString.copyFromUtf8(errorDescription_);
  }

  private void setErrorDescription(
      String value) {
    value.getClass();
  bitField0_ |= 0x00000001;
    errorDescription_ = value;
  }

  private void clearErrorDescription() {
  bitField0_ = (bitField0_ & ~0x00000001);
    errorDescription_ = getDefaultInstance().getErrorDescription();
  }

  private void setErrorDescriptionBytes(
      ByteString value) {
    errorDescription_ = value.toStringUtf8();
    bitField0_ |= 0x00000001;
  }

  public static Goodby parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Goodby parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Goodby parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Goodby parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Goodby parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Goodby parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Goodby parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Goodby parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Goodby parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Goodby parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Goodby parseFrom(ByteBuffer input)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static Goodby parseFrom(
      ByteBuffer input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static GoodbyBuilder newBuilder() {
    return (GoodbyBuilder) DEFAULT_INSTANCE.createBuilder();
  }
  public static GoodbyBuilder newBuilder(Goodby prototype) {
    return (GoodbyBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  private static final Goodby DEFAULT_INSTANCE = new Goodby();
  static {
    GeneratedMessageLite.registerDefaultInstance(Goodby.class, DEFAULT_INSTANCE);
  }
  public static Goodby getDefaultInstance() {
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
      case NEW_MUTABLE_INSTANCE: {
        return new Goodby();
      }
      case NEW_BUILDER: {
        return new GoodbyBuilder(DEFAULT_INSTANCE);
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "errorDescription_",
          };
          // Encoded field layout read by the protobuf runtime.
          String info =
          "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000" +
          "\u0000\u0000\u0001\u1008\u0000";
        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (Goodby.class) {
            parser = PARSER;
            if (parser == null) {
              PARSER = parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
            }
          }
        }
        return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
    }
    throw new UnsupportedOperationException();
  }
  private volatile static Parser PARSER;
}
