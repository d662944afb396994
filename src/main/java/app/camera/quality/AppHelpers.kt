/*
 * Gathers unrelated static helpers that the app calls from Java and Kotlin: menu item setters,
 * prebuilt error dialogs, container lookups, coroutine plumbing, protocol and multipart builders,
 * node-adding state mapping, tariff text formatting and the full logout sequence. Nearly every
 * method is a standalone pure function or a thin wrapper, so their only shared state is the global
 * container, the session's auth storage and the app's shared preferences. The one place where call
 * order matters is logoutAccountWithAllData. There, remote cleanup is started before local
 * preferences and tokens are wiped, and the login screen is opened only after everything is
 * cleared.
 */
package app.camera.quality

import account.AccountService
import actions.ActivityAction
import adding.AddingState
import adding.IrMode
import adding.NodeDetected
import adding.NodeGone
import adding.NodeLost
import adding.NodeReady
import adding.StageInProgress
import adding.StageInterrupted
import adding.Waiting

import app.util.b0_2
import app.util.g0_2
import app.util.n0_2

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.view.MenuItem

import androidx.lifecycle.p0_2

import auth.AuthStorage
import auth.LogoutCallback

import changes.Added
import changes.Change
import changes.Item
import changes.Modified
import changes.Unchanged

import cleanup.CleanupTask

import dialogs.MessageDialog

import dismiss.DismissCallback

import events.ControllerRebooted
import events.NodeDeleted
import events.NodeEvent
import events.NodeFound
import events.NodeRebooted
import events.NodeRemoved
import events.NodeStatus
import events.NodeStatusChanged

import app.home.ui.HouseSelection
import app.home.ui.OpenCloud
import app.home.ui.TryLocal

import irmode.IrModeParser

import java.io.IOException

import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.activity.login.LoginActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.house.HouseInfo
import org.cyberix.android.iotapi.entity.tariff.Price
import org.cyberix.android.iotapi.entity.tariff.Tariff
import org.cyberix.android.iotapi.entity.tariff.TariffDurationUnit
import org.cyberix.android.iotapi.net.TokenType

import protocol.ConfigAccepted
import protocol.ErrorMessage
import protocol.MessageType
import protocol.ProtocolError
import protocol.ProtocolResult
import protocol.UnexpectedMessage
import protocol.UnsupportedConfig

import services.AppRepository
import services.AppService

import session.SessionHolder

import stages.NodeStage

import sync.SyncManager

import tokens.TokenKind

object AppHelpers {
    @JvmField
    var appContext: Context? = null

    /**
     * These six wrappers assign tint, tint mode, shortcuts, content description and tooltip
     * directly on the given MenuItem, passing nulls through unchanged.
     */
    @JvmStatic
    fun setIconTint(item: MenuItem, list: android.content.res.ColorStateList?) {
        item.iconTintList = list
    }

    @JvmStatic
    fun setIconTintMode(item: MenuItem, mode: android.graphics.PorterDuff.Mode?) {
        item.iconTintMode = mode
    }

    @JvmStatic
    fun setNumericShortcut(item: MenuItem, shortcut: Char, modifiers: Int) {
        item.setNumericShortcut(shortcut, modifiers)
    }

    @JvmStatic
    fun setAlphabeticShortcut(item: MenuItem, shortcut: Char, modifiers: Int) {
        item.setAlphabeticShortcut(shortcut, modifiers)
    }

    @JvmStatic
    fun setContentDescription(
        item: MenuItem,
        set: kotlin.CharSequence?,
    ) {
        item.contentDescription = set
    }

    @JvmStatic
    fun setTooltipText(
        item: MenuItem,
        set: kotlin.CharSequence?,
    ) {
        item.tooltipText = set
    }

    /**
     * Builds a one-button error dialog whose text comes from the activity's string resources, then
     * shows it and returns it so the caller can keep a handle.
     */
    @JvmStatic
    fun showControllerAlreadyAddedDialog(
        activity: Activity,
        dismissListener: DialogInterface.OnDismissListener?
    ): MessageDialog {
        val dialog = MessageDialog(
            activity,
            activity.getString(R.string.error),
            activity.getString(
                R.string.controller_mac_already_added
            ),
            activity.getString(R.string.close)
        )
        // The dismiss hook is attached only when a listener is given, and it is set before
        // showSingleButton so it is in place when the dialog appears.
        dismissListener?.let {
            dialog.showAction = DismissCallback(
                dismissListener,
                1
            )
        }
        dialog.showSingleButton()
        return dialog
    }

