/*
 * Serves several unrelated roles, each chosen by the constructor that ran and recorded in kind.
 * The roles are a view binding, a logger that queues every call, a multipart body builder, an
 * audio stage chain, a controller for the more-screen binding, a coroutine scope owner, and a
 * callback that swaps a placeholder view. The untyped fields holder, presenter and state are
 * reused by every role, so each method casts them to what its own constructor stored. Calling a
 * method from another role fails with ClassCastException. Multipart use runs appendPart or
 * addBodyPart, optionally setMultipartType, then buildBody.
 */
package app.dispatch4

import app.more.binding.selectMenuItem
import app.async.ResultCallback
import app.audio.AudioTrackHolder
import app.audio.HandlerExecutor
import app.audio.SilenceSkippingProcessor
import app.audio.StreamEventListener
import app.banner.BannerAction
import app.bytes.ByteSequence
import app.camera3.PlayerCallbacks
import app.collections.ListUtils
import kotlin.jvm.functions.Function1
import app.context.ContextOps
import app.coroutines.Dispatching
import app.coroutines.ScopeHelpers
import app.eventutil.AudioStage
import app.eventutil.DeviceEventHelper
import app.eventutil.SpeedPitchProcessor
import app.eventutil.StreamFormat
import app.gateway.NotificationSwitchListener
import app.gateway.ClickActionListener
import app.gateway.Section2
import app.gateway.SectionClickListener
import app.gateway.SectionListener
import app.helpers.AppHelper
import app.invoke.InvocationHolder
import app.logging.LogDelegate
import app.logging.LogMarker
import app.logging.LogSink
import app.looper.HandlerUtils
import app.more.binding.MoreScreenBinding
import app.scope.TaskScope
import app.text.ByteEncoding
import app.ui.binding.AlarmHintBinding
import app.dispatch4.CoroutineBody
import app.util.FilePart
import app.util.FragmentHolder
import app.util.MultipartType
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import org.cyberix.android.app.smart_home.ui.view.StatusTooltipImageView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.ShadowLayout
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.iotapi.net.messages.NetworkMessageLocalServer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import java.util.Queue
import java.util.UUID

