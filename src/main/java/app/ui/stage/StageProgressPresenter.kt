/*
 * Drives the device-adding wizard screen through its stages. Each stage shows a title, animates
 * the progress bar toward a target and starts a timed wait. The stage index and deadline are
 * stored in SharedPreferences under keys built from the storage prefix and the device title. One
 * main-thread handler runs the stage wait and the delayed completion tasks, and showError cancels
 * everything on it. Methods that check state.isAdding return early when it is false. After
 * recreation, resumeFromStoredDeadline continues the wait from the stored deadline instead of
 * restarting it.
 */
package app.ui.stage

import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.edit
import logging.Logger3 as Logger
import app.wizard.flow.AddingProcessState
import app.wizard.flow.FinishMode
import app.wizard.flow.ProcessMarker
import app.wizard.flow.ScreenState
import app.wizard.flow.StageConfig
import app.wizard.flow.StageEvent
import app.wizard.flow.WaitForDelay
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixProgressBar

/**
 * Per-stage data comes from config.holder by stage index: first holds title string resources,
 * second holds progress targets, and third holds stage durations in milliseconds, used both as
 * animation length and as the wait before stageRunnable fires. advanceToStage checks indexes only
 * against the size of first.
 */
class StageProgressPresenter(
    internal val prefs: SharedPreferences,
    // Java (DeviceSetupTask) reads the lambda through getIsViewAvailable().
    @get:JvmName("getIsViewAvailable")
    val isViewAvailable: () -> Boolean,
    internal val config: StageConfig,
    private val views: WizardViews,
    val callback: DeviceSetupView,
) {

    /** Внутреннее состояние процесса. */
    internal val state = AddingProcessState().apply { screenState = ScreenState.ADDING }

    /** Хэндлер для отложенных операций анимации и перехода по стадиям. */
    internal val handler = Handler(Looper.getMainLooper())

    /** Текущий индекс стадии сценария мастера. */
    internal var currentStage = config.initialStage

    /** Задание, запускаемое по истечении времени текущей стадии. */
    internal val stageRunnable = DeviceSetupTask(this, 1)

    /**
     * Доводит прогресс до 100% и откладывает задачу завершения.
     */
    fun completeAnimation() {
        if (!isViewAvailable()) {
            Logger.d("Skip complete animation, fragment view is not available")
            return
        }
        // Progress animates to 100 over 1000 ms (a running animation is cut short), and the task is
        // posted after the same 1000 ms so it runs once the bar is full.
        views.progressBar().setValueAnimated(1000L, 100, 0L)
        handler.postDelayed(DeviceSetupTask(this, 2), 1000L)
    }

    /**
     * Ends the run: drops every pending task and the stored stage, deadline and error, so a later
     * visit starts afresh instead of restoring it.
     */
    fun cancel() {
        handler.removeCallbacksAndMessages(null)
        clearStoredKeys()
    }

    /** Stops the run when the step is left once its work is done (LocalPlatformHooks): as cancel. */
    fun stop() = cancel()

    /**
     * Удаляет временные данные мастера из [SharedPreferences].
     */
    fun clearStoredKeys() {
        // The trailing separator limits removal to this prefix: for prefix "wizard" it drops
        // "wizard_stage_..." and "wizard_fail_deadline_ms_..." for every device title, but not
        // "wizard2_stage_...". All matching keys are removed in one edit.
        val prefixWithSeparator = config.storagePrefix + "_"
        prefs.edit {
            prefs.all.keys
                .filter { it.startsWith(prefixWithSeparator) }
                .forEach { remove(it) }
        }
    }

    /**
     * Переводит процесс в состояние завершения: показывает текущую стадию,
     * доводит прогресс до ее значения и затем запускает завершающую анимацию.
     */
    fun finishStage() {
        if (!state.isAdding) return
        if (!isViewAvailable()) {
            Logger.d("Skip complete animation, fragment view is not available")
            return
        }
        state.screenState = ScreenState.COMPLETING
        state.shouldRestoreChecksOnStart = false
        callback.reset()
        // The stage wait is cancelled so its task cannot fire while the completion animation runs.
        handler.removeCallbacks(stageRunnable)
        showStageViews(resetProgress = true)
        views.actionButton().visibility = View.GONE
        views.stageTitleView().setText(config.holder.first[currentStage])
        // If the bar is below the current stage's target, for example at 40 with a target of 60,
        // it animates there over 1000 ms (a running one first ends within 1000 ms), task code 0 is posted
        // after 1000 ms; otherwise the 100% animation starts at once.
        val toProgress = config.holder.second[currentStage]
        val progressView = views.progressBar()
        if (progressView.value < toProgress) {
            progressView.setValueAnimated(1000, toProgress, 1000L)
            handler.postDelayed(DeviceSetupTask(this, 0), 1000L)
        } else {
            completeAnimation()
        }
    }

    /**
     * Возвращает ключ хранения строкового ресурса ошибки для текущего устройства.
     */
    fun getErrorTitleKey(): String =
        "${config.storagePrefix}_error_title_res_${callback.getTitle()}"

    /**
     * Возвращает ключ хранения дедлайна завершения стадии.
     */
    fun getDeadlineKey(): String =
        "${config.storagePrefix}_fail_deadline_ms_${callback.getTitle()}"

    /**
     * Обрабатывает событие стадии, если процесс добавления активен.
     *
     * @param event Событие стадии.
     */
    fun handleEvent(event: StageEvent) {
        if (!state.isAdding) return
        when (event) {
            StageEvent.INITIAL_CHECK_REQUIRED, StageEvent.RESUME_ACTIVE_PROCESS -> {
                callback.onStateChanged(FinishMode.NORMAL)
            }

            StageEvent.TIMEOUT -> {
                // A timeout maps the current stage to its error message through holder.lookupValue
                // and shows it animated; showError then stores the failure.
                showError(config.holder.lookupValue(currentStage), true)
            }

            StageEvent.DEVICE_REMOVED -> {
                callback.onStateChanged(FinishMode.FINAL)
            }

            StageEvent.DEVICE_READY -> {
                callback.showProgress()
            }
        }
    }

    /**
     * Показывает стадию мастера с указанием направления анимации.
     *
     * @param stage Индекс стадии сценария мастера.
     * @param forward Показывать анимацию в сторону следующей стадии.
     */
    fun showStage(stage: Int, forward: Boolean) {
        // Stored stage, deadline and error entries are wiped first so nothing from an earlier run
        // carries into the new stage.
        clearStoredKeys()
        state.screenState = ScreenState.ADDING
        state.shouldRestoreChecksOnStart = false
        currentStage = stage
        showStageViews(resetProgress = false)
        showTitle(config.holder.first[stage], animate = false)
        val progressView = views.progressBar()
        if (forward) {
            // Moving forward, the bar restarts at the previous stage's target (10 for stage 0) and
            // climbs to this stage's target over the stage duration (a running one ends first); with
            // targets [30, 60, 90], stage 1 goes from 30 to 60. Going back jumps straight to the
            // target.
            progressView.value = if (stage == 0) {
                10
            } else {
                config.holder.second[stage - 1]
            }
            progressView.setValueAnimated(
                duration = config.holder.third[stage],
                value = config.holder.second[stage],
                interruptDuration = 1000L,
            )
        } else {
            progressView.value = config.holder.second[stage]
        }
        // Stores the stage and starts its timed wait in both directions.
        scheduleStage(stage)
    }

    /**
     * Останавливает ожидание стадии и, если дедлайн сохранен,
     * продлевает его на таймаут конфигурации.
     */
    fun restoreDeadline() {
        // The wait is cancelled before the isAdding check, so it stops even when the screen is no
        // longer adding.
        handler.removeCallbacks(stageRunnable)
        if (!state.isAdding) return
        val deadlineKey = getDeadlineKey()
        val deadline = prefs.getLong(deadlineKey, 0L)
        // A value of 0 or less means no deadline was stored, so there is nothing to refresh.
        if (deadline <= 0L) return

        if (config.timeoutMs > 0L) {
            // The new deadline counts from now, not from the old value: with timeoutMs 60000 it
            // becomes now + 60000 whatever was stored. A zero timeout keeps the old deadline.
            val newDeadline = System.currentTimeMillis() + config.timeoutMs
            prefs.edit {
                putLong(getDeadlineKey(), newDeadline)
            }
        }

        // The flag stays true until a show, finish or error method resets it to false.
        state.shouldRestoreChecksOnStart = true
    }

    /**
     * Сохраняет стадию и ее дедлайн и планирует задание ожидания стадии.
     *
     * @param stage Индекс целевой стадии сценария.
     */
    fun scheduleStage(stage: Int) {
        // With third[stage] = 45000, the deadline is now + 45000 and stageRunnable fires in 45 s
        // unless cancelled; the stored deadline lets resumeFromStoredDeadline reach the same
        // moment after recreation.
        val delay = config.holder.third[stage]
        val deadline = System.currentTimeMillis() + delay
        // Stage and deadline are written in two separate edits.
        prefs.edit {
            putInt(getStageKey(), stage)
        }
        prefs.edit {
            putLong(getDeadlineKey(), deadline)
        }
        // Removing first keeps at most one pending stageRunnable on the handler.
        handler.removeCallbacks(stageRunnable)
        handler.postDelayed(stageRunnable, delay)
    }

    /**
     * Возвращает элемент заголовка в исходное состояние для следующего запуска анимации.
     */
    fun resetProgressView() {
        // Cancels any running title animation and restores position and opacity, so the title is
        // fully visible in place.
        views.stageTitleView().apply {
            animate().cancel()
            translationX = 0f
            alpha = 1f
        }
    }

    /**
     * Обновляет заголовок текущей стадии.
     *
     * @param textRes Идентификатор строкового ресурса заголовка.
     * @param animate Показать анимированное изменение заголовка.
     */
    fun showTitle(
        @StringRes textRes: Int,
        animate: Boolean,
    ) {
        if (animate) {
            val view = views.stageTitleView()
            val changeTitle = {
                resetProgressView()
                views.stageTitleView().setText(textRes)
            }
            // Only a laid-out view with no pending layout changes the title right away or through
            // the tag-based queue below.
            if (view.isLaidOut && !view.isLayoutRequested) {
                val isRunning = view.getTag(R.id.core_ui_tag_view_animation_running) == true
                val hasPending = view.getTag(R.id.core_ui_tag_view_animation_pending_runnable) != null
                // hasPending is read before the old runnable is cleared, so replacing a queued
                // change still defers the new one.
                val pendingRunnable =
                    view.getTag(R.id.core_ui_tag_view_animation_pending_runnable) as? Runnable
                // Dropping the earlier queued change means only the latest title request is
                // applied.
                if (pendingRunnable != null) {
                    view.removeCallbacks(pendingRunnable)
                    view.setTag(R.id.core_ui_tag_view_animation_pending_runnable, null)
                }
                // The runnable clears its own tag before changing the title, so later calls no
                // longer see it as pending.
                val startAnimation = Runnable {
                    view.setTag(R.id.core_ui_tag_view_animation_pending_runnable, null)
                    changeTitle()
                }
                // Пока на заголовке идет или ожидает другая анимация, смена откладывается.
                if (isRunning || hasPending) {
                    view.setTag(R.id.core_ui_tag_view_animation_pending_runnable, startAnimation)
                    view.postDelayed(startAnimation, 1000L)
                    return
                }
                startAnimation.run()
                return
            }
            // Заголовок еще не разложен: смена выполняется после ближайшей раскладки.
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    // The listener removes itself, so the title changes only on the first layout
                    // pass.
                    view.removeOnLayoutChangeListener(this)
                    changeTitle()
                }
            })
            return
        }
        resetProgressView()
        views.stageTitleView().setText(textRes)
    }

    /**
     * Показывает результатирующий экран с ошибкой.
     *
     * @param textRes Идентификатор строкового ресурса сообщения об ошибке.
     * @param animate Показать анимацию обновления.
     */
    fun showError(
        @StringRes textRes: Int,
        animate: Boolean,
    ) {
        if (!state.isAdding) return
        state.screenState = ScreenState.FAILED
        state.shouldRestoreChecksOnStart = false
        // The error text and stage are stored and the deadline removed before any view check, so
        // the failure is kept even when no view exists. Removing the deadline stops
        // resumeFromStoredDeadline from timing out again.
        prefs.edit {
            putInt(getErrorTitleKey(), textRes)
            putInt(getStageKey(), currentStage)
            remove(getDeadlineKey())
        }
        callback.setStep(textRes, animate)
        // Clears every pending task on the handler, including stageRunnable and any posted
        // completion task.
        handler.removeCallbacksAndMessages(null)

        if (!isViewAvailable()) {
            Logger.d("Skip error UI update, fragment view is not available")
            return
        }

        val context = views.statusBackgroundView().context
        views.errorTextView().setText(textRes)

        views.errorContainer().visibility = View.VISIBLE
        views.statusBackgroundView().clearColorFilter()
        views.statusBackgroundView().imageTintList =
            ColorStateList.valueOf(context.resources.getColor(R.color.bg_accent_disabled, null))
        views.statusIconView().imageTintList = null
        views.statusIconView().setImageResource(R.drawable.ic_symbol_triangle_exclamation)
        views.statusIconView().imageTintList =
            ColorStateList.valueOf(context.resources.getColor(R.color.icon_disabled, null))

        resetProgressView()
        // Stage widgets are hidden and the retry and action buttons are shown; showStageViews
        // reverses this.
        views.stageTitleView().visibility = View.GONE
        views.errorDetailsView().visibility = View.VISIBLE
        views.retryButton().visibility = View.VISIBLE
        views.actionButton().visibility = View.VISIBLE
        views.hintView()?.visibility = View.GONE
        views.progressBar().visibility = View.GONE
        views.finishedActionView()?.visibility = View.GONE
        views.finishedView()?.visibility = View.GONE
    }

    /**
     * Восстанавливает видимость представлений, относящихся к обычным стадиям.
     * @param resetProgress если true, сбрасывает анимацию заголовка через [resetProgressView].
     */
    fun showStageViews(resetProgress: Boolean) {
        if (resetProgress) resetProgressView()
        views.stageTitleView().visibility = View.VISIBLE
        views.errorDetailsView().visibility = View.GONE

        views.retryButton().visibility = View.GONE
        // The action button and hint follow the flags from views rather than a fixed state.
        views.actionButton().visibility = if (views.isActionButtonVisible()) View.VISIBLE else View.GONE
        views.hintView()?.visibility = if (views.isHintVisible()) View.VISIBLE else View.GONE
        views.progressBar().visibility = View.VISIBLE
        views.errorContainer().visibility = View.GONE
        views.finishedView()?.visibility = View.GONE
        views.finishedActionView()?.visibility = View.GONE
        views.optionalStageView()?.visibility = View.GONE
    }

    /**
     * Мгновенно показывает конкретную стадию (без анимации).
     * @param stage индекс стадии для отображения.
     */
    fun showStageInstant(stage: Int) {
        // Unlike showStage, nothing is cleared or stored and no wait is scheduled; only the screen
        // changes, with the progress set straight to the stage target.
        state.screenState = ScreenState.ADDING
        state.shouldRestoreChecksOnStart = false
        currentStage = stage
        showStageViews(resetProgress = true)

        views.stageTitleView().setText(config.holder.first[stage])
        views.progressBar().value = config.holder.second[stage]
    }

    /**
     * Возвращает ключ хранения стадии для текущего устройства.
     */
    fun getStageKey(): String =
        "${config.storagePrefix}_stage_${callback.getTitle()}"

    /**
     * Возобновляет ожидание стадии по сохраненному дедлайну.
     */
    fun resumeFromStoredDeadline() {
        handler.removeCallbacks(stageRunnable)
        val deadline = prefs.getLong(getDeadlineKey(), 0L)
        val now = System.currentTimeMillis()
        // A stored deadline of 0 or less means none was saved, so the current stage gets a full
        // new wait. A past deadline triggers the timeout at once. Otherwise only the remainder is
        // waited: a deadline 5000 ms ahead posts stageRunnable with 5000 ms.
        val decision: Any = if (deadline <= 0L) {
            ProcessMarker.SECONDARY
        } else {
            val remainingMs = deadline - now
            if (remainingMs <= 0L) {
                ProcessMarker.PRIMARY
            } else {
                WaitForDelay(remainingMs)
            }
        }
        when (decision) {
            ProcessMarker.SECONDARY -> scheduleStage(currentStage)
            // The timeout goes through handleEvent, so it has no effect unless state.isAdding is
            // true.
            ProcessMarker.PRIMARY -> handleEvent(StageEvent.TIMEOUT)
            is WaitForDelay -> handler.postDelayed(stageRunnable, decision.remainingMs)
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Переходит на указанную стадию сценария.
     *
     * @param stage Индекс стадии сценария мастера.
     */
    fun advanceToStage(stage: Int) {
        if (!state.isAdding) return

        // Indexes are checked against the title array only: with 5 titles, 5 and -1 are logged and
        // dropped.
        if (stage < 0 || stage >= config.holder.first.size) {
            Logger.e("Ignore stage %d outside config range (stageCount=%d)", stage, config.holder.first.size)
            return
        }

        // With ignoreOutdated, a repeated or earlier stage is dropped: at current stage 3, stages
        // 3 and 2 are ignored.
        if (config.ignoreOutdated && stage <= currentStage) {
            Logger.d("Ignore outdated adding stage: current=%d, new=%d", currentStage, stage)
            return
        }

        // currentStage is set before the view check, so the stage is kept and scheduled even
        // without a view.
        currentStage = stage

        if (!isViewAvailable()) {
            Logger.d("Skip UI update, fragment view is not available: stage=%d", stage)
            scheduleStage(stage)
            return
        }

        showStageViews(resetProgress = false)
        showTitle(config.holder.first[stage], animate = true)
        scheduleStage(stage)

        // Progress animates from its present value to the stage target over the stage duration,
        // after a running animation has reached its own target within 1000 ms.
        views.progressBar()
            .setValueAnimated(
                duration = config.holder.third[stage],
                value = config.holder.second[stage],
                interruptDuration = 1000L,
            )
    }
}

// The bar's value as the presenter reads and sets it.
private var CyberixProgressBar.value: Int
    get() = getValue()
    set(value) = setValue(value)

// The presenter's names for the accessors of the step layout (WizardViews).
private fun WizardViews.progressBar() = progressBar
private fun WizardViews.stageTitleView() = titleText
private fun WizardViews.actionButton() = actionButton
private fun WizardViews.retryButton() = primaryButton
private fun WizardViews.errorContainer() = container
private fun WizardViews.errorTextView() = descriptionText
private fun WizardViews.errorDetailsView() = secondaryText
private fun WizardViews.statusBackgroundView() = previewImage
private fun WizardViews.statusIconView() = iconImage
private fun WizardViews.hintView(): View? = captionText
private fun WizardViews.optionalStageView(): View? = primaryText
private fun WizardViews.finishedView(): View? = emptyView
private fun WizardViews.finishedActionView(): View? = secondaryButton
private fun WizardViews.isActionButtonVisible() = loading
private fun WizardViews.isHintVisible() = checked
