/*
 * Builder of the protobuf message Config, made by Config.newBuilder().
 */
package app.config.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import org.cyberix.iot.protocol.Config;

public final class ConfigBuilder extends GeneratedMessageLite.Builder<Config, ConfigBuilder> implements MessageLiteOrBuilder {

    public ConfigBuilder(Config defaultInstance) {
        super(defaultInstance);
    }
}
