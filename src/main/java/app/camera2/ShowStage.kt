/*
 * Carries one wizard setup stage as an immutable value.
 */
package app.camera2

import app.wizard.flow.SetupStage

data class ShowStage(val stage: SetupStage)
