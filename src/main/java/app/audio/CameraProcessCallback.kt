/*
 * Handles the result of a device check on the process step, and mode decides how value is read: 0
 * casts it to a nullable PairingDevice, any other mode casts it to a Throwable. Both branches act
 * only when the presenter's stageState.onFinished() returns true. A matching online device sets
 * stageState.secondary and finishes the stage. A mismatch, a null device or a failure shows the
 * error resolved for currentStage, but only when stage is FinishMode.FINAL; otherwise nothing
 * happens.
 */
package app.audio

import app.camera.model.PairingDevice
import app.ui.stage.StageProgressPresenter
import app.wizard.flow.FinishMode
import org.cyberix.android.feature.camera.ui.onboarding.CameraProcessFragment

/**
 * Обработчик состояния устройства на шаге процесса: [mode] 0 — полученное устройство, иначе — ошибка проверки.
 */
class CameraProcessCallback(
    val fragment: CameraProcessFragment,
    val stage: FinishMode,
    val mode: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val t = value as PairingDevice?
                if ((fragment.process.controller as StageProgressPresenter).stageState.onFinished()) {
                    // All three must hold: the device is non-null, its nodeId equals the
                    // fragment's cameraDeviceId, and it is online. A device reported for another
                    // node, or an offline one, falls to the error branch.
                    if (t != null && t.nodeId == fragment.cameraDeviceId && t.online) {
                        val presenter = fragment.process.controller as StageProgressPresenter
                        presenter.stageState.secondary = true
                        presenter.finishStage()
                    } else {
                        if (stage == FinishMode.FINAL) {
                            val presenter = fragment.process.controller as StageProgressPresenter
                            presenter.showError(
                                presenter.config.errorResolver.resolveError(presenter.currentStage), true
                            )
                        }
                    }
                }
            }
            else -> {
                // If value is not a Throwable, this cast throws ClassCastException.
                val exception = value as Throwable
                if ((fragment.process.controller as StageProgressPresenter).stageState.onFinished()) {
                    timber.log.Timber.w(exception, "Проверка устройства не удалась")
                    if (stage == FinishMode.FINAL) {
                        val presenter = fragment.process.controller as StageProgressPresenter
                        presenter.showError(
                            presenter.config.errorResolver.resolveError(presenter.currentStage), true
                        )
                    }
                }
            }
        }
    }

}
