/*
 * Bottom slot key of a device card with no kind registered in DeviceKindRegistry: the card hosts
 * the IR controls container (IrCustomContainerFragment) there.
 */
package devicecard

import app.alarm.AlertClickListener

object DefaultBottomKey : AlertClickListener {
    override fun toString(): String = "Default"
}
