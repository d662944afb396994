/*
 * Routes callbacks from many UI and network interfaces to one target object, picked by the integer
 * kind given at construction. Each method casts target to the type it expects, so a dispatcher
 * must only receive the callbacks that match its target. One group of methods drives a four-dot
 * PIN indicator: digits fill dots in order, a full row reports the PIN, and an error mode blocks
 * input until it is reset. Other methods fill a call future exactly once, drive the camera
 * onboarding fragment through its stages, validate text fields and open house or bottom-sheet
 * screens. The rest wrap an AtomicBoolean as a one-shot flag.
 */
package app.callbacks

import app.dispatch.AlertsHost
import app.common.snackbar.AppUtils
import app.util.ResponseCallback
import app.util.ResponseStatus
import app.ui.binding.ButtonInputsBinding
import app.ui.binding.InputFormBinding
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.BaseBundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.disposable.Disposable
import app.session.SyncStateUtils
import app.more.binding.SocialButtonsBinding
import app.handler.adapter.DeviceSetupHelper
import app.ui.stage.DeviceSetupView
import app.ui.stage.StageProgressPresenter
import stories.StoriesPageListener
import stories.StoryCategory
import app.media.AppHelpers
import app.text.StringUtils
import app.archive.DownloadViewModel
import app.camera2.ArchiveCellUi
import app.camera2.ArchiveDownloadSlotUpdate
import app.camera2.Idle
import app.camera2.RecordKey
import logging.Logger3
import coroutines.CoroutineLauncher
import app.camera3.ScreenController
import fragments.BaseFragment
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import app.ui.widgets.BottomSheetFragment
import app.ui.widgets.Callback
import app.ui.widgets.TextInputListener
import app.ui.widgets.ValueChangeListener
import app.audio.CameraHost
import app.audio.ProcessFragmentHolder
import app.camera.webrtc.CameraStateCallback
import app.holder.ComponentHolder
import org.cyberix.android.app.smart_home.ui.activity.PinCodeActivity
import org.cyberix.android.app.smart_home.ui.activity.PinCodeSheet
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import forms.LoginForm
import org.cyberix.android.app.smart_home.ui.activity.devices.onDeviceAdded
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRManualNamingFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.setup.IRDeviceTypeFragment
import org.cyberix.android.app.smart_home.ui.activity.home.houseInfo.HouseInfoActivity
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.RootMainFragment
import org.cyberix.android.app.smart_home.ui.view.indicator_dots.CustomDotsView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixEditTextInputWithBanner
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.feature.camera.ui.onboarding.CameraProcessFragment
import org.cyberix.android.iotapi.entity.account.PlatformVersion
import org.cyberix.android.iotapi.entity.house.HouseInfo
import house.HouseItemListener
import house.ShellHouse
import app.alarm.IrExpandBaseInfoFragment
import sl.InputCallback
import ta.AlertActionHandler
import ta.ExtendedItemAnimator
import app.ui.auth.SerialNumberInputFragment
import app.house2.TimezonePickerFragment
import app.devicegroup2.ResultMapper
import app.wizard.flow.FinishMode
import app.wizard.flow.StageEvent
import app.dashboard.HomeFragment
import feature.settings.group.GroupCreationFragment
import feature.settings.group.GroupTitleFragment
import feature.settings.group.RoomSummaryFragment
import xd.DefaultTarget
import app.cytador.HousesBottomSheet
import ya.CallFuture
import ya.Failure
import ya.ResultFuture
import ze.Action2

