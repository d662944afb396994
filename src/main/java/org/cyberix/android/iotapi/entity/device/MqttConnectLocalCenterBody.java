/*
 * Holds a broker URL, login, password and node id under snake_case field names for a local-center
 * connection.
 */
package org.cyberix.android.iotapi.entity.device;

public class MqttConnectLocalCenterBody {

    private final String mqtt_broker_url;
    private final String mqtt_login;
    private final String mqtt_password;
    private final String node_id;
    private final String connection_type;


    public MqttConnectLocalCenterBody(String mqtt_broker_url, String mqtt_login, String mqtt_password, String node_id) {
        this.mqtt_broker_url = mqtt_broker_url;
        this.mqtt_login = mqtt_login;
        this.mqtt_password = mqtt_password;
        this.node_id = node_id;
        // Connection type is not a parameter and is always set to ethernet.
        this.connection_type = "ethernet";
    }
}
