/*
 * Routes callbacks from many unrelated interfaces to a single `target` object, casting it to
 * whatever type each callback needs. `kind` picks the branch in methods that serve several
 * screens, such as `onTextChanged`, `handleError`, `onUpdate` and `onClose`. Every other method
 * assumes `target` already has the one type it casts to, and fails with a `ClassCastException`
 * otherwise. The object keeps no state besides `kind` and `target`, so each callback simply
 * forwards to the target's own fields and methods.
 */
package app.handler.adapter

import android.content.Intent
import android.media.MediaCodec
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.widget.EditText
import android.widget.Toast
import api.connection.StorageZone
import app.session.StorageHelper
import com.google.android.material.behavior.SwipeDismissBehavior
import app.ui.stage.DeviceSetupView
import app.scripts.templates.ScriptTemplatesCallback
import app.scripts.templates.ScriptTemplatesListFragment
import app.scripts.templates.ScriptsMainHost
import app.session2.StorageRecord
import app.session2.StorageSchema
import stories.PlaybackListener
import io.appmetrica.analytics.AppMetrica
import j2.q0_2
import j2.r0_2
import j2.v0_2
import java.io.Serializable
import java.security.MessageDigest
import java.util.stream.Collectors
import app.ui.widgets.Callback
import app.ui.widgets.TextInputListener
import app.ui.widgets.ValueChangeListener
import app.audio.RouterCheckListener
import app.home2.HomeViewModel
import app.util3.AnalyticsHelper
import org.cyberix.android.app.smart_home.ui.activity.devices.RefreshCallback
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.ChooseDeviceClassFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.DeviceProcessAddingFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.EndSetupFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.cameras.MQTTCameraSoundGenFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks.b_2
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.router.RouterFoundFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.zway.ActivateZwaveFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.zway.FragmentZwaveProcessAdding
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.zway.PatternsZWaveFragment
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.ScriptsMainFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptTemplatesActivity
import org.cyberix.android.app.smart_home.ui.activity.scripts.templates.ScriptTemplatesFragment2
import org.cyberix.android.app.smart_home.ui.activity.scripts.x1_2
import org.cyberix.android.app.smart_home.ui.view.StatusRouter
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixEditTextInputWithBanner
import org.cyberix.android.core.ui.CyberixTextInputWithChipsLayout
import org.cyberix.android.iotapi.entity.account.UserInfo
import org.cyberix.android.iotapi.entity.script.ScriptTemplateItem
import q1.s0_2
import app.wizard.flow.AddingMode
import app.wizard.flow.AddingStatus

