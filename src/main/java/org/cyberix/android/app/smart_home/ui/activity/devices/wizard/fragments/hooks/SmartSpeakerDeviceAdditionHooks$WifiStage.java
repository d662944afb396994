/*
 * Lists the same seven Wi-Fi addition stages for the smart speaker addition flow.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks;

enum SmartSpeakerDeviceAdditionHooks$WifiStage {
    IDLE,
    WAITING_MQTT,
    CONNECTING_AP,
    CONFIG_SENDING,
    RECONNECTING,
    REGISTERING,
    POLLING
}
