/*
 * Lists the stages of the MQTT device Wi-Fi addition flow, in declared order.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks;

enum MqttDeviceAdditionHooks$WifiStage {
    IDLE,
    WAITING_MQTT,
    CONNECTING_AP,
    CONFIG_SENDING,
    RECONNECTING,
    REGISTERING,
    POLLING
}
