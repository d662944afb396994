/*
 * The wizard flows ChooseHouseFragment switches on. The fragment compares them with screenType,
 * the wizard type WizardActivity was started with, so a flow that its getNavigationId table sends
 * to the same destination as its button takes that wizard type (ADDITION 0 -> scanner,
 * CHOOSE_HUB_NETWORK 2 -> network connection type, commissioning 4 and 9 -> Z-Wave hub pick,
 * NEW_NETWORK_HUB/NEW_NETWORK 10 and 14 -> addition type, NEW_NETWORK_MESH 11 -> hub connection,
 * ADDITION_MQTT_NETWORK 13 -> hub choice, ADDITION_MQTT 17 -> column hint, CHOOSE_HUB_BLE_GATEWAY
 * 20 -> Wi-Fi connection). The other flows take values that no wizard type uses.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments

object WizardFlows {
    const val ADDITION = 0
    const val CHOOSE_HUB_NETWORK = 2
    const val COMMISSIONING_KEEP_INCLUSION = 4
    const val REPLACE = 6
    const val SHIFT = 7
    const val GENERATOR = 8
    const val COMMISSIONING_DELETE_INCLUSION = 9
    const val NEW_NETWORK_HUB = 10
    const val NEW_NETWORK_MESH = 11
    const val ADDITION_MQTT_NETWORK = 13
    const val NEW_NETWORK = 14
    const val ADDITION_MQTT = 17
    const val CHOOSE_HUB_CONTROLLER = 19
    const val CHOOSE_HUB_BLE_GATEWAY = 20
    const val RECONNECT = 23
    const val SHIFT_BACK = 24
    const val COMMISSIONING_KEEP_INCLUSION_MESH = 25

    /** Values under [Constants.CHOOSE_HOUSE_FLOW_KEY]: what the waiting screen migrates. */
    const val HUB_MIGRATE = 26
    const val HOUSE_MIGRATE = 27
}
