/*
 * Builder of the protobuf message Config, made by Config.newBuilder(). The wizard's setters name the
 * fields by their role in provisioning: the payload is the Wi-Fi SSID, the secret its password, the
 * address and password the broker login and password, the name the broker URL.
 */
package app.config.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import org.cyberix.iot.protocol.Config;

public final class ConfigBuilder extends GeneratedMessageLite.Builder<Config, ConfigBuilder> implements MessageLiteOrBuilder {

    public ConfigBuilder(Config defaultInstance) {
        super(defaultInstance);
    }

    public ConfigBuilder setPayload(ByteString ssid) {
        copyOnWrite();
        Config.applySsid(instance, ssid);
        return this;
    }

    public ConfigBuilder setSecret(String wifiPassword) {
        copyOnWrite();
        Config.applyPassword(instance, wifiPassword);
        return this;
    }

    public ConfigBuilder setAddress(String brokerLogin) {
        copyOnWrite();
        Config.applyMqttLogin(instance, brokerLogin);
        return this;
    }

    public ConfigBuilder setPassword(String brokerPassword) {
        copyOnWrite();
        Config.applyMqttPassword(instance, brokerPassword);
        return this;
    }

    public ConfigBuilder setName(String brokerUrl) {
        copyOnWrite();
        Config.applyMqttBrokerUrl(instance, brokerUrl);
        return this;
    }

    public ConfigBuilder setNodeId(String nodeId) {
        copyOnWrite();
        Config.applyNodeId(instance, nodeId);
        return this;
    }

    public ConfigBuilder setZwaveUrl(String zwaveUrl) {
        copyOnWrite();
        Config.applyZwaveUrl(instance, zwaveUrl);
        return this;
    }

    public ConfigBuilder setConnectionType(String connectionType) {
        copyOnWrite();
        Config.applyConnectionType(instance, connectionType);
        return this;
    }

    public ConfigBuilder setVersionConfigV2() {
        copyOnWrite();
        Config.applyVersionConfigV2(instance);
        return this;
    }
}