    /**
     * Builds a two-button dialog with a title, a summary, a close button and a documentation
     * button, in the same shape as showControllerAlreadyAddedDialog.
     */
    @JvmStatic
    fun showControllerNotFoundDialog(
        activity: Activity,
        dismissListener: DialogInterface.OnDismissListener?
    ): MessageDialog {
        val dialog = MessageDialog(
            activity,
            activity.getString(
                R.string.controller_not_found
            ),
            activity.getString(R.string.controller_not_found_summary),
            activity.getString(R.string.close),
            activity.getString(R.string.documentation)
        )

        // The right-hand button is bound to an ActivityAction holding this activity; the left
        // button gets no explicit action here.
        dialog.rightClickAction = ActivityAction(16, activity)

        dismissListener?.let {
            dialog.showAction = DismissCallback(
                dismissListener,
                0
            )
        }
        dialog.showDualButtons()
        return dialog
    }

    /**
     * Resolves AppService from the global Koin container. It throws IllegalStateException instead
     * of returning null when the container has not been started, and getAppRepository and logout
     * use the same lookup.
     */
    @JvmStatic
    fun getAppService(): AppService {
        val koinApp = nq.a_2.b ?: throw IllegalStateException("KoinApplication has not been started")
        return (koinApp.b as vq.a_2).b.b(AppService::class, null) as AppService
    }

    /**
     * Non-numeric entries are dropped, so ["3","x","7","5"] gives 3..7 and ["4","4"] gives 4..4. A
     * list with fewer than two numeric entries returns null, even if it holds one valid number.
     */
    @JvmStatic
    fun getVersionRange(versions: List<String>): IntRange? {
        val ints = versions.mapNotNull { it.toIntOrNull() }

        return if (ints.size >= 2) {
            IntRange(ints.min(), ints.max())
        } else {
            null
        }
    }

    @JvmStatic
    fun buildResponseResult(
        maxFrameSize: Int,
        accumulated: Int,
        action: MessageType?,
        data: String?,
        errorDescription: String
    ): ProtocolResult {
        // A frame larger than 0x1000000 (16,777,216) is rejected before anything else. Otherwise
        // the message counts as complete only when accumulated exactly equals maxFrameSize, and
        // any shortfall or overshoot is reported as truncated.
        return if (maxFrameSize > 0x1000000) {
            ProtocolError("Response size exceeded")
        } else if (accumulated == maxFrameSize) {
            when (action) {
                MessageType.ERROR -> ErrorMessage(errorDescription)
                // Only the exact config string is accepted; any other event payload, including
                // null, is returned inside UnsupportedConfig.
                MessageType.EVENT -> if (data == "CYBERIX_CONFIG 1.0") {
                    ConfigAccepted
                } else {
                    UnsupportedConfig(data)
                }

                else -> UnexpectedMessage(action)
            }

        } else {
            ProtocolError("Truncated message")
        }
    }

    @JvmStatic
    fun executeWithContext(
        ctx: ng.j_2,
        cs: Any?,
        countOrElement: Any?,
        suspendBlock: xg.p_2?,
        args: ng.e_2
    ): Any? {

        // The value returned by nh.b_2.m for ctx is restored through nh.b_2.f in the finally
        // block, so the change lasts only for this call even when the block throws.
        val old = nh.b_2.m(ctx, countOrElement)
        try {
            val childScope = mh.y_2(args, ctx)
            return if (suspendBlock == null) ob.u1_2.j0(suspendBlock, cs, childScope) else suspendBlock.invoke(cs, childScope)
        } finally {
            nh.b_2.f(ctx, old)
        }
    }

    /**
     * Delegates to executeWithContext, passing the value nh.b_2.l reads from ctx as
     * countOrElement.
     */
    @JvmStatic
    fun executeInScope(ctx: ng.j_2, cs: lh.g_2, suspendBlock: p0_2?, args: ng.e_2): Any? {
        return executeWithContext(
            ctx,
            cs,
            nh.b_2.l(ctx),
            suspendBlock,
            args
        )
    }

