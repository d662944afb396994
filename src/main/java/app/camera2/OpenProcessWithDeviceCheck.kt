/*
 * A PlayerEvent that carries one SetupStage value to its handlers.
 */
package app.camera2

import app.wizard.flow.SetupStage

data class OpenProcessWithDeviceCheck(val stage: SetupStage) : PlayerEvent
