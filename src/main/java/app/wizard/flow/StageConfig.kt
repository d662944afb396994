/*
 * Configuration of a StageProgressPresenter run: the per-stage arrays, the prefix of the keys the
 * run stores in SharedPreferences, the stage it starts at and the overall time limit (0 = none)
 * that restoreDeadline counts from now. With ignoreOutdated, a stage at or before the current one
 * is dropped by advanceToStage.
 */
package app.wizard.flow

import progress.StageProgressConfig

class StageConfig(
    val holder: StageProgressConfig,
    val storagePrefix: String,
    val initialStage: Int,
    val timeoutMs: Long,
    val ignoreOutdated: Boolean = false,
)
