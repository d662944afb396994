/*
 * Player event carrying one SetupStage, compared by value.
 */
package app.camera2

import app.wizard.flow.SetupStage

data class OpenProcess(val stage: SetupStage) : PlayerEvent
