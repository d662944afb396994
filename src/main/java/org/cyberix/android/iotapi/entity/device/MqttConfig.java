/*
 * Holds a controller's MQTT broker settings and reports whether both the URL and the login are
 * set.
 */
package org.cyberix.android.iotapi.entity.device;

public class MqttConfig {
    public String controllerId;
    public String houseId;
    /* MQTT параметры */
    public String brokerURL;
    public String generatedNodeId;
    public String generatedBrokerLogin;
    public String generatedBrokerPassword;

    public final boolean isConfigured() {
        // Password and node id are not checked, so a URL and a login alone count as configured.
        return (brokerURL != null) && (generatedBrokerLogin != null);
    }

    @Override
    public final String toString() {
        // Never prints the password, only whether it is null. brokerURL appears under the label
        // urlAddress.
        return "MqttConfig{" +
                "urlAddress='" + brokerURL + '\'' +

                ", generatedBrokerLogin='" + generatedBrokerLogin + '\'' +

                ", generatedBrokerPassword='" + (generatedBrokerPassword == null ? " null " : " (hidden) ") + '\'' +
                ", generatedNodeId='" + generatedNodeId + '\'' +
                '}';
    }
}