/** Forwards callbacks to [target]; [kind] selects how the target is treated. */
class MultiTargetHandler(
    @JvmField val kind: Int,
    @JvmField var target: Any?,
) : q0_2,
    TextInputListener,
    DeviceSetupView,
    ValueChangeListener,
    Callback,
    ScriptTemplatesCallback,
    ze.k_2,
    RouterCheckListener,
    PlaybackListener,
    g2.m_2,
    h8.d_2,
    RefreshCallback,
    s0.p_2 {

    /**
     * With kind 24 the target starts as null, and every other kind gets a fresh empty
     * `SparseArray`. Any method that casts `target` therefore fails until a real target is
     * assigned.
     */
    constructor(kind: Int) : this(kind, if (kind == 24) null else SparseArray<Any>())

    /**
     * Fixes `kind` at 10 and keeps the `Serializable` itself as the target.
     */
    constructor(serializable: Serializable) : this(10, serializable)

    /**
     * Fixes `kind` at 15 and stores whatever `g1.a_2` builds from the `EditText` as the target,
     * not the field itself.
     */
    constructor(text: EditText) : this(15, g1.a_2(text))

    private fun prepare() {
    }

    private fun applyItems(list: List<*>) {
    }

    private fun release() {
    }

    /**
     * Asks the hosting scripts screen to reload its templates. When the fragment's `p0()` is not a
     * `ScriptsMainHost`, nothing happens.
     */
    override fun onDismissed() {
        val host = (target as ScriptTemplatesListFragment).p0() as? ScriptsMainHost
        if (host != null) {
            (host as ScriptsMainFragment).refreshTemplates()
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun computeChecksum(): String {
        // Builds a SHA-256 digest over every `StorageSchema` entry in declaration order, so
        // reordering the schema changes the result even when the stored data is the same.
        val helper = target as StorageHelper
        val instance = MessageDigest.getInstance("SHA-256")
        for (pair in StorageSchema.entries as List<jg.h<*, *>>) {
            val key = pair.a as String
            val zone = pair.b as StorageZone
            val charset = fh.a_2.a
            instance.update(key.toByteArray(charset))
            val version = helper.getVersion(key)
            // A missing version is hashed as "v-1" and version 3 as "v3", so an absent version and
            // an explicit -1 give the same bytes.
            instance.update(("v" + (version ?: -1)).toByteArray(charset))
            val result = helper.read(key, zone)
            // Only when `jg.j_2.a` returns null is the result read as a list of records. Otherwise
            // the marker "unreadable" is hashed in its place, so a failed read still changes the
            // digest.
            if (jg.j_2.a(result) == null) {
                for (record in result as List<StorageRecord>) {
                    val recordCharset = fh.a_2.a
                    instance.update(record.name.toByteArray(recordCharset))
                    // Record values are joined with "," before hashing, so ["a","b"] and ["a,b"]
                    // yield identical bytes.
                    instance.update(kg.i.B0(record.values as Iterable<*>, ",", null, null, null, 62).toByteArray(recordCharset))
                    instance.update(record.state.toString().toByteArray(recordCharset))
                }
                continue
            }
            instance.update("unreadable".toByteArray(charset))
        }
        // Turns the digest bytes into a string with `kg.h.v0`, using an empty separator and the
        // per-byte transform from `ak.b_2(28)`.
        return kg.h.v0(instance.digest(), "", ak.b_2(28), 30)
    }

    fun reset() {
        val period = target as m_2
        // Continues only once every child period has been prepared.
        if (--period.r > 0) {
            return
        }
        // First pass only counts groups so the array can be sized exactly. With children holding 2
        // and 3 groups, `count` is 5.
        var count = 0
        for (child in period.t) {
            child.t()
            count += child.I.a
        }
        val groups = arrayOfNulls<s0_2>(count)
        var index = 0
        // Second pass copies groups in child order into one flat array. With the 2+3 example, the
        // first child fills indices 0–1 and the second fills 2–4.
        for (child in period.t) {
            child.t()
            val length = child.I.a
            var i = 0
            while (i < length) {
                child.t()
                groups[index] = child.I.a(i)
                i++
                index++
            }
        }
        // The merged groups are stored before `period.q.z` is notified, so the callee already sees
        // the finished value.
        period.s = v0_2(groups)
        period.q.z(period)
    }

    fun handleError(th: Throwable) {
        when (kind) {
            4 -> {
                // Kind 4 logs the error and then reports false to the `b_2` hook.
                timber.log.Timber.e(th)
                (target as b_2).invoke(false)
            }
            28 -> {
                val fragmentZwaveProcessAdding = target as FragmentZwaveProcessAdding
                // Clears the in-progress flag before `onNextScreen`, so the step does not finish
                // while still marked busy.
                fragmentZwaveProcessAdding.inProgress = false
                timber.log.Timber.e(th)
                fragmentZwaveProcessAdding.onNextScreen()
            }
            else -> {
                val patternsZWaveFragment = target as PatternsZWaveFragment
                // This fallback branch covers every kind other than 4 and 28 and treats the target
                // as `PatternsZWaveFragment`.
                Toast.makeText(patternsZWaveFragment.requireContext(), R.string.error, 0).show()
                patternsZWaveFragment.onNextScreen()
            }
        }
    }

    fun scheduleRefresh() {
        (target as g8.m_2).o.m.post(c9.b_2(7, this))
    }

    fun deliverResult(obj: Any?) {
        (target as gb.h).j(obj)
    }

    fun deliverError(exc: Exception) {
        (target as gb.h).k(exc)
    }

    override fun onUpdate() {
        when (kind) {
            // Kind 22 treats an update as a router failure: it marks the status as `ERROR` and
            // then finishes the step. Any other kind only stops the Z-Wave progress.
            22 -> {
                val routerFoundFragment = target as RouterFoundFragment
                routerFoundFragment.status = StatusRouter.ERROR
                routerFoundFragment.onNextScreen()
            }
            else -> (target as ActivateZwaveFragment).stopProgress()
        }
    }

    /**
     * `b` and `c` forward unchanged to a target that implements the same `ze.k_2` interface.
     */
    override fun b() {
        (target as ze.k_2).b()
    }

    override fun c(disposable: bf.b_2) {
        (target as ze.k_2).c(disposable)
    }

    override fun onTextChanged(text: String) {
        when (kind) {
            // Kind 2 filters the device-class adapter by the typed text and then rebuilds the
            // list.
            2 -> {
                val chooseDeviceClassFragment = target as ChooseDeviceClassFragment
                chooseDeviceClassFragment.deviceClassAdapter.filter(text)
                chooseDeviceClassFragment.updateList()
            }
            5 -> {
                // Kind 5 clears the banner error before validating again, so a stale error never
                // stays next to a fixed name.
                val endSetupFragment = target as EndSetupFragment
                (endSetupFragment.vb.d as CyberixEditTextInputWithBanner).clearError()
                endSetupFragment.validateName()
            }
            else -> {
                val layout = target as CyberixTextInputWithChipsLayout
                layout.setInputText(text)
                // The first keystroke after the limit was hit only clears the flag and reports
                // whether text is present. The error callback is not cleared on this path.
                if (layout.limitReached) {
                    layout.limitReached = false
                    layout.onTextChange?.invoke(text.length > 0)
                } else {
                    layout.onError?.invoke(false)
                    if (!layout.customInput) {
                        var found: Any? = null
                        // Finds the first option whose display value equals the typed text
                        // exactly. Its key becomes the selection, or "" when nothing matches.
                        for (option in layout.options) {
                            if (text == (option as jg.h<*, *>).b) {
                                found = option
                                break
                            }
                        }
                        val pair = found as jg.h<*, *>?
                        layout.selectedKey = (pair?.a as String?) ?: ""
                        layout.refreshChips()
                        layout.onCheckedChange?.invoke(layout.selectedKey)
                        // Reports true for any non-empty text, for example "ab" gives true and ""
                        // gives false.
                        layout.onTextChange?.invoke(text.length > 0)
                        return
                    }
                    // With custom input allowed, chips and selection stay as they are, and only
                    // the emptiness state is reported.
                    layout.onTextChange?.invoke(text.length > 0)
                }
            }
        }
    }

    override fun e(value: Any?) {
        val response = value as retrofit2.Response?
        val observer = target as ze.k_2
        if (response == null) {
            // A null response is thrown as `NullPointerException` instead of being forwarded.
            throw NullPointerException("response == null")
        }
        // A non-null response itself is not passed on. The observer always receives `dr.e_2(0)`.
        observer.e(dr.e_2(0))
    }

    override fun onClose() {
        // Only kind 22 reacts to closing: it marks the router check `SUCCESSFUL` and then finishes
        // the step.
        when (kind) {
            22 -> {
                val routerFoundFragment = target as RouterFoundFragment
                routerFoundFragment.status = StatusRouter.SUCCESSFUL
                routerFoundFragment.onNextScreen()
            }
            else -> return
        }
    }

    override fun flush() {
    }

    override fun getTitle(): String {
        // Takes the title from the host of the device-adding fragment, so the host must be
        // attached when this is called.
        return (target as DeviceProcessAddingFragment).requireHost().getTitle()
    }

    override fun h(index: Int, size: Int, flags: Int, timeUs: Long) {
        (target as MediaCodec).queueInputBuffer(index, 0, size, timeUs, flags)
    }

    override fun i(index: Int, cryptoInfo: y1.b_2, timeUs: Long, flags: Int) {
        (target as MediaCodec).queueSecureInputBuffer(index, 0, cryptoInfo.i, timeUs, flags)
    }

    override fun onTemplateSelected(templateItem: ScriptTemplateItem) {
        val fragment = target as ScriptTemplatesListFragment
        // A template counts as available when its group title equals the localized "available
        // templates" string. This decides both the filter mode and the screen title.
        val available = fragment.I(R.string.available_templates) == templateItem.getGroupTitle()
        val host = fragment.p0() as? ScriptsMainHost
        if (host != null) {
            val scriptsMainFragment = host as ScriptsMainFragment
            // In demo mode the restriction notice is shown and no screen opens.
            if (scriptsMainFragment.mHomeViewModel.isDemoMode()) {
                scriptsMainFragment.showDemoRestriction()
                return
            }
            com.bumptech.glide.c_2.w(scriptsMainFragment.o0())
            val list = if (available) {
                val scriptViewModel = scriptsMainFragment.mScriptViewModel
                // `x1_2` mode 0 keeps the available templates and mode 1 keeps the rest. Both
                // filter the same `templates` list.
                scriptViewModel.templates.stream().filter(x1_2(scriptViewModel, 0)).collect(Collectors.toList())
            } else {
                val scriptViewModel = scriptsMainFragment.mScriptViewModel
                scriptViewModel.templates.stream().filter(x1_2(scriptViewModel, 1)).collect(Collectors.toList())
            }
            // The filtered list goes through a static field, not the intent, so it must be set
            // before the activity starts reading it.
            ScriptTemplatesFragment2.templateItems = list
            val intent = Intent(scriptsMainFragment.m0(), ScriptTemplatesActivity::class.java)
            intent.addFlags(67108864)
            // The title extra follows the same available/other split that picked the filter mode.
            intent.putExtra("title", scriptsMainFragment.I(if (available) R.string.available_templates else R.string.string_without_devices))
            scriptsMainFragment.templateLauncher.a(intent)
        }
    }

    override fun onLimitReached() {
        when (kind) {
            // Kind 5 ignores the limit event.
            5 -> {
            }
            else -> {
                val layout = target as CyberixTextInputWithChipsLayout
                // Sets the flag that `onTextChanged` checks, so the next keystroke clears the
                // error state instead of matching options.
                layout.limitReached = true
                layout.onError?.invoke(true)
            }
        }
    }

    override fun onEditScript(scriptTemplateItem: ScriptTemplateItem) {
        val fragment = target as ScriptTemplatesListFragment
        // Logs "scenarios_catalog_done" or "scenarios_catalog_undone" to both `AnalyticsHelper`
        // and `AppMetrica`. Demo and endless-demo users get a "demo_" prefix, for example
        // "demo_scenarios_catalog_done".
        if (scriptTemplateItem.isDone()) {
            val context = fragment.o0()
            val role = HomeViewModel.getInstance().getUserInfo().getRole()
            val str = if (role == UserInfo.Role.DEMO_USER || role == UserInfo.Role.ENDLESS_DEMO_USER) "demo_" else ""
            AnalyticsHelper.report(context, "ScriptsAnalytics", str + "scenarios_catalog_done")
            val role2 = HomeViewModel.getInstance().getUserInfo().getRole()
            AppMetrica.reportEvent((if (role2 == UserInfo.Role.DEMO_USER || role2 == UserInfo.Role.ENDLESS_DEMO_USER) "demo_" else "") + "scenarios_catalog_done")
        } else {
            val context = fragment.o0()
            val role3 = HomeViewModel.getInstance().getUserInfo().getRole()
            val str2 = if (role3 == UserInfo.Role.DEMO_USER || role3 == UserInfo.Role.ENDLESS_DEMO_USER) "demo_" else ""
            AnalyticsHelper.report(context, "ScriptsAnalytics", str2 + "scenarios_catalog_undone")
            val role4 = HomeViewModel.getInstance().getUserInfo().getRole()
            AppMetrica.reportEvent((if (role4 == UserInfo.Role.DEMO_USER || role4 == UserInfo.Role.ENDLESS_DEMO_USER) "demo_" else "") + "scenarios_catalog_undone")
        }
        // Analytics are sent even when demo mode then blocks the editor from opening.
        val host = fragment.p0() as? ScriptsMainHost
        if (host != null) {
            val scriptsMainFragment = host as ScriptsMainFragment
            if (scriptsMainFragment.mHomeViewModel.isDemoMode()) {
                scriptsMainFragment.showDemoRestriction()
                return
            }
            val intent = Intent(scriptsMainFragment.m0(), ScriptTemplatesActivity::class.java)
            intent.addFlags(67108864)
            // This passes the template in the intent, unlike `onTemplateSelected`, which hands
            // over a whole list through a static field.
            intent.putExtra("template", scriptTemplateItem)
            scriptsMainFragment.templateLauncher.a(intent)
        }
    }

    override fun m(view: View): Boolean {
        val swipeDismissBehavior = target as SwipeDismissBehavior<*>
        // Dismisses only when `w` accepts the view.
        if (swipeDismissBehavior.w(view)) {
            val rtl = view.layoutDirection == 1
            val direction = swipeDismissBehavior.e
            // The view slides one width left when direction 0 meets right-to-left layout or
            // direction 1 meets left-to-right layout, and one width right in all other cases. For
            // a 300 px view in the first case, the offset is -300.
            view.offsetLeftAndRight(if (direction == 0 && rtl || direction == 1 && !rtl) -view.width else view.width)
            view.alpha = 0.0f
            swipeDismissBehavior.b?.a(view)
            return true
        }
        return false
    }

    override fun close() {
        // Stops the timer, hides progress and clears the saved adding state before finishing, so a
        // later `showProgress` finds no deadline.
        val deviceProcessAddingFragment = target as DeviceProcessAddingFragment
        deviceProcessAddingFragment.progressTimer?.stop()
        deviceProcessAddingFragment.requireHost().hideProgress()
        deviceProcessAddingFragment.getAddingPrefs().clear()
        deviceProcessAddingFragment.onNextScreen()
    }

    override fun onFinish() {
        timber.log.Timber.d("onEndPlayback - sound finished")
        val activity = (target as MQTTCameraSoundGenFragment).findActivity()
        // The follow-up action `ek.h(this, 0)` runs on the UI thread. When the fragment has no
        // activity, it is dropped.
        activity?.runOnUiThread(ek.h(this, 0))
    }

    override fun onError(th: Throwable?) {
        val observer = target as ze.k_2
        try {
            // A null error becomes a `NullPointerException`, which the catch block passes to
            // `observer.onError`.
            if (th == null) {
                throw NullPointerException("error == null")
            }
            // After `e`, `b` runs only if `e` did not throw.
            observer.e(dr.e_2(0))
        } catch (th2: Throwable) {
            try {
                observer.onError(th2)
            } catch (th3: Throwable) {
                // When `onError` itself throws, both throwables go to `ab.b_2.P` combined by
                // `cf.c_2`, after `ze.f_2.c0` receives the second one.
                ze.f_2.c0(th3)
                ab.b_2.P(cf.c_2(th2, th3))
            }
            return
        }
        observer.b()
    }

    override fun showProgress() {
        val deviceProcessAddingFragment = target as DeviceProcessAddingFragment
        val addingPrefs = deviceProcessAddingFragment.getAddingPrefs()
        // Acts only when a deadline was stored. When none is stored (read as 0), the method does
        // nothing.
        if (addingPrefs.preferences.getLong(addingPrefs.deadlineKey(), 0L) > 0L) {
            val addingPrefs2 = deviceProcessAddingFragment.getAddingPrefs()
            val deadline = addingPrefs2.preferences.getLong(addingPrefs2.deadlineKey(), 0L)
            // A deadline already passed, for example 1000 ms stored against a current time of 2000
            // ms, sets `TIMEOUT` without restarting the timer.
            if (deadline > 0L && deadline <= System.currentTimeMillis()) {
                deviceProcessAddingFragment.getAddingPrefs().setStatus(AddingStatus.TIMEOUT)
                return
            }
            // When the deadline is still ahead, the check restarts and the status asks for an
            // initial check.
            deviceProcessAddingFragment.getAddingPrefs().startCheck()
            deviceProcessAddingFragment.progressTimer?.start()
            deviceProcessAddingFragment.getAddingPrefs().setStatus(AddingStatus.INITIAL_CHECK_REQUIRED)
        }
    }

    override fun onRetry() {
        timber.log.Timber.d("onCompletePlayback - cleanup")
        val activity = (target as MQTTCameraSoundGenFragment).findActivity()
        // Same pattern as `onFinish`, but it posts `ek.h(this, 1)`.
        activity?.runOnUiThread(ek.h(this, 1))
    }

    override fun setStep(step: Int, z: Boolean) {
        (target as DeviceProcessAddingFragment).requireHost().setStep(step)
    }

    override fun s(result: e8.b_2) {
        val client = target as h8.e_2
        // When `result.b` is 0, the client's `f` is called with null and the value from
        // `client.p()`. Otherwise the result goes to the `p` listener, if there is one.
        if (result.b == 0) {
            client.f(null, client.p())
            return
        }
        client.p?.b(result)
    }

    override fun setParameters(bundle: Bundle) {
        (target as MediaCodec).setParameters(bundle)
    }

    override fun shutdown() {
    }

    override fun start() {
    }

    override fun t(loader: r0_2) {
        val period = target as m_2
        // Notifies `period.q` through `t` with the period itself. The loader argument is not used.
        period.q.t(period)
    }

    override fun onStateChanged(mode: AddingMode) {
        val deviceProcessAddingFragment = target as DeviceProcessAddingFragment
        // A stopped fragment only closes its screen, once, guarded by `isClosed`, and ignores the
        // mode.
        if (deviceProcessAddingFragment.isStopped) {
            if (!deviceProcessAddingFragment.isClosed) {
                deviceProcessAddingFragment.closeScreen()
            }
            return
        }
        val finalMode = AddingMode.FINAL
        // Reaching `FINAL` stops the timer, hides progress and tells the host the process
        // finished.
        if (mode == finalMode) {
            deviceProcessAddingFragment.progressTimer?.stop()
            deviceProcessAddingFragment.requireHost().hideProgress()
            deviceProcessAddingFragment.requireHost().onFinished()
        }
        // "Next" is enabled only in `FINAL` mode, and every other mode disables it again.
        deviceProcessAddingFragment.requireHost().setNextEnabled(mode == finalMode)
    }

    override fun onUpdateWithMessage(str: String?) {
        when (kind) {
            22 -> {
                val routerFoundFragment = target as RouterFoundFragment
                routerFoundFragment.status = StatusRouter.ERROR
                routerFoundFragment.onNextScreen()
            }
            else -> {
                val activateZwaveFragment = target as ActivateZwaveFragment
                activateZwaveFragment.stopProgress()
                // Besides stopping progress, a message of exactly "400" triggers the bad-request
                // handling.
                if ("400" == str) {
                    activateZwaveFragment.onBadRequest()
                }
            }
        }
    }

    override fun execute() {
        (target as ScriptTemplatesCallback).onDismissed()
    }

    override fun x() {
    }

    override fun onCancel() {
        // Unlike `close`, cancelling keeps the saved adding state and does not finish the step.
        val deviceProcessAddingFragment = target as DeviceProcessAddingFragment
        deviceProcessAddingFragment.progressTimer?.stop()
        deviceProcessAddingFragment.requireHost().hideProgress()
    }
}
