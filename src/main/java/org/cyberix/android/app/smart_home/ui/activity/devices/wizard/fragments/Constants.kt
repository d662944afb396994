/*
 * Argument keys the device wizard steps pass to the next step.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments

object Constants {
    /** The wizard flow (a [WizardFlows] value) the next step continues. */
    const val FLOW_KEY = "FLOW_KEY"

    /** What the waiting screen migrates after the house choice ([WizardFlows.HUB_MIGRATE], [WizardFlows.HOUSE_MIGRATE]). */
    const val CHOOSE_HOUSE_FLOW_KEY = "CHOOSE_HOUSE_FLOW_KEY"

    /** The house (controller) and device ids the device type chooser loads classes for, as ChooseDeviceClassActivity passes them. */
    const val HOUSE_ID = "controllerId"
    const val DEVICE_ID = "nodeId"
}