    /**
     * A timeout that is zero, negative, or that converts to zero or less throws at once, and no
     * coroutine is created in that case.
     */
    @JvmStatic
    fun awaitWithTimeout(timeout: Long, block: bj.z_2, continuation: q4.i): Any? {
        // The timeout is rounded up to whole milliseconds
        val result = if (timeout > 0L) {
            val rounded = gh.a_2.d(
                timeout,
                ob.u1_2.h0(999999L, gh.c_2.NANOSECONDS)
            )
            if (((rounded.toInt()) and 1) == 1 && !gh.a_2.c(rounded)) rounded shr 1 else gh.a_2.e(rounded, gh.c_2.MILLISECONDS)
        } else {
            0L
        }
        if (result <= 0L) {
            throw ih.t1_2("Timed out immediately", (null))
        }
        // The timed coroutine is registered for its deadline on the dispatcher taken from the
        // continuation's context, and the returned handle is attached through P before the block
        // is started.
        val coroutine = ih.u1_2(result, continuation)
        val handle = ji.d_2.s(coroutine.d.context).A(coroutine.e, coroutine, coroutine.c)
        coroutine.P(true, ih.m0_2(0, handle))
        return qq.c_2.W(coroutine, false, coroutine, block)
    }

    /**
     * The message is left-aligned in a 22-character field so the task names line up in the log;
     * for example, "start" is followed by 17 spaces before the colon.
     */
    @JvmStatic
    fun logFine(task: di.a_2, event: di.b_2, message: String) {
        di.c_2.i.fine(
            "${event.b} ${"%-22s".format(message)}: ${task.a}"
        )
    }

    @JvmStatic
    fun ensureWrapped(scope: lh.g_2, event: ng.j_2): lh.g_2 {
        // A scope that is already an mh.x_2 is returned unchanged, so wrapping it twice is
        // avoided.
        return (scope as? mh.x_2) ?: bj.y_2(scope, event)
    }

    /**
     * Checks run in a fixed order and the first match wins; anything unmatched yields Waiting. For
     * example, NodeStatusChanged with status UPDATING for the adding node gives
     * StageInProgress(UPDATING), but the same event with isForOtherNode set falls through to
     * Waiting.
     */
    @JvmStatic
    fun mapNodeEventToState(
        event: NodeEvent,
        addingNodeId: String,
        isForOtherNode: Boolean,
        forceConfiguring: Boolean
    ): AddingState {
        if (event is NodeStatusChanged && !isForOtherNode) {
            if (event.nodeId == addingNodeId) {
                when {
                    event.status == NodeStatus.UPDATING -> return StageInProgress(NodeStage.UPDATING)
                    event.status == NodeStatus.CONFIGURING -> return StageInProgress(NodeStage.SETUP)
                    // needsSetup is consulted only when the status is neither UPDATING nor
                    // CONFIGURING.
                    event.needsSetup -> return StageInterrupted(NodeStage.SETUP)
                }
            }
        }
        if (event is NodeFound) {
            // When the flow is for another node, any found node that is both online and configured
            // counts as ready, whatever its id.
            if (isForOtherNode) {
                if (event.node.isOnline && event.node.isConfigured) {
                    return NodeReady(event.node)
                }
            } else if (event.node.id == addingNodeId) {
                return NodeDetected(event.node)
            }
        }
        if (event is NodeRemoved && !isForOtherNode) {
            if (event.node.id == addingNodeId) {
                return NodeLost(event.node)
            }
        }
        if (event is NodeDeleted && !isForOtherNode) {
            if (event.nodeId == addingNodeId) {
                return NodeGone
            }
        }
        // Reboots interrupt setup only when forceConfiguring is set: a node reboot must match
        // addingNodeId, while a controller reboot matches any node.
        if (forceConfiguring && event is NodeRebooted) {
            if (event.nodeId == addingNodeId) {
                return StageInterrupted(NodeStage.SETUP)
            }
        }
        if (forceConfiguring && event == ControllerRebooted) {
            return StageInterrupted(NodeStage.SETUP)
        }
        return Waiting
    }