class ScreenViewHolder
    : ViewBinding, LogSink, ResultCallback
{

    // Fixed per constructor (0 and 25 to 29 are set internally, others passed in); getRoot uses it
    // to pick the layout type that holder is cast to.
    val kind: Int

    // Holds the root view, a binding, the logger name, the stage array, the boundary bytes or a
    // handler, depending on the constructor.
    val holder: Any?

    var presenter: Any? = null

    // Holds the parts list, the logger queue, a processor, the audio sink, the player callbacks,
    // or the TaskScope that start and stop manage.
    var state: Any? = null


    // Generic binding form: group is the root that getRoot returns, and first and second keep
    // child views; bindAppBar passes kind 19 and inflateStatusTooltip passes 22.
    constructor(group: ViewGroup, first: Any?, second: Any?, kind: Int) {
        this.kind = kind
        holder = group
        presenter = first
        state = second
    }

    // getName returns holder, and enqueueEvent appends to the queue kept in state, targeting the
    // logger kept in presenter.
    constructor(logger: LogDelegate, queue: Queue<InvocationHolder>) {
        kind = 26
        presenter = logger
        holder = logger.name
        state = queue
    }

    constructor(binding: MoreScreenBinding, listener: SectionListener) {
        kind = 25
        holder = binding
        presenter = listener
    }

    // presenter gets a fresh AlertIconListener whose channel is the one handleMessage dispatches
    // to.
    constructor(binding: AlarmHintBinding) {
        kind = 0
        presenter = AlertIconListener(0)
        holder = binding
    }

    // Speed and pitch of 1.0 with NOT_SET formats and empty buffers leave the speed processor
    // unconfigured; presenter and state keep direct references to both processors.
    constructor(stages: Array<AudioStage>) {
        kind = 28
        val silenceSkipper = SilenceSkippingProcessor()
        val speedProcessor = SpeedPitchProcessor()
        speedProcessor.speed = 1.0f
        speedProcessor.pitch = 1.0f
        val notSet = StreamFormat.NOT_SET
        speedProcessor.pendingInputFormat = notSet
        speedProcessor.pendingOutputFormat = notSet
        speedProcessor.inputFormat = notSet
        speedProcessor.outputFormat = notSet
        speedProcessor.inputBuffer = AudioStage.EMPTY_BUFFER
        speedProcessor.outputBuffer = AudioStage.EMPTY_BUFFER
        speedProcessor.pendingSampleRate = -1
        // Two extra slots are reserved beyond the callers' stages: with 3 stages the array has 5
        // slots, indexes 0 to 2 are copied and 3 and 4 are filled below.
        holder = arrayOfNulls<AudioStage>(stages.size + 2)
        System.arraycopy(stages, 0, holder, 0, stages.size)
        presenter = silenceSkipper
        state = speedProcessor
        // Два собственных процессора идут после переданных
        (holder as Array<AudioStage?>)[stages.size] = silenceSkipper
        holder[stages.size + 1] = speedProcessor
    }

    // Kind 24 only sets holder to a plain object and leaves state null for start to fill. Any
    // other kind sets up a multipart builder whose boundary is the UTF-8 bytes of a random UUID,
    // so each builder gets its own boundary. The builder starts with DEFAULT_TYPE and an empty
    // parts list.
    constructor(kind: Int) {
        this.kind = kind
        if (kind == 24) {
            holder = Any()
        } else {
            val s = UUID.randomUUID().toString()
            holder = ByteEncoding.encodeUtf8(s)
            presenter = CoroutineBody.DEFAULT_TYPE
            state = ArrayList<FilePart>()
        }
    }

    // A handler is created here and wrapped in an executor, so stream events from the sink's audio
    // track reach the StreamEventListener on that handler; the listener is given this holder.
    constructor(sink: AudioTrackHolder) {
        kind = 27
        state = sink
        holder = HandlerUtils.createHandler(null)
        val listener = StreamEventListener(this)
        presenter = listener
        sink.audioTrack.registerStreamEventCallback(HandlerExecutor(0, holder), listener)
    }

    // onSuccess and onFailure work on these: placeholder is the view to replace or hide, and
    // parent is the group that contains it.
    constructor(callbacks: PlayerCallbacks, placeholder: View, parent: ViewGroup) {
        kind = 29
        state = callbacks
        holder = placeholder
        presenter = parent
    }



    // Each logging override only records an invocation: message text, markers and throwables are
    // dropped, and only logFormatted and logEvent keep their extra arguments.
    override fun logError(message: String?, marker: LogMarker?) {
        enqueueEvent(null)
    }

    override fun logMessage(message: String?) {
        enqueueEvent(null)
    }

    override fun logFormatted(arg: Any?, message: String?) {
        enqueueEvent(arrayOf<Any?>(arg))
    }

    // Always true, so callers never skip a log call and every call becomes a queued event.
    override fun isEnabled(): Boolean {
        return true
    }

    override fun logEvent(message: String?, value: Int?, arg: Any?) {
        enqueueEvent(arrayOf<Any?>(value, arg))
    }

    override fun logDebug(message: String?) {
        enqueueEvent(null)
    }

    override fun logException(message: String?, throwable: Exception?) {
        enqueueEvent(null)
    }

    override fun getName(): String {
        return holder as String
    }

    // Kinds not listed, including 0 and 25 to 29, fall back to ShadowLayout; the trailing !!
    // throws if holder is null. Example: kind 19 from bindAppBar yields a LinearLayout, and kind
    // 22 yields a FrameLayout.
    override fun getRoot(): View {
        return when (kind) {
            2, 3, 4, 6, 7, 9, 10, 11, 12, 16, 18, 19, 20, 21 -> holder as LinearLayout?
            5, 17 -> holder as ConstraintLayout
            8, 15, 22 -> holder as FrameLayout?
            13, 14 -> holder as NestedScrollView?
            else -> holder as ShadowLayout?
        }!!
    }


    // Throws IllegalArgumentException if the part headers already carry Content-Type or
    // Content-Length; otherwise the part is appended in call order.
    fun addBodyPart(headers: FragmentHolder, body: Function1<*, *>) {
        require(headers.get("Content-Type") == null) {
            "Unexpected header: Content-Type"
        }
        require(headers.get("Content-Length") == null) {
            "Unexpected header: Content-Length"
        }
        appendPart(FilePart(headers, body))
    }

    // No duplicate check; parts appear in the built body in the order they were added.
    fun appendPart(part: FilePart) {
        (state as ArrayList<FilePart>).add(part)
    }

    /**
     * Подключает обработчики нажатий на строки меню.
     * Каждый обработчик делегирует действие интерфейсу [SectionListener].
     * @see SectionListener
     */
    fun bindClickListeners(withRemoteAccess: Boolean) {
        // The remote-access row gets a listener bound to this holder, and only when the flag is
        // true. Every other row routes to the SectionListener with its own distinct index from 0
        // to 11.
        val b = holder as MoreScreenBinding
        if (withRemoteAccess) {
            b.moreRemoteAccess.setOnClickListener(RemoteAccessClick(this))
        }

        val listener = presenter as SectionListener
        b.moreLogout.setOnClickListener(SectionClickListener(listener, 0))
        b.moreProfile.setOnClickListener(SectionClickListener(listener, 5))
        b.moreControllers.setOnClickListener(SectionClickListener(listener, 6))
        b.irControllers.setOnClickListener(SectionClickListener(listener, 7))
        b.moreHouses.setOnClickListener(SectionClickListener(listener, 8))
        b.moreAboutPlatform.setOnClickListener(SectionClickListener(listener, 9))
        b.moreSupportCenter.setOnClickListener(SectionClickListener(listener, 10))
        b.storageDevices.setOnClickListener(SectionClickListener(listener, 11))
        b.moreLocalServerSettings.setOnClickListener(SectionClickListener(listener, 1))
        b.morePrivacyPolicy.setOnClickListener(SectionClickListener(listener, 2))
        b.updateProcesses.setOnClickListener(SectionClickListener(listener, 3))
        b.rebootLocalCenter.setOnClickListener(SectionClickListener(listener, 4))
    }

    /**
     * Задаёт иконки и их цвета для строк меню.
     */
    fun bindIcons() {
        // The notification switch gets its change listener through an ActionDispatcher bound to
        // this holder. Logout is styled by hand with a critical tint and a trailing chevron, while
        // the reboot row gets only a leading icon.
        val b = holder as MoreScreenBinding

        AppHelper.setLeadingIconRes(b.switchNotifications, R.drawable.ic_communication_bell)
        AppHelper.setLeadingIconTint(b.switchNotifications, R.color.icon_brand)
        AppHelper.setTrailingSwitchChangeListener(b.switchNotifications, NotificationSwitchListener(this))

        DeviceEventHelper.styleListItem(b.moreControllers, R.drawable.ic_iot_hub)
        DeviceEventHelper.styleListItem(b.irControllers, R.drawable.ic_connection_antenna_signal)
        DeviceEventHelper.styleListItem(b.moreHouses, R.drawable.ic_building_house)
        DeviceEventHelper.styleListItem(b.moreProfile, R.drawable.ic_user_person_gear)
        DeviceEventHelper.styleListItem(b.storageDevices, R.drawable.ic_hardware_hard_drive)
        DeviceEventHelper.styleListItem(b.moreLocalServerSettings, R.drawable.ic_tools_sliders_vertical)
        DeviceEventHelper.styleListItem(b.moreAboutPlatform, R.drawable.ic_symbol_circle_info_unfilled)
        DeviceEventHelper.styleListItem(b.moreSupportCenter, R.drawable.ic_user_support)
        DeviceEventHelper.styleListItem(b.morePrivacyPolicy, R.drawable.ic_file)
        DeviceEventHelper.styleListItem(b.updateProcesses, R.drawable.ic_arrow_chevron_arrows_rotate_right)
        DeviceEventHelper.styleListItem(b.moreRemoteAccess, R.drawable.ic_map_geo_globe)

        AppHelper.setLeadingIconRes(b.moreLogout, R.drawable.ic_cctv_door_exit)
        AppHelper.setLeadingIconTint(b.moreLogout, R.color.icon_critical)
        AppHelper.setTrailingIconRes(b.moreLogout, R.drawable.ic_arrow_chevron_chevron_right)
        AppHelper.setTrailingIconTint(b.moreLogout, R.color.icon_secondary)

        AppHelper.setLeadingIconRes(b.rebootLocalCenter, R.drawable.ic_arrow_chevron_arrows_rotate_right)
        AppHelper.setLeadingIconTint(b.rebootLocalCenter, R.color.icon_brand)
    }

    // Fails with IllegalStateException when no part was added; otherwise boundary, type and the
    // parts list are combined into a CoroutineBody.
    fun buildBody(): CoroutineBody {
        val parts = state as ArrayList<FilePart>
        if (parts.isEmpty()) {
            val message = "Multipart body must have at least one part."
            throw IllegalStateException(message.toString())
        }
        val boundary = holder as ByteSequence
        val type = presenter as MultipartType
        return CoroutineBody(boundary, type, ListUtils.toImmutableList(parts))
    }

    /**
     * Передаёт сообщение в канал событий; для [ClockEvent] удаляет
     * сохранённое сообщение локального сервера.
     */
    fun handleMessage(message: Message) {
        // PayloadMessage payloads go straight to the channel, and AvailabilityPayload uses enqueueUrgent
        // when remembered. ClockEvent drops the retained NetworkMessageLocalServer entry. Any
        // other message is ignored.
        when (message) {
            is PayloadMessage -> {
                val dispatcher = presenter as AlertIconListener
                val channel = dispatcher.channel
                channel.dispatch(message.payload)
            }

            is AvailabilityPayload -> {
                val dispatcher = presenter as AlertIconListener
                val channel = dispatcher.channel
                if (message.remembered) {
                    channel.enqueueUrgent(message.payload)
                } else {
                    channel.dispatch(message.payload)
                }
            }

            ClockEvent -> {
                val dispatcher = presenter as AlertIconListener
                val channel = dispatcher.channel
                // The removal holds the retainedMessages monitor, so it cannot interleave with
                // other code synchronizing on the same map.
                synchronized(channel.retainedMessages) {
                    NetworkMessageLocalServer::class.java.cast(
                        channel.retainedMessages.remove(NetworkMessageLocalServer::class.java)
                    )
                }
            }
        }
    }

    /**
     * Показывает разделители только между видимыми строками меню.
     */
    fun updateChildVisibility() {
        // Rows are ViewGroup or TextView children, and anything else is treated as a divider. A
        // divider is shown only if a visible row came after the last shown divider and a visible
        // row still follows it. Example: visible A, divider, gone B, divider, visible C: the first
        // divider is shown and resets the flag, B does not set it, and the second divider is
        // hidden. winterDecorationDivider is skipped and left as it is.
        val b = holder as MoreScreenBinding
        val childAt = b.scrollView.getChildAt(0)
        val group = childAt as ViewGroup
        val list = (0 until group.childCount).map { group.getChildAt(it) }

        var afterVisibleRow = false
        list.forEachIndexed { index, view ->
            if (view !== b.winterDecorationDivider) {
                val isRow = view is ViewGroup
                if (!isRow && view !is TextView) {
                    val show = afterVisibleRow && list.drop(index + 1).any {
                        it.visibility == 0 && (it is ViewGroup || it is TextView)
                    }
                    view.visibility = if (show) 0 else 8
                    if (show) {
                        afterVisibleRow = false
                    }
                } else if (view.visibility == 0 && (isRow || view is TextView)) {
                    afterVisibleRow = true
                }
            }
        }
    }

    // On failure the placeholder is just hidden with GONE and stays in the parent.
    override fun onFailure(error: Throwable?) {
        (holder as View).visibility = View.GONE
    }

    // Throws before changing anything if the placeholder lacks layout params. The result view then
    // takes over the placeholder's id, its params and its index in the parent, and is reported
    // visible to the player controls.
    override fun onSuccess(result: Any?) {
        val view = result as View
        val parent = presenter as ViewGroup
        val b = holder as View
        val layoutParams = b.layoutParams
            ?: throw IllegalStateException(
                "The media route button placeholder missing layout params."
            )
        view.id = R.id.exo_media_route_button_placeholder
        view.layoutParams = layoutParams
        val indexOfChild = parent.indexOfChild(b)
        parent.removeView(b)
        parent.addView(view, indexOfChild)
        view.visibility = View.VISIBLE
        (state as PlayerCallbacks).controls.setButtonVisible(view, true)
    }


    /**
     * Сохраняет вызов логгера в очередь для последующей передачи.
     */
    fun enqueueEvent(args: Array<Any?>?) {
        val event = InvocationHolder()
        System.currentTimeMillis()
        event.target = presenter as LogDelegate
        event.args = args

        Thread.currentThread().name
        (state as Queue<InvocationHolder>).add(event)
    }

    // Only a main type of "multipart" is accepted, so a multipart/form-data type passes while
    // text/plain throws IllegalArgumentException.
    fun setMultipartType(type: MultipartType) {
        require(type.type == "multipart") {
            "multipart != $type"
        }
        presenter = type
    }

    // The more-screen role (kind 25) under the names the local center settings screen uses.
    val binding: MoreScreenBinding
        get() = holder as MoreScreenBinding

    // The push switch's change listener: the switch that bindIcons wires hands each checked
    // state to what is kept in state, so a null listener lets the switch be set silently.
    var pushListener: ((Boolean) -> Any?)?
        get() = state as ((Boolean) -> Any?)?
        set(value) {
            state = value
        }

    // Icons and row clicks; the remote access row goes to the section listener too.
    fun setup() {
        bindIcons()
        bindClickListeners(true)
    }

    // The toolbar is the app bar layout: a title and a back button on the left.
    fun setShowBack(show: Boolean) {
        val back = binding.root.findViewById<CyberixIconButton>(R.id.iconLeftAppBar)
        back.setIconResource(R.drawable.ic_arrow_chevron_arrow_left)
        back.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setToolbar(title: String, backAction: () -> Any) {
        binding.root.findViewById<TextView>(R.id.headerAppBar).text = title
        binding.root.findViewById<View>(R.id.iconLeftAppBar).setOnClickListener { backAction() }
    }

    fun setCounter(count: Int, hint: String) = setUpdateCount(count, hint)

    fun setLoading(visible: Boolean, loaded: Boolean) = updateSpinner(visible, loaded)

    fun updateRows() = updateChildVisibility()

    // Sets the selected row to VISIBLE (0) or GONE (8); dividers are not touched here, and
    // updateChildVisibility recomputes them.
    fun setRowVisible(row: Section2, visible: Boolean) {
        val b = holder as MoreScreenBinding
        DeviceEventHelper.selectMenuItem(b, row).visibility = if (visible) 0 else 8
    }

    // Three outcomes: not visible hides the banner and switchWinterDecoration with GONE; visible
    // and loaded shows the banner and hides the switch; visible but not loaded makes the banner
    // INVISIBLE, keeping its space, and shows the switch.
    fun updateSpinner(visible: Boolean, loaded: Boolean) {
        val b = holder as MoreScreenBinding
        val w = b.switchWinterDecoration
        b.tariffBanner.visibility = if (!visible) 8 else if (loaded) 0 else 4
        if (visible && !loaded) {

            w.visibility = 0
            w.show()
            return
        }
        w.hide()
        w.visibility = 8
    }

    // A null message hides the banner container. Otherwise the text is set, the close button
    // hidden and the action button shown only when an action is given. With an action, bannerSpace
    // is shown while the list-top and header spaces are removed.
    fun showErrorBanner(message: String?, action: BannerAction?) {
        val b = holder as MoreScreenBinding
        val banner = b.errorBanner
        (banner.container as ConstraintLayout).visibility = if (message == null) 8 else 0
        if (message != null) {
            (banner.message as TextView).text = message
            (banner.closeButton as CyberixIconButton).visibility = 8
            (banner.actionButton as CyberixIconButton).visibility = if (action == null) 8 else 0
            if (action != null) {
                (banner.actionButton as CyberixIconButton).setOnClickListener(ClickActionListener(0, action))
                b.bannerSpace.visibility = 0
                b.listTopSpace.visibility = 8
                b.headerSpace.visibility = 8
                return
            }
        }
        b.bannerSpace.visibility = 8
        b.listTopSpace.visibility = 0
        b.headerSpace.visibility = 0
    }

    // A count of zero or less hides both the row and its divider; the hint is updated only when
    // there are updates.
    fun setUpdateCount(count: Int, hint: String) {
        val b = holder as MoreScreenBinding
        val hasUpdates = count > 0
        b.updateProcesses.visibility = if (hasUpdates) 0 else 8
        b.updateProcessesDivider.visibility = if (hasUpdates) 0 else 8
        if (hasUpdates) {
            b.updateProcesses.setHint(hint)
        }
    }

    // Does nothing while state already holds a scope. The scope combines a supervisor job with the
    // background dispatcher, so one failing child does not cancel its siblings, and SessionJob is
    // launched with this holder.
    fun start() {
        if (state as TaskScope? != null) {
            return
        }
        val scope = ScopeHelpers.scopeOf(
            ContextOps.combine(ScopeHelpers.supervisorJob(), Dispatching.background)
        )
        state = scope
        ScopeHelpers.launch(scope, null, null, SessionJob(this, null, 0), 3)
    }

    // Clearing state after cancelling lets a later start create a fresh scope.
    fun stop() {
        val scope = state as TaskScope?
        if (scope != null) {
            ScopeHelpers.cancel(scope)
        }
        state = null
    }


    companion object {

        /**
         * Привязывает разметку шапки экрана.
         */
        @JvmStatic
        fun bindAppBar(view: View): ScreenViewHolder {
            // missingId tracks the first absent view, so the error names the header title if that
            // is missing, otherwise the left button.
            var missingId = R.id.headerAppBar
            val title = ViewBindings.findChildViewById<TextView>(view, R.id.headerAppBar)
            if (title != null) {
                missingId = R.id.iconLeftAppBar
                val button = ViewBindings.findChildViewById<CyberixIconButton>(
                    view,
                    R.id.iconLeftAppBar
                )
                if (button != null) {
                    return ScreenViewHolder(view as LinearLayout, title, button, 19)
                }
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: ".plus(resourceName))
        }

        @JvmStatic
        fun inflateStatusTooltip(
            inflater: LayoutInflater,
            view: StatusTooltipImageView
        ): ScreenViewHolder {
            // Inflated without attaching and then added by hand; a missing icon or spinner throws
            // NullPointerException naming that id.
            val root = inflater.inflate(R.layout.layout_status_tooltip_image, view, false)
            view.addView(root)
            var missingId = R.id.statusTooltipIcon
            val icon = ViewBindings.findChildViewById<AppCompatImageView>(root, R.id.statusTooltipIcon)
            if (icon != null) {
                missingId = R.id.statusTooltipSpinner
                val spinner = ViewBindings.findChildViewById<CyberixSpinner>(root, R.id.statusTooltipSpinner)
                if (spinner != null) {
                    return ScreenViewHolder(root as FrameLayout, icon, spinner, 22)
                }
            }
            val resourceName = root.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: ".plus(resourceName))
        }
    }
}