// kind selects which of the callbacks below is meant to drive the target object
class ActionDispatcher(
    val kind: Int,
    val target: Any
) : Action2,
    InputCallback,
    AlertActionHandler,
    Callback,
    TextInputListener,
    DeviceSetupView,
    CameraStateCallback,
    ResponseCallback,
    ValueChangeListener,
    StoriesPageListener,
    HouseItemListener {

    /**
     * Kind 28 gets the shared DefaultTarget instance. Any other kind gets its own AtomicBoolean
     * starting false, which is the only target the flag methods clearFlag, isFlagSet and
     * trySetFlag can cast.
     */
    constructor(kind: Int) : this(
        kind = kind,
        target = if (kind == 28) {
            DefaultTarget.instance
        } else {
            AtomicBoolean(false)
        }
    )

    /**
     * Lowers the flag so that the next trySetFlag call can succeed again.
     */
    fun clearFlag() {
        val flag = target as AtomicBoolean
        flag.set(false)
    }

    fun isFlagSet(): Boolean {
        val flag = target as AtomicBoolean
        return flag.get()
    }

    /**
     * Resets the slot for this cell's start and end times to Idle by posting a new update to the
     * view model's state; the record key carries a null third field.
     */
    fun onCellSelected(cell: ArchiveCellUi) {
        val vm = target as DownloadViewModel
        vm.mutableState.postValue(
            ArchiveDownloadSlotUpdate(
                RecordKey(cell.startTime, cell.endTime, null),
                Idle.instance
            )
        )
    }

    /**
     * Deletes the newest PIN digit, but only while error mode is off. A full row of 4 is cleared
     * in one step through resetDots instead. For example, state 3 becomes 2 and dot 2 gets
     * drawable 0. Once state reaches 0 the owner is told the PIN is empty.
     */
    fun removeLastDot() {
        val dotsView = target as CustomDotsView
        if (!dotsView.selectionEnabled) {
            var count = dotsView.state
            if (count == 4) {
                resetDots()
                return
            }
            // The zero check keeps the index from going below the first dot when there is nothing
            // to remove.
            if (count != 0) {
                count--
                dotsView.state = count
                dotsView.dots[count].background = dotsView.getDotDrawable(0)
            }
            if (dotsView.state == 0) {
                dotsView.owner.onPinEmpty()
            }
        }
    }

    /**
     * Clears the whole PIN row. This is the only step here that turns error mode back off, so
     * digit entry starts working again after showErrorDots.
     */
    fun resetDots() {
        val dotsView = target as CustomDotsView
        dotsView.state = 0
        dotsView.selectionEnabled = false
        var index = 0
        while (index < 4) {
            // Dots are found by the tags "dot0" to "dot3" rather than through the dots array, so
            // the four views must carry these tags.
            dotsView.findViewWithTag<View>("dot$index").background = dotsView.getDotDrawable(0)
            index++
        }
        dotsView.owner.onPinEmpty()
    }

    /**
     * Paints all four dots with drawable 2 and shakes the row sideways. The digit count and error
     * mode are left unchanged.
     */
    fun shakeDots() {
        val dotsView = target as CustomDotsView
        var index = 0
        while (index < 4) {
            dotsView.findViewWithTag<View>("dot$index").background = dotsView.getDotDrawable(2)
            index++
        }
        // The offsets shrink step by step: ±6 dp, then ±4, then ±2, then back to 0. This gives a
        // damped shake over the 400 ms set below.
        val objAnim = ObjectAnimator.ofFloat(
            dotsView, "translationX",
            0.0f,
            dotsView.dpToPx(6),
            -dotsView.dpToPx(6),
            dotsView.dpToPx(4),
            -dotsView.dpToPx(4),
            dotsView.dpToPx(2),
            -dotsView.dpToPx(2),
            0.0f
        )
        objAnim.setDuration(400L)
        objAnim.start()
    }

    /**
     * Turns on error mode and paints every dot with drawable 3. While the mode is on,
     * onDigitEntered and removeLastDot do nothing until resetDots runs.
     */
    fun showErrorDots() {
        val dotsView = target as CustomDotsView
        dotsView.selectionEnabled = true
        var index = 0
        while (index < 4) {
            dotsView.findViewWithTag<View>("dot$index").background = dotsView.getDotDrawable(3)
            index++
        }
    }

    /**
     * Raises the flag only if it was down. Of several callers racing after a clearFlag, exactly
     * one gets true and the rest get false.
     */
    fun trySetFlag(): Boolean {
        val boolAtomic = target as AtomicBoolean
        return boolAtomic.compareAndSet(false, true)
    }

    /**
     * The target is a boolean callback: declining passes false, and onAccept passes true.
     */
    override fun onDecline() {
        (target as (Boolean) -> Unit).invoke(false)
    }

    /**
     * Dismissing does not call the boolean callback at all, so the target hears only explicit
     * accept or decline.
     */
    override fun onDismiss() {}

    /**
     * Hands the disposable to the presenter's disposables collection instead of keeping it here.
     */
    override fun forwardEvent(disposable: Disposable) {
        val presenter = target as PlatformVersionPresenter
        presenter.disposables.add(disposable)
    }

    /**
     * Each branch must match the kind's target type. Any kind not listed falls through to the
     * RoomSummaryFragment branch.
     */
    override fun onTextChanged(s: String) {
        when (kind) {
            5 -> {
                val fragment = target as SerialNumberInputFragment
                val binding = fragment.binding!!
                (binding.input as CyberixEditTextInput).setError(null)
                val binding1 = fragment.binding!!
                (binding1.button as CyberixButton).isEnabled = s.length == 10
            }
            6 -> {
                val helper = target as LoginForm
                (helper.secondary as CyberixEditTextInput).setError(null)
                (helper.primary as CyberixEditTextInput).setError(null)
            }
            7 -> {
                val helper = target as DeviceSetupHelper
                val holder = helper.contextSupplier as InputFormBinding
                // Input is ignored once the helper's stage has changed.
                if (!helper.stageChanged) {
                    // Text over 30 characters is written back as its first 30; for example, 35
                    // characters are cut to 30. On that pass the submit button is left as it is.
                    // Text of 1 to 30 characters enables the button, and empty text disables it.
                    if (s.length > 30) {
                        val input = holder.inputField
                        val substring = s.substring(0, 30)
                        input.setText(substring)
                    } else {
                        val submit = holder.submitButton
                        val enabled = s.length > 0
                        submit.setEnabled(enabled)
                    }
                }
            }
            9 -> {
                val fragment = target as TimezonePickerFragment
                // Filters the timezone list by the typed text on every change.
                fragment.adapter.filter(s)
            }
            13 -> {
                val port = target as ScreenController
                (port.state as CyberixEditTextInput).setError(null)
            }
            14 -> {
                val holder = target as ComponentHolder
                (holder.third as CyberixEditTextInput).setError(null)
            }
            15 -> {
                val binding = target as SocialButtonsBinding
                binding.input.setError(null)
            }
            16 -> {
                val binding = target as ButtonInputsBinding
                binding.firstInput.setError(null)
                binding.secondInput.setError(null)
            }
            19 -> {
                val fragment = target as IRManualNamingFragment
                val binding = fragment.binding!!
                (binding.confirmButton as CyberixButton).isEnabled = s.length > 0
                val binding1 = fragment.binding!!
                (binding1.adapterHolder as CyberixEditTextInputWithBanner).hideBanner()
            }
            25 -> {
                val fragment = target as GroupCreationFragment
                // Titles over 100 characters are cut back to 100. Only text within the limit
                // clears the busy flag, the error and the banner, which 8 (View.GONE) hides, and
                // then recomputes the save state.
                if (s.length > 100) {
                    val input = fragment.getBinding().titleField as CyberixEditTextInput
                    val substring = s.substring(0, 100)
                    input.setText(substring)
                } else {
                    fragment.busy = false
                    (fragment.getBinding().titleField as CyberixEditTextInput).setError(null)
                    (fragment.getBinding().banner as CyberixBanner).setVisibility(8)
                    fragment.updateSaveState()
                }
            }
            26 -> {
                val fragment = target as GroupTitleFragment
                (fragment.getBinding().banner as CyberixBanner).setVisibility(8)
                val submit = fragment.getBinding().submitButton as CyberixButton
                val text = (fragment.getBinding().titleInput as CyberixEditTextInput).getText()
                // The button state is read from the input field's own text, not from s; text of
                // only whitespace keeps it disabled.
                submit.setEnabled(!StringUtils.isBlank(text))
            }
            else -> {
                val fragment = target as RoomSummaryFragment
                // Names over 100 characters are cut to the first 100. Otherwise saving is allowed
                // only for text that is not blank.
                if (s.length > 100) {
                    val nameInput = fragment.getBinding().nameInput as CyberixEditTextInput
                    val substring = s.substring(0, 100)
                    nameInput.setText(substring)
                } else {
                    fragment.setSaveEnabled(!StringUtils.isBlank(s))
                }
            }
        }
    }

    /**
     * Logs the version twice, first its version field and then the whole object, and only then
     * forwards it to the presenter's listener.
     */
    override fun onPlatformVersion(value: Any) {
        val version = value as PlatformVersion
        val logger = Logger3.instance
        logger.info("platformVersion1 %s", version.version)
        logger.info("platformVersion2 %s", AppUtils.toLogString(version))
        val presenter = target as PlatformVersionPresenter
        presenter.listener.onPlatformVersion(version)
    }

    override fun onAccept() {
        (target as (Boolean) -> Unit).invoke(true)
    }

    /**
     * The title always comes from the wrapped camera onboarding fragment.
     */
    override fun getTitle(): String {
        val fragment: CameraProcessFragment = (target as ProcessFragmentHolder).fragment
        return fragment.getTitleText()
    }

    /**
     * A house that findHouse cannot resolve is ignored, and the list stays open. For a resolved
     * house, the list is hidden whether or not the detail screen opened.
     */
    override fun onHouseClicked(house: ShellHouse) {
        val sheet = target as HousesBottomSheet
        val info: HouseInfo? = HousesBottomSheet.findHouse(sheet, house)
        if (info != null) {
            val root = sheet.click as RootMainFragment
            // While the API manager is locked, the user only gets the locked message, and no
            // screen is launched.
            if (root.apiManager.isLocked()) {
                (root.activity as SmartHomeBaseActivity).showLockedMessage()
            } else {
                val intent = Intent(root.requireContext(), HouseInfoActivity::class.java)
                // Local house actions are offered only in cloud mode for a house that belongs to
                // the local platform. In local mode this extra is always false.
                intent.putExtra(
                    "show_local_house_actions",
                    !app.network2.SslSocketFactoryProvider.isOfflineMode() && info.isLocalPlatformHouse()
                )
                // The house id sent must match the active mode: the local id in local mode, the
                // cloud id otherwise.
                if (app.network2.SslSocketFactoryProvider.isOfflineMode()) {
                    intent.putExtra("house_id", info.getHouseId())
                } else {
                    intent.putExtra("house_id", info.getHouseIdCloud())
                }
                root.houseInfoLauncher.launch(intent)
            }
            root.hideHouseList()
        }
    }

    /**
     * Returns an iterator over the text built from this dispatcher, the alerts host and the
     * sequence, with a start value of 0.
     */
    override fun splitSequence(
        alertsHost: AlertsHost,
        charSequence: CharSequence
    ): Iterator<Any?> {
        return ExtendedItemAnimator(this, alertsHost, charSequence, 0)
    }

    /**
     * The state moves from null only once, so whichever comes first, a status here or an IO
     * failure in onIoError, completes the future. Later calls are dropped.
     */
    override fun updateState(responseStatus: ResponseStatus) {
        val future = target as CallFuture
        if (ResultFuture.STATE_UPDATER.compareAndSetValue(future, null, responseStatus)) {
            ResultFuture.complete(future)
        }
    }

    /**
     * Cancellation neither sets a state nor completes the future.
     */
    override fun onCancelled() {}

    /**
     * Wraps the exception in a Failure and completes the future only if no status or failure was
     * stored before.
     */
    override fun onIoError(ioException: IOException) {
        val future = target as CallFuture
        val failure = Failure(ioException)
        if (ResultFuture.STATE_UPDATER.compareAndSetValue(future, null, failure)) {
            ResultFuture.complete(future)
        }
    }

    /**
     * Unlike onHouseClicked, this switches to the house directly through selectHouse with false,
     * and an unknown house is ignored.
     */
    override fun onHouseSelected(house: ShellHouse) {
        val sheet = target as HousesBottomSheet
        val info: HouseInfo? = HousesBottomSheet.findHouse(sheet, house)
        if (info != null) {
            val root = sheet.click as RootMainFragment
            root.selectHouse(info, false)
        }
    }

    /**
     * The error view is hidden before the process restarts, so a new error can be shown again.
     */
    override fun onRetry() {
        val fragment: CameraProcessFragment = (target as ProcessFragmentHolder).fragment
        fragment.hideError()
        fragment.startProcess()
    }

    /**
     * Adds one digit while error mode is off. A row that is already full is cleared first, so a
     * fifth press starts a new PIN. For example, state 2 with digit 7 paints dots[2] with drawable
     * 1, stores pinDigits[2] = 7 and moves state to 3. The fourth digit brings state to 4 and
     * passes the assembled PIN to the owner.
     */
    fun onDigitEntered(digit: Int) {
        val dotsView = target as CustomDotsView
        if (!dotsView.selectionEnabled) {
            if (dotsView.state == 4) {
                dotsView.state = 0
                var index = 0
                while (index < 4) {
                    dotsView.findViewWithTag<View>("dot$index").background = dotsView.getDotDrawable(0)
                    index++
                }
            }
            val current = dotsView.state
            if (current < 4) {
                dotsView.dots[current].background = dotsView.getDotDrawable(1)
                val position = dotsView.state
                dotsView.pinDigits[position] = digit
                val owner = dotsView.owner
                val newLength = position + 1
                // The owner's kind decides which screen shows the remove button: kind 0 means a
                // PinCodeActivity, which also records that the button is shown; any other kind
                // means a PinCodeSheet.
                when (owner.kind) {
                    0 -> {
                        val activity = owner.target as PinCodeActivity
                        Logger3.instance.debug("Pin changed, new length $newLength")
                        if (newLength > 0) {
                            activity.findViewById<View>(R.id.removeBtn).setVisibility(0)
                            activity.isRemoveShown = true
                        }
                    }
                    else -> {
                        if (newLength > 0) {
                            (owner.target as PinCodeSheet).removeButton.setVisibility(0)
                        }
                    }
                }
                // The count goes up only after the digit is stored at the old position, so state
                // always equals the number of digits filled.
                dotsView.state++
            }
            // This check sits outside the branch above, so it also fires when a digit arrives with
            // the row already full and error mode off.
            if (dotsView.state == 4) {
                dotsView.owner.onInput(CustomDotsView.getPin(dotsView))
            }
        }
    }

    /**
     * Errors are only logged; no UI state changes.
     */
    override fun onError(th: Throwable) {
        Logger3.error(th)
    }

    // Restarts the initial check unless the stored deadline has already passed
    override fun checkTimeout() {
        // The deadline is read through the presenter the process's secondary dispatcher holds. A
        // stored value of 0, also the default when none is saved, means no deadline, and then
        // nothing happens.
        val fragment: CameraProcessFragment = (target as ProcessFragmentHolder).fragment
        val presenter = (fragment.process.secondary as ActionDispatcher).target as StageProgressPresenter
        if (presenter.prefs.getLong(presenter.timeoutKey(), 0L) > 0L) {
            val presenter2 = (fragment.process.secondary as ActionDispatcher).target as StageProgressPresenter
            val deadline = presenter2.prefs.getLong(presenter2.timeoutKey(), 0L)
            // For example, a deadline 500 ms in the past sends TIMEOUT and stops, while one 1000
            // ms ahead restarts the check below.
            if (deadline > 0L && deadline <= System.currentTimeMillis()) {
                fragment.process.dispatch(StageEvent.TIMEOUT)
                return
            }
            (fragment.process.primary as StageProgressPresenter).resetTimeout()
            // The old check job is cancelled before the new one is launched and stored, so only
            // one check coroutine runs at a time.
            fragment.cancelJob()
            fragment.checkJob = CoroutineLauncher.launch(
                fragment.lifecycleScope,
                null,
                null,
                androidx.lifecycle.p0_2(fragment, null, 4),
                3
            )
            fragment.process.dispatch(StageEvent.INITIAL_CHECK_REQUIRED)
        }
    }

    /**
     * Only a final step reports the camera device as added and refreshes its settings. Every step
     * cancels the check job, closes the controller's screen and resets the title to the fragment's
     * title text.
     */
    override fun setStep(step: Int, isFinal: Boolean) {
        val fragment: CameraProcessFragment = (target as ProcessFragmentHolder).fragment
        if (isFinal) {
            onDeviceAdded((fragment.requireActivity() as CameraHost).cameraController().device)
            (fragment.requireActivity() as CameraHost).cameraController().device.getSettings().refresh()
        }
        fragment.cancelJob()
        (fragment.requireActivity() as CameraHost).cameraController().closeScreen()
        (fragment.requireActivity() as CameraHost).cameraController().setTitle(fragment.getTitleText())
    }

    /**
     * An unfinished process without the CAMERA_DEVICE_CONFIRMED argument finishes with the given
     * mode, and FINAL also stops the job and closes the screen first. A completed process, or one
     * whose arguments confirm the device, confirms the device instead.
     */
    override fun onStateChanged(mode: FinishMode) {
        val fragment: CameraProcessFragment = (target as ProcessFragmentHolder).fragment
        if (!(fragment.process.primary as StageProgressPresenter).state.completed) {
            val arguments: BaseBundle? = fragment.argumentsBundle
            if (arguments == null || !arguments.getBoolean("CAMERA_DEVICE_CONFIRMED", false)) {
                if (mode == FinishMode.FINAL) {
                    fragment.cancelJob()
                    (fragment.requireActivity() as CameraHost).cameraController().closeScreen()
                }
                fragment.onFinish(mode)
                return
            }
        }
        (fragment.process.primary as StageProgressPresenter).confirmDevice()
    }

    override fun scrollStories(direction: Int) {
        val home = target as HomeFragment
        val fragmentManager = home.childFragmentManager
        val list = home.storiesViewModel.getLoadedStories(StoryCategory.ADVANCED)
        // At most the first 7 ADVANCED stories are passed on; for example, 10 stories give indices
        // 0 to 6, and 3 stories give all three.
        val endIdx = minOf(list.size, 7)
        app.helpers.MiscHelpers.showStories(fragmentManager, list.subList(0, endIdx), direction, false, true)
    }

    override fun execute() {
        val fragment: BaseFragment = target as IRDeviceTypeFragment
        val fragmentManager = fragment.childFragmentManager
        // Nothing is shown while any BottomSheetFragment is already in the child manager, so
        // repeated taps cannot stack sheets.
        if (!AppUtils.isFragmentShown(fragmentManager, BottomSheetFragment::class.java)) {
            val sheet = AppHelpers.createSheet(
                IrExpandBaseInfoFragment(),
                null,
                false,
                false,
                false,
                R.drawable.bg_round_corner_bottom_sheet,
                2
            )
            sheet.onResult = ResultMapper(2)
            sheet.show(fragment.childFragmentManager, "")
        }
    }

    /**
     * Stops the check job and closes the controller's screen without finishing or changing the
     * process state.
     */
    override fun reset() {
        val fragment: CameraProcessFragment = (target as ProcessFragmentHolder).fragment
        fragment.cancelJob()
        (fragment.requireActivity() as CameraHost).cameraController().closeScreen()
    }

}