    @JvmStatic
    fun getStringResIdForAction(action: String, state: String): Int? {
        // Microphone and speaker states accept only "1" or "0", and IR states go through
        // IrModeParser. An unknown action or state gives null instead of a resource id.
        return when (action) {
            "CHANGE_MIC_ON_OFF" -> when (state) {
                "1" -> R.string.script_camera_mic_on
                "0" -> R.string.script_camera_mic_off
                else -> null
            }

            "CHANGE_SPK_ON_OFF" -> when (state) {
                "1" -> R.string.script_camera_spk_on
                "0" -> R.string.script_camera_spk_off
                else -> null
            }

            "CHANGE_IR_ON_OFF" -> when (IrModeParser.parseDisplayMode(state)) {
                IrMode.ALWAYS_ON -> R.string.script_camera_ir_on
                IrMode.ALWAYS_OFF -> R.string.script_camera_ir_off
                IrMode.AUTO -> R.string.script_camera_ir_auto
                null -> null
            }

            else -> null
        }
    }

    @JvmStatic
    fun createFormDataPart(name: String, filename: String?, body: n0_2): g0_2 {
        // The result is "form-data; name=" followed by the name as ji.l_2.b writes it, with ";
        // filename=" and the filename appended only when a filename is given.
        val disposition = buildString {
            append("form-data; name=")
            ji.l_2.b(name, this)

            if (filename != null) {
                append("; filename=")
                ji.l_2.b(filename, this)
            }
        }
        val namesAndValues = ArrayList<String>(20)
        val headerName = "Content-Disposition"
        // Header names may only contain visible ASCII characters
        for (index in headerName.indices) {
            val ch = headerName[index]
            // Each character of the header name must fall between '!' and '~'; a character outside
            // that range fails with its code and index in the message.
            require(ch >= '!' && ch < '\u007f') {
                bi.b_2.h("Unexpected char %#04x at %d in header name: %s", ch.code, index, headerName)
            }
        }
        namesAndValues.add(headerName)
        namesAndValues.add(disposition.trim())
        val headers = b0_2(namesAndValues.toTypedArray())
        // The part refuses Content-Type and Content-Length among its own headers, so those values
        // have to come from body instead.
        require(headers.d("Content-Type") == null) { "Unexpected header: Content-Type" }
        require(headers.d("Content-Length") == null) { "Unexpected header: Content-Length" }

        return g0_2(headers, body)
    }

    @JvmStatic
    fun getCurrentThreadId(): Long {
        return Thread.currentThread().id
    }

    /**
     * Local-platform houses are tried first, skipping any whose houseIdCloud is already in
     * triedHouseIdsCloud. When none are left, the first cloud house is returned whether it was
     * tried or not, and Fail is returned only when neither kind exists.
     */
    @JvmStatic
    fun selectHouseForConnection(houses: List<HouseInfo>, triedHouseIdsCloud: LinkedHashSet<String>): HouseSelection {
        val firstLocalHouse = houses.firstOrNull { it.isLocalPlatformHouse && !triedHouseIdsCloud.contains(it.houseIdCloud) }
        if (firstLocalHouse != null) {
            return TryLocal(firstLocalHouse)
        }
        val firstCloudHouse = houses.firstOrNull { !it.isLocalPlatformHouse }
        if (firstCloudHouse != null) {
            return OpenCloud(firstCloudHouse)
        }
        return HouseSelection.Fail
    }

    // Nanoseconds, rounded to the nearest s, ms or µs and padded to six characters
    @JvmStatic
    fun formatDuration(valueNs: Long): kotlin.String {
        // Values are rounded half away from zero: 1_499 ns gives "  1 µs", -1_499 ns gives " -1
        // µs", and 999_500 ns crosses into milliseconds as "  1 ms". The seconds branches add a
        // trailing space so "s " is two characters wide, like "ms" and "µs".
        val value: String = when {
            valueNs <= -999_500_000L -> {
                "${(valueNs - 500_000_000L) / 1_000_000_000L} s "
            }
            valueNs <= -999_500L -> {
                "${(valueNs - 500_000L) / 1_000_000L} ms"
            }
            valueNs <= 0L -> {
                "${(valueNs - 500L) / 1_000L} \u00B5s"
            }
            valueNs < 999_500L -> {
                "${(valueNs + 500L) / 1_000L} \u00B5s"
            }
            valueNs < 999_500_000L -> {
                "${(valueNs + 500_000L) / 1_000_000L} ms"
            }
            else -> {
                "${(valueNs + 500_000_000L) / 1_000_000_000L} s "
            }
        }
        // %6s pads on the left, so short values are right-aligned in a six-character column;
        // longer values are not cut.
        return "%6s".format(value)
    }

