/*
 * Handles a click callback for one of four conditioner controls, chosen by index: 0 and 1 send
 * temperature up and down, 2 cycles the speed, and any other index cycles the mode. The work
 * happens in onError, which advances the fragment's index field in place, redraws the button and
 * sends the new value.
 */
package app.ir.fragments

import ui.callbacks.Callbacks

class ControlButtonListener(fragment: ConditionerActionsFragment, index: Int) : Callbacks {
    val index = index
    val fragment = fragment

    override fun onStart() {
        when (index) {
        }
    }

    override fun onStop() {
        when (index) {
        }
    }

    override fun onError() {
        when (index) {
            0 -> fragment.sendCommand("TEMP_UP")
            1 -> fragment.sendCommand("TEMP_DOWN")
            2 -> {
                // Step to the next speed, wrapping around after the last one
                if (fragment.speedValues != null){
                    // Example: with three speeds, index 2 wraps to 0. Without a list the index
                    // still advances, but no SPEED command is sent.
                    if (fragment.speedIndex == fragment.speedValues!!.size - 1){
                        fragment.speedIndex = 0
                    }else{
                        fragment.speedIndex += 1
                    }
                }else{
                    fragment.speedIndex += 1
                }
                fragment.renderSpeedButton()
                if (fragment.speedValues != null){
                    fragment.sendCommandValue("SPEED", fragment.speedValues!![fragment.speedIndex])
                }
            }
            else -> {
                // Step to the next mode, wrapping around after the last one
                if (fragment.modeValues != null){
                    if (fragment.modeIndex == fragment.modeValues!!.size - 1){
                        fragment.modeIndex = 0
                    }else{
                        fragment.modeIndex += 1
                    }
                }else{
                    fragment.modeIndex += 1
                }
                fragment.renderModeButton()
                if (fragment.modeValues != null){
                    fragment.sendCommandValue("MODE", fragment.modeValues!![fragment.modeIndex])
                }
            }
        }

    }
}
