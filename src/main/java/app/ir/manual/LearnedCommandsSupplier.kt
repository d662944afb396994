/*
 * Lazily reads the navigation arguments of IRManualLearnedCommandsFragment: index 0 gives
 * irCommandsMode, and any other index gives irDeviceNodeId. Both throw if the fragment has no
 * arguments when invoked.
 */
package app.ir.manual

import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRManualLearnedCommandsFragment

class LearnedCommandsSupplier(val fragment: IRManualLearnedCommandsFragment, val caseIndex: Int) : Function0<Any?> {
    override fun invoke(): Any = when (caseIndex) {
        0 -> fragment.run {
            IrManualLearnedCommandsFragmentArgs.fromBundle(requireArguments()).irCommandsMode
        }
        else -> fragment.run {
            IrManualLearnedCommandsFragmentArgs.fromBundle(requireArguments()).irDeviceNodeId
        }
    }
}