    @JvmStatic
    fun getDefaultInstance(): km.d_2 {
        return km.d_2.c
    }

    /**
     * durationValue picks the plural form of the outer sentence, and the embedded duration text is
     * formatted without its two-character prefix.
     */
    @JvmStatic
    fun getRecurrentPaymentDescription(resources: Resources, returnedPrice: Price): String {
        return resources.getQuantityString(
            R.plurals.enable_recurrent_payment_desc,
            returnedPrice.durationValue,
            formatTariffDuration(
                resources,
                returnedPrice,
                false
            )
        )
    }

    /**
     * A count of exactly 1 uses the dedicated singular strings. Every other count uses a plurals
     * resource with the count as both quantity and format argument, and any unit other than DAY,
     * MONTH or YEAR gives an empty string.
     */
    @JvmStatic
    fun formatTariffDuration(resources: Resources, price: Price, withPrefix: Boolean): String {
        val duration: TariffDurationUnit = price.durationUnit
        val count = price.durationValue
        val result = if (price.durationValue == 1)
            when (duration) {
                TariffDurationUnit.DAY -> resources.getString(R.string.tariff_duration_day_one)
                TariffDurationUnit.MONTH -> resources.getString(R.string.tariff_duration_month_one)
                TariffDurationUnit.YEAR -> resources.getString(R.string.tariff_duration_year_one)
                else -> ""
            }
        else
            when (duration) {
                TariffDurationUnit.DAY -> resources.getQuantityString(
                    R.plurals.tariff_duration_day,
                    count,
                    count
                )
                TariffDurationUnit.MONTH -> resources.getQuantityString(
                    R.plurals.tariff_duration_month,
                    count,
                    count
                )
                TariffDurationUnit.YEAR -> resources.getQuantityString(
                    R.plurals.tariff_duration_year,
                    count,
                    count
                )
                else -> ""
            }

        // When withPrefix is false, the first two characters are dropped, but only from results
        // longer than two characters; shorter results are returned as they are.
        return if (withPrefix) result else if (result.length > 2) result.substring(2) else result
    }

    @JvmStatic
    fun formatCameraTariff(cameraCount: Int, resources: Resources): String {
        // Zero or negative counts give an empty string, 1 uses the singular string, and larger
        // counts use the plural with the count inserted.
        return when (cameraCount) {
            in Int.MIN_VALUE..0 -> ""
            1 -> resources.getString(R.string.tariff_for_camera_one)
            else -> resources.getQuantityString(R.plurals.tariff_for_camera, cameraCount, cameraCount)
        }
    }

    @JvmStatic
    fun formatTariffPrice(resources: Resources, tariff: Tariff): String {
        val price = tariff.price
        return when {
            // A free or trial tariff shows the "free" text even when it carries a price. A paid
            // tariff without a price gives an empty string.
            tariff.isFree || tariff.isTrial -> resources.getString(R.string.free)
            price != null -> price.costWithCurrency
            else -> ""
        }
    }

    @JvmStatic
    fun handleCoroutineException(
        e: Throwable,
        context: ng.j_2,
    ) {
        // For each registered handler, any Throwable raised while it is touched goes straight to
        // the current thread's uncaught-exception handler. It is wrapped in a RuntimeException
        // together with e, unless it is e itself.
        for (handler in nh.e_2.a as Collection<jh.b_2>) {
            try {
                handler.javaClass
            } catch (t: Throwable) {
                val reported = if (e === t) {
                    e
                } else {
                    RuntimeException("Exception while trying to handle coroutine exception", t).also {
                        com.bumptech.glide.c_2.c(it, e)
                    }
                }
                val thread = Thread.currentThread()
                thread.uncaughtExceptionHandler.uncaughtException(thread, reported)
            }
        }
        try {
            com.bumptech.glide.c_2.c(e, nh.f_2(context))
        } catch (t: kotlin.Throwable) {
            // ignored: the context is only attached as extra information
        }
        // The original exception is always delivered last to the current thread's
        // uncaught-exception handler, after context has been attached where possible.
        val thread = Thread.currentThread()
        thread.uncaughtExceptionHandler.uncaughtException(thread, e)
    }

