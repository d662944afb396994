/*
 * The stages of a device-adding flow with the progress target and the duration of each, in the
 * same order. com.bumptech.glide.d_2.buildStatusResources turns it into the titles and error texts
 * of the stages.
 */
package app.camera3

import app.wizard.flow.SetupStage

class StageSpec(
    val stages: List<SetupStage>,
    val progressValues: IntArray,
    val timeoutMs: LongArray,
)