    @JvmStatic
    fun getAppRepository(): AppRepository {
        val koinApp = nq.a_2.b ?: throw IllegalStateException("KoinApplication has not been started")
        return (koinApp.b as vq.a_2).b.b(AppRepository::class, null) as AppRepository
    }

    @JvmStatic
    fun hasNoCredentials(authIot: AuthStorage): Boolean {
        // Returns true only when all four tokens, cloud and local, access and refresh, are null or
        // empty; a single stored token makes it false.
        return authIot.getAccessToken().isNullOrEmpty()
                && authIot.getRefreshToken().isNullOrEmpty()
                && authIot.getLocalAccessToken().isNullOrEmpty()
                && authIot.getLocalRefreshToken().isNullOrEmpty()
    }

    // With flag 0x8 set, one byte of the length holds the padding size
    @JvmStatic
    @Throws(IOException::class)
    fun lengthWithoutPadding(length: Int, flags: Int, padding: Int): Int {
        // For example, length 10 with flag 8 and padding 4 leaves 9 and returns 5, while padding
        // 10 against 9 remaining throws IOException.
        var remaining = length
        if ((flags and 8) != 0) {
            remaining--
        }
        if (padding > remaining) {
            throw IOException("PROTOCOL_ERROR padding $padding > remaining length $remaining")
        }
        return remaining - padding
    }

    @JvmStatic
    fun logoutAccountWithAllData(activity: Activity) {
        val authIot = SessionHolder.authIot
        val login = authIot.getAccountLogin()
        // Logout is skipped only when both the login and the account id are missing; either one
        // alone is enough to proceed.
        if (login.isNullOrEmpty()) {
            val accountId = authIot.getAccountId()
            if (accountId.isNullOrEmpty()) {
                timber.log.Timber.i("logout skipped: account is already cleared")
                return
            }
        }
        timber.log.Timber.i("logoutAccountWithAllData")
        val koinApp = nq.a_2.b ?: throw IllegalStateException("KoinApplication has not been started")
        val accountService = (koinApp.b as vq.a_2).b.b(AccountService::class, null) as AccountService
        val logoutTask = CleanupTask(accountService, null, 6)
        val source = a2.c_2(ng.k_2.a, 20, logoutTask)
        val completable = jf.d_2(1, source).d(wf.e_2.c)
        val onComplete = LogoutCallback(4)
        val onError = LogoutCallback(5)
        // The cleanup is subscribed with separate error and completion callbacks, and the local
        // wipe below runs right after subscribing in this method.
        completable.b(hf.e_2(onError, onComplete))
        SyncManager.instance?.stop()

        val devicePhrasesPrefs = activity.getSharedPreferences("key_device_phrases_prefs", 0)
        val devicePhrasesEditor = devicePhrasesPrefs.edit()
        devicePhrasesEditor.putBoolean("key_device_phrases_prefs_showed", false)
        devicePhrasesEditor.apply()
        ApplicationSmartHome.instance.getSharedPreferences("wifi_device_prefs", 0).edit().clear().apply()
        val irPrefs = ApplicationSmartHome.instance.getSharedPreferences("irPrefs", 0)
        val irEditor = irPrefs.edit()
        irEditor.putBoolean("promoteIsVisible", true)
        irEditor.apply()

        val context = ApplicationSmartHome.instance
        val authPrefs = context.getSharedPreferences("auth", 0)
        val firebasePrefs = context.getSharedPreferences("firebase", 0)
        val huaweiPrefs = context.getSharedPreferences("huawei", 0)
        val showcasePrefs = context.getSharedPreferences("showcase", 0)
        // All shared preferences here use mode 0, which is Context.MODE_PRIVATE.
        context.applicationContext.getSharedPreferences("core_auth_session_secret", 0)
        // The entries are read before editing, so keys can be removed while iterating over the
        // snapshot. Keys starting with "guard_" survive, and every other auth key is removed.
        val authEntries = authPrefs.all
        val authEditor = authPrefs.edit()
        for (entry in authEntries.entries) {
            if (!entry.key.startsWith("guard_")) {
                authEditor.remove(entry.key).apply()
            }
        }
        authPrefs.edit().putInt("pin_code_timeout", 0).apply()
        firebasePrefs.edit().clear().apply()
        huaweiPrefs.edit().clear().apply()
        // These showcase flags are reset so the intro screens count as not yet seen.
        showcasePrefs.edit().putBoolean("is_showcase_done", false).apply()
        showcasePrefs.edit().putBoolean("is_guard_showcase_done", false).apply()
        showcasePrefs.edit().putInt("last_showcase_page", 0).apply()
        bj.d_2.b?.c()

        // Server settings survive the logout
        val storage = SessionHolder.authIot
        val preferences = storage.preferences
        val storedEntries = preferences.all
        val editor = preferences.edit()
        // Only the six server-related keys listed here are kept; every other entry in the session
        // storage is removed.
        for (entry in storedEntries.entries) {
            if (entry.key != "server_url"
                && entry.key != "remote_server_url"
                && entry.key != "sl_server_url"
                && entry.key != "picked_server"
                && entry.key != "custom_server_urls"
                && entry.key != "slgate"
            ) {
                editor.remove(entry.key).apply()
            }
        }
        // With no token cache this step is skipped. Otherwise every TokenKind is cleared first and
        // then the state receives a fresh snapshot, so the snapshot reflects the empty store.
        val tokenCache = storage.tokenCache
        if (tokenCache != null) {
            val store = tokenCache.store
            for (kind in TokenKind.entries) {
                store.clear(kind)
            }
            val state = tokenCache.state
            val snapshot = tokenCache.snapshot()
            state.h(null, snapshot)
        }
        SessionHolder.authIot.setAuthState(1)

        // The login screen is started last, after all stored state is cleared, with no transition
        // animation, and the current activity is finished.
        val intent = Intent(activity, LoginActivity::class.java)
        // New task that replaces the existing one
        intent.flags = 268468224
        activity.startActivity(intent)
        activity.overridePendingTransition(0, 0)
        activity.finish()
    }

    @JvmStatic
    fun diff(previous: Item?, current: Item?): Change {
        // Two nulls, or two equal items, give Unchanged. A null previous gives Added, and
        // everything else, including a current that became null, gives Modified.
        if (previous == current) {
            return Unchanged
        }
        if (previous == null) {
            return Added(current)
        }
        return Modified(previous, current)
    }

    /**
     * With no base, a single key returns the mapped value itself, and several keys are merged into
     * a new u3.g_2 through a. With a base, each mapped value is added through a and base is
     * returned. Missing keys pass null to a, and an empty or null keys array returns base
     * unchanged.
     */
    @JvmStatic
    fun combine(base: u3.g_2?, keys: Array<String>?, map: Map<String, u3.g_2?>): u3.g_2? {
        if (base == null) {
            if (keys == null) {
                return null
            }
            if (keys.size == 1) {
                return map[keys[0]]
            }
            if (keys.size > 1) {
                val combined = u3.g_2()
                for (key in keys) {
                    combined.a(map[key])
                }
                return combined
            }
        } else {
            if (keys != null && keys.size == 1) {
                base.a(map[keys[0]])
                return base
            }
            if (keys != null && keys.size > 1) {
                for (key in keys) {
                    base.a(map[key])
                }
            }
        }
        return base
    }

    /**
     * What to do with a new push registration given the stored one: Register it when nothing is
     * stored, RegistrationUnchanged when it equals the stored one, otherwise Replace the stored one.
     */
    @JvmStatic
    fun mergeValues(saved: push.commands.PushRegistration?, registration: push.commands.PushRegistration): push.commands.PushCommand =
        when (saved) {
            null -> push.commands.Register(registration)
            registration -> push.commands.RegistrationUnchanged
            else -> push.commands.Replace(saved, registration)
        }
}
