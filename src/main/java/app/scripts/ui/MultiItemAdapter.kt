/*
 * Serves many unrelated RecyclerView lists from one adapter class, and each constructor fixes
 * which list by setting viewType. Each constructor also puts its data and callbacks into the three
 * untyped slots items, state and extra, whose roles change from variant to variant. getItemCount,
 * onCreateViewHolder and onBindViewHolder each switch on viewType and cast those slots back to the
 * types that constructor stored, so a slot must hold the expected type before RecyclerView asks
 * for rows. filter (timezone and zone lists) and updateItems (support tickets, through DiffUtil)
 * change the displayed data in place and then notify RecyclerView. Only the house list mixes
 * several row view types; every other variant uses a single one.
 */
package app.scripts.ui

import a0.StringFormatter
import app.ui.binding.ListItemBinding
import app.ui.binding.ListItemPairBinding
import app.ui.binding.ListItemRootBinding
import app.ui.binding.SubscriptionItemBinding
import app.lambda.ReferenceDispatcher
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import actions.ClickDispatcher
import app.dispatch2.ConnectionController
import app.dispatch3.PositionClickListener
import app.session.ServiceDefinitions
import androidx.viewbinding.ViewBindings as BindingViews
import app.handler.adapter.MultiTargetHandler
import app.targetcache.HouseModeIcons
import app.flexbox.BindingHolder
import g1.ArchiveSelector
import binding.TicketBinding
import app.support.model.SupportTicketItem
import app.chat.IssueStatusMapping
import app.chat.TicketDiffCallback
import app.chat.TicketViewHolder
import `in`.RadioHelper
import app.camera3.DeviceControlCallback
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import app.camera.util2.CameraHelpers
import app.ui.widgets.BadgeColor
import app.ui.widgets.ControlType
import app.ui.widgets.ListItemHeader
import app.dispatch6.BadgeViewHolder
import app.dispatch6.ScreenCallback
import app.dispatch6.SubscriptionItem
import app.dispatch6.SubscriptionsCallback
import app.guard.DeviceRowItemHolder
import app.home2.SessionViewHolder
import app.camera.settings.CameraItemHolder
import app.camera.settings.CameraViewHolder
import app.camera.settings.DisplaySettingsCallback
import app.camera.settings.ModeOption
import app.camera.settings.ScheduleItemHolder
import app.camera.settings.TaggedCallback
import app.helpers.AppHelper
import app.ui.listeners.ConfigHolder
import app.util3.AppUtils
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceActionClickListener
import org.cyberix.android.app.smart_home.ui.activity.home.LoggedInActivity
import org.cyberix.android.app.smart_home.ui.activity.scripts.ColorParser
import org.cyberix.android.app.smart_home.ui.activity.scripts.IconViewHolder
import org.cyberix.android.app.smart_home.ui.activity.scripts.LightColorOption
import org.cyberix.android.app.smart_home.ui.activity.scripts.RadioViewHolder
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptIconViewHolder
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptLedAnimationOption
import org.cyberix.android.app.smart_home_services.databinding.ItemScriptIconBinding
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixTariffButton
import org.cyberix.android.core.ui.ShadowLayout
import org.cyberix.android.designapi.CyberixBadge
import org.cyberix.android.designapi.CyberixButtonPlain
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixRadioButton
import org.cyberix.android.designapi.CyberixShadowLayout
import org.cyberix.android.iotapi.entity.account.LoggedIn
import org.cyberix.android.iotapi.entity.device.Speaker
import org.cyberix.android.iotapi.entity.house.EnumValue
import org.cyberix.android.iotapi.entity.house.timezone.CityTimeZone
import org.cyberix.android.iotapi.entity.tariff.BadgeType
import org.cyberix.android.iotapi.entity.tariff.PaymentStatus
import app.alarm.CallbackDispatcher
import app.house2.HouseDisarmAction
import house.HouseItemListener
import app.house2.HouseItemViewHolder
import app.house2.HouseRow
import app.house2.HouseViewHolder
import app.house2.SelectableHouseHolder
import app.house2.ZoneItem
import app.ir.manual.UiCallback
import app.home3.StorageDeviceViewHolder
import ze.Dimens

class MultiItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Selects which list variant this adapter serves.
    val viewType: Int
    /**
     * First data slot. Depending on the variant it is the displayed row list (timezones, sessions,
     * houses, modes, colors, subscriptions), the full unfiltered zone list, or a callback or
     * view-model object handed to holders. The switches cast it without checks, so a value of the
     * wrong outer type fails with ClassCastException when rows are counted or bound.
     */
    var items: Any? = null
    /**
     * Second slot. Usually it is the id, value or name of the selected entry, which binding
     * compares against each row, so null or an unmatched value leaves every row unselected. For
     * tickets it is the live ticket list, for timezones the full unfiltered list, for houses the
     * guarded-house list, and for the speaker, subscription and light-color variants a callback or
     * model.
     */
    var state: Any? = null
    /**
     * Third slot. For speakers, house modes, filtered zones, display-setting names and storage
     * names it is the displayed list itself. For tickets it is the TicketListUpdates that receives
     * DiffUtil updates, for light colors the selected color, and elsewhere a click callback or
     * activity.
     */
    var extra: Any? = null

    /**
     * Generic constructor whose viewType comes straight from the last argument, so it is the only
     * way to get variants that no dedicated constructor sets, such as 0, 1 and 11. items must then
     * be the row list of that variant, state the selected id that binding compares with each row,
     * and extra the click function.
     */
    constructor(recipients: List<*>, isChecked: String, onClick: Function1<*, *>, cameras: Int) {
        viewType = cameras
        this.items = recipients
        this.state = isChecked
        this.extra = onClick
    }

    /**
     * Selects variant 15, which every switch handles in its else branch as the storage-name list.
     * extra starts as an empty name list and state as an empty selection string, and items keeps
     * the callback.
     */
    constructor(onScript: UiCallback) {
        this.viewType = 15
        this.items = onScript
        this.extra = ArrayList<String>()
        this.state = ""
    }

    /**
     * Variant 9, the timezone list. items is the list currently shown and state is the full list
     * that filter copies from. Both start empty, so entries have to be added through these public
     * fields before anything appears or can be filtered.
     */
    constructor() {
        this.viewType = 9
        this.items = ArrayList<CityTimeZone>()
        this.state = ArrayList<CityTimeZone>()
    }

    /**
     * Variant 2, support tickets. state holds the displayed tickets, and items keeps the handler
     * that updateItems follows to reach the RecyclerView for scrolling. extra is a TicketListUpdates
     * that receives the DiffUtil updates.
     */
    constructor(viewModel: MultiTargetHandler) {
        val multiBuffer: TicketListUpdates
        this.viewType = 2
        this.items = viewModel
        this.state = ArrayList<SupportTicketItem>()
        // multiBuffer and multiBuffer2 name the same object. also only copies the reference out so
        // its pos can be set before the object is stored in extra.
        val multiBuffer2 = TicketListUpdates().also {
            multiBuffer = it
        }
        // pos starts at -1, the value updateItems treats as no row to scroll to.
        multiBuffer.pos = -1

        // data is pointed back at this adapter before the buffer is stored as extra.
        this.extra = multiBuffer2.apply {
            data = this@MultiItemAdapter
        }
    }

    /**
     * Variant 8, display settings. It has the same slot layout as variant 15: extra holds the
     * option names and state the selected name. items holds the callback that each row's click
     * action receives.
     */
    constructor(onDisplaySettingsClick: DisplaySettingsCallback) {
        this.viewType = 8
        this.items = onDisplaySettingsClick
        this.extra = ArrayList<String>()
        this.state = ""
    }

    /**
     * Variant 14, the zone picker. items and extra start as the same empty list. items is the full
     * list that filter reads, and extra is the filtered list used for counting and binding, so the
     * two diverge after the first filter call.
     */
    constructor(viewModel: CallbackDispatcher) {
        this.viewType = 14
        this.state = viewModel
        this.items = emptyList<ZoneItem>()
        this.extra = items
    }

    /**
     * Variant 4, speaker notifications. The rows come from extra, which starts as an empty speaker
     * list. items keeps the ArchiveSelector and state the ServiceDefinitions.
     */
    constructor(speakerManager: ArchiveSelector, tariffCallback: ServiceDefinitions) {
        this.viewType = 4
        this.items = speakerManager
        this.state = tariffCallback
        this.extra = emptyList<Speaker>()
    }

    /**
     * Variant 5, login sessions. items is the session list and extra the activity that receives
     * end-session clicks. state stays null until it is set to the id of a session being ended, so
     * no row starts in progress.
     */
    constructor(viewModel: LoggedInActivity) {
        this.viewType = 5
        this.extra = viewModel
        this.items = emptyList<LoggedIn>()
    }

    /**
     * Variant 12, light colors. items is the color list; extra, the selected color, is left null
     * here, so no row starts checked.
     */
    constructor(viewModel: ReferenceDispatcher) {
        this.viewType = 12
        this.state = viewModel
        this.items = emptyList<LightColorOption>()
    }

    /**
     * Variant 3, subscriptions. state gets the callback for rows that carry a subscription, extra
     * gets the callback for unpaid-order rows, and items holds the SubscriptionItem rows.
     */
    constructor(archiveCallback: SubscriptionsCallback, tariffCallback: SubscriptionsCallback) {
        this.viewType = 3
        this.state = archiveCallback
        this.extra = tariffCallback
        this.items = emptyList<SubscriptionItem>()
    }

    /**
     * Variant 13, houses. items holds the owned houses and state the guarded houses, both starting
     * empty. extra is the dispatcher handed to every house holder that onCreateViewHolder builds.
     */
    constructor(dispatcher: HouseItemListener) {
        this.viewType = 13
        this.items = ArrayList<HouseRow>()
        this.state = ArrayList<HouseRow>()
        this.extra = dispatcher
    }

    /**
     * Variant 6, a mode list bound into CameraItemHolder rows. state is the selected mode value
     * that binding compares with ModeOption.value.
     */
    constructor(options: List<*>, isChecked: String, onClick: ScreenCallback) {
        this.viewType = 6
        this.items = options
        this.state = isChecked
        this.extra = onClick
    }

    /**
     * Variant 7 has the same slot layout as variant 6, but it binds ScheduleItemHolder rows and
     * sends a different action code when a mode is clicked.
     */
    constructor(options: List<*>, isChecked: String, onClick: ScreenCallback, selectedBackgroundColor: Byte) {
        this.viewType = 7
        this.items = options
        this.state = isChecked
        this.extra = onClick
    }

    /**
     * Variant 10, house modes. extra is the option list and starts empty, items is the view model,
     * and state, the selected option id, stays null until assigned.
     */
    constructor(viewModel: org.cyberix.android.app.smart_home.ui.activity.scripts.HouseModeSelectAction) {
        this.viewType = 10
        this.items = viewModel
        this.extra = ArrayList<EnumValue>()
    }

    /**
     * Filters the rows by text and redraws the whole list. Variant 9 rebuilds items from the full
     * list in state. Every other variant is treated as the zone picker: it reads items and
     * replaces extra.
     */
    fun filter(text: String) {
        val filteredList: Iterable<Any?>
        when (viewType) {
            9 -> {
                (items as ArrayList<CityTimeZone>).clear()
                // An empty text restores the full list. Otherwise a timezone is kept when its
                // utcLabel contains the text, with both sides lowercased in the default locale, so
                // the query "Ab" keeps a label containing "ab". The text is not trimmed in this
                // branch, so a trailing space takes part in the match.
                if (text.isEmpty()) {
                    (items as ArrayList<CityTimeZone>).addAll(state as ArrayList<CityTimeZone>)
                    notifyDataSetChanged()

                } else {
                    for (item in state as ArrayList<CityTimeZone>) {
                        if (item.utcLabel.lowercase(Locale.getDefault()).contains(text.lowercase(Locale.getDefault()))) {
                            (items as ArrayList<CityTimeZone>).add(item)
                        }
                    }
                    notifyDataSetChanged()

                }
            }
            else -> {
                // Unlike the timezone branch, the query is trimmed before lowercasing, so "  Ab "
                // and "ab" filter the same way. A blank query keeps every zone.
                val sanitizedQuery = text.trim().lowercase(Locale.getDefault())

                // The source is always the full list in items, so each call filters the complete
                // set and never the previous result. The match is on zone.zone.label.
                filteredList = (items as Iterable<ZoneItem>).filter { zone ->
                    if (sanitizedQuery.isEmpty()) true
                    else {
                        val normalizedZone = zone.zone.label.lowercase(Locale.getDefault())
                        normalizedZone.contains(sanitizedQuery, false)
                    }
                }
                // The result replaces extra, which getItemCount and onBindViewHolder use for
                // variant 14; items stays unchanged for the next call.
                extra = filteredList
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Replaces the ticket list of variant 2 and sends change events instead of a full redraw.
     * DiffUtil compares the old state with newItems through TicketDiffCallback, with move
     * detection switched on by the second argument. newItems must be an ArrayList, otherwise the
     * cast throws before anything changes.
     */
    fun updateItems(newItems: List<*>) {
        val diffResult = DiffUtil.calculateDiff(
            TicketDiffCallback(0, state as ArrayList<SupportTicketItem>, newItems as ArrayList<SupportTicketItem>),
            true
        )
        // state is swapped before the updates are dispatched, so any row lookups triggered by the
        // dispatch already see the new list. toMutableList returns a new ArrayList, which the
        // ArrayList casts in getItemCount and onBindViewHolder rely on.
        state = newItems.toMutableList()
        val multiStub = extra as TicketListUpdates
        diffResult.dispatchUpdatesTo(multiStub)
        // After the dispatch, a pos other than -1 in the buffer is taken as the row to scroll to.
        // While pos is -1, the value set at construction, no scroll happens.
        val scrollTo = multiStub.pos
        if (scrollTo != -1) {
            // The RecyclerView is reached through the handler's target, taken as a
            // ConnectionController, and then its owner's content. The scroll is skipped when
            // cancelAll is set, and each cast fails if the handler is wired differently.
            val handler = (items as MultiTargetHandler).target as ConnectionController
            if (!handler.cancelAll) {
                ((handler.owner as BindingHolder).content as RecyclerView).scrollToPosition(scrollTo)
            }
        }
    }

    /**
     * Counts rows from whichever slot holds the displayed list for the current variant. For the
     * filtered variants 9 and 14 this is the filtered list, not the full one.
     */
    override fun getItemCount(): Int = when (viewType) {
        0 -> (items as List<CameraPickItem>).size
        1 -> (items as ArrayList<IconItem>).size
        2 -> (state as ArrayList<SupportTicketItem>).size
        3 -> (items as List<SubscriptionItem>).size
        4 -> (extra as List<Speaker>).size
        5 -> (items as List<LoggedIn>).size
        6 -> (items as List<ModeOption>).size
        7 -> (items as List<ModeOption>).size
        8 -> (extra as ArrayList<String>).size
        9 -> (items as ArrayList<CityTimeZone>).size
        10 -> (extra as ArrayList<EnumValue>).size
        11 -> (items as ArrayList<ScriptLedAnimationOption>).size
        12 -> (items as List<LightColorOption>).size
        // The count is owned houses plus guarded houses, plus one header row only when there are
        // guarded houses. With 2 owned and 3 guarded this gives 2 + 3 + 1 = 6 rows; with 2 owned
        // and none guarded it gives 2.
        13 -> (items as ArrayList<HouseRow>).size + (state as ArrayList<HouseRow>).size + if ((state as ArrayList<HouseRow>).isEmpty()) 0 else 1
        14 -> (extra as List<ZoneItem>).size
        else -> (extra as ArrayList<String>).size
    }

    /**
     * Only the house list mixes row kinds: 0 is an owned house, 1 the guarded-section header and 2
     * a guarded house. Other variants return the default from super, and onCreateViewHolder
     * ignores it for them.
     */
    override fun getItemViewType(position: Int): Int = when (viewType) {
        13 -> when {
            // Example with 2 owned and 3 guarded houses: positions 0 and 1 give 0, position 2
            // gives the header type 1, and positions 3 to 5 give 2.
            position < (items as ArrayList<HouseRow>).size -> 0
            (state as ArrayList<HouseRow>).isNotEmpty() && position == (items as ArrayList<HouseRow>).size -> 1
            else -> 2
        }
        else -> super.getItemViewType(position)
    }

    /**
     * Binds one row by casting the holder to the class that onCreateViewHolder creates for the
     * current variant and filling it from the slots. A holder of another class throws
     * ClassCastException. Click listeners are rebuilt on every bind, so a recycled holder always
     * refers to its current item.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                holder as RadioGroupViewHolder
                val item = (items as List<CameraPickItem>)[position]
                // A row is selected when its id equals the selected id in state; a null state
                // selects none.
                val isSelected = item.id == (state as String?)
                holder.binding.apply {
                    secondItem.setHeader(ListItemHeader(item.title))
                    with(secondItem) {
                        setHint(item.room)
                        AppHelper.setLeadingImage(this, R.drawable.device_photo_camera)
                        AppHelper.setTrailingRadioChecked(this, isSelected)
                    }
                    RadioGroupViewHolder.disableRadioButtons(secondItem)
                }
                // The dispatcher receives the adapter, an action code and the camera item, so the
                // click carries the chosen entry itself.
                holder.itemView.setOnClickListener(ClickDispatcher(this, 11, item))
            }
            1 -> {
                holder as FrameViewHolder
                val iconItems = items as ArrayList<IconItem>
                val item = iconItems[position]
                // Selection compares shortName with state. The selected icon gets the selector
                // background, and other icons get resource 0, which removes any background left by
                // a recycled row.
                val isSelected = iconItems[position].shortName == (state as String?)
                holder.binding.icon.apply {
                    setImageResource(item.resId)
                    contentDescription = item.shortName
                    setBackgroundResource(if (isSelected) R.drawable.script_icon_selector else 0)
                }
                // Unlike variant 0, this dispatcher receives the holder and the adapter instead of
                // the item.
                holder.itemView.setOnClickListener(ClickDispatcher(holder, 14, this))
            }
            2 -> {
                holder as TicketViewHolder
                // Ticket rows read from state, which updateItems keeps current before it
                // dispatches changes.
                val ticketItem = (state as ArrayList<SupportTicketItem>)[position]
                val unreadCount = ticketItem.unreadCount
                val status = ticketItem.status
                // The holder keeps a reference to the ticket it currently shows.
                holder.ticket = ticketItem
                holder.binding.apply {
                    (ticketTitle as TextView).text = ticketItem.title
                    (ticketData as TextView).apply {
                        val creationTimeMillis = ticketItem.createdAtMillis
                        val context = (shadowLayout as CyberixShadowLayout).context
                        // Checked in order: today, then yesterday, then a dd.MM.yyyy date
                        // formatted in the local time zone by a new formatter on each bind. A
                        // ticket from today never reaches the yesterday test.
                        text = when {
                            DateUtils.isToday(creationTimeMillis) -> context.getString(R.string.today)
                            // One day later being today means the ticket was created yesterday
                            DateUtils.isToday(creationTimeMillis + 86400000L) -> context.getString(R.string.yesterday)
                            else -> SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).apply { setTimeZone(TimeZone.getDefault()) }.format(Date(creationTimeMillis))
                        }
                    }
                    (ticketStatus as CyberixBadge).apply {
                        // The status ordinal indexes IssueStatusMapping.switchMap, which is
                        // expected to give a branch number from 1 to 5. Any other value throws
                        // NoWhenBranchMatchedException during binding.
                        setTextResource(when (IssueStatusMapping.`$SwitchMap$app$support$model$IssueStatus`[status.ordinal]) {
                            1 -> R.string.ticket_created
                            2 -> R.string.ticket_progress
                            3 -> R.string.ticket_feedback
                            4 -> R.string.ticket_closed
                            5 -> R.string.status_unknown
                            else -> {
                                throw NoWhenBranchMatchedException()
                            }
                        })
                        // The same lookup chooses the badge colors. Branches 4 and 5 share the
                        // default light style, so closed and unknown tickets differ only in their
                        // text.
                        val badgeColors = when (IssueStatusMapping.`$SwitchMap$app$support$model$IssueStatus`[status.ordinal]) {
                            1 -> BadgeColor.WARNING_LIGHT
                            2 -> BadgeColor.BRAND_LIGHT
                            3 -> BadgeColor.SUCCESS_LIGHT
                            4 -> BadgeColor.DEFAULT_LIGHT
                            5 -> BadgeColor.DEFAULT_LIGHT
                            else -> {
                                throw NoWhenBranchMatchedException()
                            }

                        }
                        // The text color and the background tint come from the same BadgeColor
                        // entry, so the two always match.
                        setTextColorResource(badgeColors.textColorRes())
                        setBackgroundTintBadgeResource(badgeColors.backgroundRes())
                    }
                    // A nonzero unread count shows the counter with critical text color. Zero
                    // hides it with INVISIBLE, so the badge keeps its space and the layout does
                    // not shift between rows.
                    if (unreadCount != 0) {
                        (ticketCounter as CyberixBadge).apply {
                            visibility = View.VISIBLE
                            setText(unreadCount.toString())
                            setTextColorResource(BadgeColor.CRITICAL.textColorRes())
                        }
                    } else {
                        (ticketCounter as CyberixBadge).visibility = View.INVISIBLE
                    }
                }
            }
            3 -> {
                holder as BadgeViewHolder
                // A row carries either a subscription or an order. The subscription branch runs
                // whenever one is present, and a row with neither gets no new content here.
                val subscriptionItem = (items as List<SubscriptionItem>)[position]
                val onSubscriptionClick = state as SubscriptionsCallback
                val onOrderClick = extra as SubscriptionsCallback
                holder.itemView.apply {
                    val binding = holder.binding
                    val subscription = subscriptionItem.subscription
                    if (subscription != null) {
                        // Clicking the row passes the subscription to the subscription callback
                        // together with an action code.
                        setOnClickListener(SubscriptionClickListener(onSubscriptionClick, subscription))
                        val subscriptionNameBadge = subscription.style?.findBadge(BadgeType.SUBSCRIPTION_NAME_BADGE)
                        // The name badge comes from the subscription style. Without one, the badge
                        // is hidden with INVISIBLE and keeps its space, while a missing archival
                        // badge below uses GONE and collapses.
                        subscriptionNameBadge?.let {
                            BadgeViewHolder.bindBadge(subscriptionNameBadge, binding.badge as CyberixTariffButton, 8)
                        } ?: (binding.badge as CyberixTariffButton).apply { visibility = View.INVISIBLE }
                        val subscriptionListBadge = subscription.style?.findBadge(BadgeType.SUBSCRIPTION_LIST_ARCHIVAL_BADGE)
                        subscriptionListBadge?.let {
                            BadgeViewHolder.bindBadge(subscriptionListBadge, binding.stateBadge as CyberixTariffButton, 16)
                        } ?: (binding.stateBadge as CyberixTariffButton).apply { visibility = View.GONE }

                        binding.apply {
                            val cameraStatusView = cameraStatus as TextView
                            val cameraNameView = cameraNameTextView as TextView
                            (cameraPhoto as ImageView).visibility = View.VISIBLE
                            cameraNameView.visibility = View.VISIBLE
                            val subscriptionCameraSlots = subscription.subscriptionOptions
                            // Camera text priority: a non-blank single camera name first, then the
                            // not-connected text when usedCount is 0, then a string formatted with
                            // usedCount and totalCount. A null subscriptionOptions leaves the name
                            // text unchanged.
                            subscriptionCameraSlots?.let {
                                val singleCameraName = subscriptionCameraSlots.cameraSlots.singleCameraName
                                if (singleCameraName != null && !singleCameraName.isBlank()) {
                                    cameraNameView.text = subscriptionCameraSlots.cameraSlots.singleCameraName
                                } else {
                                    when (subscriptionCameraSlots.cameraSlots.usedCount) {
                                        0 -> cameraNameView.text = holder.itemContext.getString(R.string.subscription_camera_not_connected)
                                        else -> cameraNameView.text = holder.itemContext.getString(R.string.subscription_connected_cameras, subscriptionCameraSlots.cameraSlots.usedCount, subscriptionCameraSlots.cameraSlots.totalCount)
                                    }
                                }
                            }

                            // gray450 marks neutral states and color_red marks errors. Each branch
                            // below yields a pair of color resource and text, which is applied
                            // after the when.
                            val subffsc = R.color.gray450
                            val errorExtraStatusBarColor = R.color.color_red
                            // Branches are tested in order and the first match wins: inactive,
                            // endless, end date today or earlier, payment not succeeded, recurrent
                            // with succeeded payment, then one-off with succeeded payment.
                            val details: Pair<Int, String> = when {
                                subscription.isNotActive -> {
                                    holder.itemContext.getString(R.string.inactive).let {
                                        Pair(
                                            errorExtraStatusBarColor,
                                            it
                                        )
                                    }
                                }
                                subscription.isEndless -> {
                                    holder.itemContext.getString(R.string.subscription_endless_status).let {
                                        Pair(
                                            subffsc,
                                            it
                                        )
                                    }
                                }
                                // Counts calendar days from today to the end date in the system
                                // time zone. An end date of today gives 0 and takes this branch
                                // even when the end time is later in the day.
                                java.time.temporal.ChronoUnit.DAYS.between(
                                    LocalDate.now(),
                                    Instant
                                        .ofEpochMilli(subscription.endTimeMillis)
                                        .atZone(ZoneId.systemDefault())
                                        .toLocalDate()
                                ) <= 0L -> {
                                    holder.itemContext.getString(R.string.subscription_ended).let {
                                        Pair(
                                            subffsc,
                                            it
                                        )
                                    }
                                }
                                // Any payment status other than SUCCEEDED shows that status's own
                                // text resource in the error color.
                                subscription.paymentStatus != PaymentStatus.SUCCEEDED  -> {
                                    holder.itemContext.getString(subscription.paymentStatus.textRes).let {
                                        Pair(
                                            errorExtraStatusBarColor,
                                            it
                                        )
                                    }
                                }
                                // A recurrent subscription with a succeeded payment shows its end
                                // date, as day and month name in the default locale, as the next
                                // payment date.
                                subscription.isRecurrent && subscription.paymentStatus == PaymentStatus.SUCCEEDED -> {
                                    holder.itemContext.getString(
                                        R.string.subscription_next_recurrent_payment_date,
                                        SimpleDateFormat("d MMMM", Locale.getDefault()).format(
                                            Date(subscription.endTimeMillis)
                                        )
                                    ).let {
                                        Pair(
                                            subffsc,
                                            it
                                        )
                                    }
                                }
                                // For one-off subscriptions the day count chooses the message.
                                // With the end date two calendar days after today the count is 2,
                                // which gives the deactivation date plus a warning built from the
                                // HH:mm end time; counts of 3 or more show only the date.
                                !subscription.isRecurrent && subscription.paymentStatus == PaymentStatus.SUCCEEDED  -> {
                                    Instant
                                        .ofEpochMilli(subscription.endTimeMillis)
                                        .atZone(ZoneId.systemDefault())
                                        .toLocalDate()
                                        .let {
                                            java.time.temporal.ChronoUnit.DAYS.between(LocalDate.now(), it)
                                        }.let { daysUntilDeactivation ->
                                            val date = SimpleDateFormat("d MMMM", Locale.getDefault())
                                                .format(Date(subscription.endTimeMillis))
                                            val time = SimpleDateFormat("HH:mm", Locale.getDefault())
                                                .format(Date(subscription.endTimeMillis))
                                            when (daysUntilDeactivation) {
                                                2L -> {
                                                    cameraStatusView.setTextColor(holder.itemContext.getColor(R.color.color_red))

                                                    // The deactivation-date text and the warning text go
                                                    // to StringFormatter.join, and its result becomes
                                                    // the status text of this branch.
                                                    StringFormatter.join(
                                                        holder.itemContext.getString(R.string.subscription_deactivation_date, date),
                                                        holder.itemContext.getString(
                                                            R.string.subscription_warning_deactivation_time,
                                                            time,
                                                            daysUntilDeactivation
                                                        )
                                                    )
                                                }
                                                // With one day left, the one-day warning string gets
                                                // the same time and count arguments.
                                                1L -> {
                                                    cameraStatusView.setTextColor(holder.itemContext.getColor(R.color.color_red))

                                                    StringFormatter.join(
                                                        holder.itemContext.getString(R.string.subscription_deactivation_date, date),
                                                        holder.itemContext.getString(
                                                            R.string.subscription_warning_deactivation_one_day,
                                                            time,
                                                            daysUntilDeactivation
                                                        )
                                                    )
                                                }
                                                in Long.MIN_VALUE..0L -> {
                                                    holder.itemContext.getString(R.string.subscription_ended)
                                                }
                                                else -> {
                                                    // Counts above 2 show only the deactivation date,
                                                    // with no time and no warning.
                                                    holder.itemContext.getString(R.string.subscription_deactivation_date, date)
                                                }
                                            }
                                        }.let {
                                            Pair(
                                                if (java.time.temporal.ChronoUnit.DAYS.between(LocalDate.now(), Instant.ofEpochMilli(subscription.endTimeMillis).atZone(ZoneId.systemDefault()).toLocalDate()) in 1L..2L) errorExtraStatusBarColor else subffsc,
                                                it
                                            )
                                        }
                                }
                                else -> {
                                    holder.itemContext.getString(R.string.payment_error).let {
                                        Pair(
                                            errorExtraStatusBarColor,
                                            it
                                        )
                                    }
                                }
                            }
                            val (statusColor, statusText) = details
                            cameraStatusView.setTextColor(holder.itemContext.getColor(statusColor))
                            cameraStatusView.text = statusText
                        }
                    } else {
                        // Order rows hide the camera name and photo with GONE and always show the
                        // waiting-for-payment text in gray450. Their name badge follows the same
                        // INVISIBLE fallback as subscription rows.
                        subscriptionItem.order?.let { order ->
                            val subscriptionNameBadge = order.style?.findBadge(BadgeType.SUBSCRIPTION_NAME_BADGE)
                            subscriptionNameBadge?.let {
                                BadgeViewHolder.bindBadge(subscriptionNameBadge, binding.badge as CyberixTariffButton, 8)
                            } ?: (binding.badge as CyberixTariffButton).apply { visibility = View.INVISIBLE }
                            binding.apply {
                                (cameraNameTextView as TextView).visibility = View.GONE
                                (cameraPhoto as ImageView).visibility = View.GONE
                                (stateBadge as CyberixTariffButton).visibility = View.GONE

                                val text = holder.itemContext.getString(R.string.unpaid_order_waiting_for_payment)
                                (cameraStatus as TextView).setTextColor(holder.itemContext.getColor(R.color.gray450))
                                (cameraStatus as TextView).text = text
                            }
                            // The order click listener receives the holder, the order, the order
                            // callback taken from extra, and an action code.
                            setOnClickListener(OrderClickListener(holder, order, onOrderClick))
                        }
                    }
                }
            }
            4 -> {
                holder as DeviceRowItemHolder
                // Speakers are read from extra, and the id of each must be non-null for the switch
                // lookup below.
                val speaker = (extra as List<Speaker>)[position]
                val speakerId = speaker.smartSpeakerId
                val listItem = holder.listItem
                listItem.apply {
                    setIsSecondary(true)
                    // The row is marked secondary, and its header embeds the speaker title in the
                    // notification_from string.
                    setHeader(ListItemHeader(context.getString(R.string.notification_from, speaker.title)))
                    setHint(context.getString(R.string.guard_speaker_notification_hint))

                    // Suppress the switch listener while restoring the stored state
                    holder.loading = true
                    val viewModel = holder.viewModel
                    val archiveSelector = viewModel.items as ArchiveSelector
                    // speakerId!! throws if the speaker has no id. A speaker missing from
                    // checkedStates shows an unchecked switch.
                    CameraHelpers.updateSwitchChecked(this, archiveSelector.checkedStates[speakerId!!] ?: false)
                    holder.loading = false
                    // The change listener is attached only after loading is cleared. It receives
                    // the holder, the holder's view model, the id and the speaker, so a toggle
                    // identifies its speaker.
                    AppHelper.setTrailingSwitchChangeListener(this, DeviceControlCallback(holder, viewModel, speakerId, speaker))

                    // A tap on the root item goes to a separate listener built from the same view
                    // model, id, holder and speaker.
                    holder.binding.rootItem.setOnClickListener(SpeakerRowClickListener(holder))
                }
            }
            5 -> {
                holder as SessionViewHolder
                val dateFormat = holder.dateFormat
                val loggedIn = (items as List<LoggedIn>)[position]
                // state is the id of a session whose ending is in progress; null means no session
                // is being ended.
                val currentSessionId = state as String?
                val viewModel = extra as LoggedInActivity
                val endSessionButton = holder.endSessionIcon
                holder.itemView.apply {
                    val clientId = loggedIn.clientId

                    // AppUtils.setPlatformIcon first fills the icon, the platform text and the end
                    // button from the client id; the mapping below can then replace only the icon.
                    AppUtils.setPlatformIcon(
                        clientId,
                        holder.platformIcon,
                        holder.platformText,
                        endSessionButton,
                        loggedIn.isCurrent,
                    )

                    val oauth2provide = loggedIn.clientId
                    val isLoggedIn = loggedIn.isLoggedIn
                    // Three known client ids get an online or offline logo chosen by isLoggedIn.
                    // Any other id yields null and keeps the icon set above.
                    val platformImageRessource: Int? = when (oauth2provide) {
                        "sber2eltex" -> when (isLoggedIn) {
                            true -> R.drawable.logo_salut_online
                            false -> R.drawable.logo_salut_offline
                        }

                        "mail2eltex" -> when (isLoggedIn) {
                            true -> R.drawable.logo_marusia_online
                            false -> R.drawable.logo_marusia_offline
                        }

                        "yandex2eltex" -> when (isLoggedIn) {
                            true -> R.drawable.logo_yandex_state_online
                            false -> R.drawable.logo_yandex_state_offline
                        }

                        else -> null
                    }
                    platformImageRessource?.let {
                        holder.platformIcon.setImageResource(it)
                    }

                    // Session times are stored in seconds
                    holder.firstLoginText.text = context.getString(
                        R.string.session_created,
                        dateFormat.format(Date(loggedIn.loginTime * 1000L)),
                    )
                    // The seconds value is scaled to milliseconds for Date; for example 90 becomes
                    // Date(90000), 90 seconds after the epoch.
                    holder.lastActivityText.text = context.getString(
                        R.string.session_last_activity,
                        dateFormat.format(Date(loggedIn.lastActivityTime * 1000L)),
                    )

                    // The end button shows only for sessions that are neither current nor already
                    // being ended. The progress indicator shows exactly while this row's session
                    // is being ended, so the two never appear together.
                    val inProgress = loggedIn.id == currentSessionId
                    endSessionButton.visibility = if (!inProgress && !loggedIn.isCurrent) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    holder.endSessionProgress.visibility = if (inProgress) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    // The listener is set to null whenever the button is hidden, so a recycled
                    // holder cannot keep a listener that ends a session from an earlier row.
                    endSessionButton.setOnClickListener(
                        if (!inProgress && !loggedIn.isCurrent) {
                            SessionClickListener(viewModel, loggedIn)
                        } else {
                            null
                        }
                    )
                }
            }
            6 -> {
                holder as CameraItemHolder
                val mode = (items as List<ModeOption>)[position]
                holder.binding.apply {
                    (title as TextView).text = mode.label
                    (radio as CyberixRadioButton).apply {
                        // The radio shows whether mode.value equals the selected value in state.
                        // isClickable is false, so choosing goes through the container click
                        // below.
                        isChecked = mode.value == (state as String?)
                        isClickable = false
                    }
                    (content as TextView).apply {
                        text = mode.description
                        // An empty description is hidden with GONE and a non-empty one is shown
                        // again, because recycled holders may carry either state.
                        visibility = if (mode.description.isNotEmpty()) View.VISIBLE else View.GONE
                    }
                }
                (holder.binding.container as ConstraintLayout).setOnClickListener(
                    ModeOptionClickListener(this, mode)
                )
            }
            // Same binding as variant 6, but with a ScheduleItemHolder and a different action code
            // passed with the clicked mode.
            7 -> {
                holder as ScheduleItemHolder

                val mode = (items as List<ModeOption>)[position]
                holder.binding.apply {
                    (title as TextView).text = mode.label
                    (radio as CyberixRadioButton).apply {
                        isChecked = mode.value == (state as String?)
                        isClickable = false
                    }
                    (content as TextView).apply {
                        text = mode.description
                        visibility = if (mode.description.isNotEmpty()) View.VISIBLE else View.GONE
                    }
                }

                (holder.binding.container as ConstraintLayout).setOnClickListener(
                    ModeOptionClickListener(this, mode)
                )
            }
            8 -> {
                holder as CameraViewHolder
                val content = (extra as ArrayList<String>)[position]
                // Each name serves as both header and identity: selection is equality between the
                // name and state, and the click action receives the name and the callback from
                // items.
                val isSelected = content == (state as String?)
                val listanern = items as DisplaySettingsCallback
                holder.binding.item.apply{
                    setHeader(ListItemHeader(content))
                    AppHelper.disableLeadingRadioClick(this)
                    // The leading radio is made unclickable before it is checked, so selection
                    // goes through the item click listener set next.
                    AppHelper.setLeadingRadioChecked(this, isSelected)
                    setOnItemClickListener { listanern(content) }
                }
            }
            9 -> {
                holder as ConfigHolder
                val timeZone = (items as ArrayList<CityTimeZone>)[position]
                holder.config.item.apply {
                    // The header prefixes the offset with "UTC ", and the hint shows the label. A
                    // click passes the holder and the timezone with an action code.
                    setHeader(ListItemHeader("UTC ${timeZone.offset}"))
                    setHint(timeZone.label)
                    setOnClickListener(TimezoneSelectClickListener(holder, timeZone))
                }
            }
            10 -> {
                holder as RadioViewHolder
                val options = extra as ArrayList<EnumValue>
                val option = options[position]
                // Options come from extra, and selection compares the option id with state. A null
                // title shows as an empty header.
                val isSelected = options[position].id == (state as String?)
                holder.binding.secondItem.apply {
                    setHeader(ListItemHeader(option.title ?: ""))
                    // HouseModeIcons chooses the leading icon from the option id, tinted with the
                    // brand icon color.
                    AppHelper.setLeadingIconRes(this, HouseModeIcons.iconFor(option.id))
                    AppHelper.setLeadingIconTint(this, R.color.icon_brand)
                    AppHelper.setTrailingRadioChecked(this, isSelected)
                    RadioViewHolder.disableRadioButtons(this)
                }
                // The click listener receives the bound position, an action code and this adapter
                // instead of the option itself.
                holder.itemView.setOnClickListener(PositionClickListener(position, 2, this))
            }
            11 -> {
                holder as IconViewHolder
                val led = (items as ArrayList<ScriptLedAnimationOption>)[position]
                // An LED option is selected when its valueId equals the id in state.
                val selected = led.valueId == (state as String?)
                val listItem = holder.binding.secondItem
                listItem.setHeader(ListItemHeader(led.title))
                val icon = holder.icon
                icon.setImageResource(led.icon)
                // holder.icon is attached to the list item only on the first bind, when it has no
                // parent yet. Later binds reuse the attached view and just swap its image.
                if (icon.parent == null) {
                    AppHelper.setLeadingView(listItem, icon)
                    // Let the leading container wrap the preview icon
                    val view = icon.parent as View
                    val layoutParams = view.layoutParams as ViewGroup.LayoutParams
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    view.layoutParams = layoutParams
                }
                AppHelper.setTrailingRadioChecked(listItem, selected)
                RadioHelper.disableRadioButtons(listItem)

                // A click passes holder.adapter, an action code and the LED option.
                listItem.setOnClickListener(
                    DeviceActionClickListener(holder.adapter, 12, led)
                )
            }
            12 -> {
                holder as ScriptIconViewHolder
                val colors = items as List<LightColorOption>
                val color = colors[position]
                // color and current are the same element. With no selected color nothing is
                // checked. An entry without a preview matches any selected entry that also has no
                // preview. Other entries need equality with the selected color.
                val current = colors[position]
                val selectedColor = extra as LightColorOption?
                val isSelected = if (selectedColor == null) {
                    false
                } else if (current.hasNoPreview) {
                    selectedColor.hasNoPreview
                } else {
                    current == selectedColor
                }
                val context = holder.binding.firstItem.context
                val listItem = holder.binding.secondItem
                listItem.setHeader(ListItemHeader(context.getString(color.title)))
                val imageView = holder.imageView
                // Without previewHex the row shows the gradient_lamp_color drawable. Otherwise it
                // gets a new GradientDrawable filled with the parsed color, with 4 dp corners and
                // a 1 dp border_secondary stroke, both converted to pixels through the image view.
                val previewHex = color.previewHex
                val drawable: Drawable?
                if (previewHex == null) {
                    drawable = context.getDrawable(R.drawable.gradient_lamp_color)
                } else {
                    val colorDrawable = GradientDrawable()
                    colorDrawable.cornerRadius = Dimens.dpToPx(imageView, 4).toFloat()
                    colorDrawable.setColor(ColorParser.parse(previewHex))
                    colorDrawable.setStroke(Dimens.dpToPx(imageView, 1), context.getColor(R.color.border_secondary))
                    drawable = colorDrawable
                }
                imageView.setImageDrawable(drawable)
                // As with the LED icon, the image view is attached and its container widened only
                // while it has no parent, which is once per holder.
                if (imageView.parent == null) {
                    AppHelper.setLeadingView(listItem, imageView)
                    // Let the leading container wrap the color preview
                    val view = imageView.parent as View
                    val layoutParams = view.layoutParams as ViewGroup.LayoutParams
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    view.layoutParams = layoutParams
                }
                AppHelper.setTrailingRadioChecked(listItem, isSelected)
                RadioHelper.disableRadioButtons(listItem)
                // A click passes holder.adapter, an action code and the color option.
                listItem.setOnClickListener(
                    DeviceActionClickListener(holder.adapter, 13, color)
                )
            }
            // House rows are dispatched by holder class, which matches the type from
            // getItemViewType. The header holder falls into the empty else branch because it needs
            // no data.
            13 -> {
                val houses = items as ArrayList<HouseRow>
                when(holder) {
                    is HouseViewHolder -> {
                        // Owned houses map one to one onto positions. The model is stored in the
                        // holder's clickListener property.
                        val model = houses[position]
                        holder.clickListener = model
                        holder.houseItem.apply {
                            setTrailingItem(ControlType.ICON)
                            setHeader(ListItemHeader(model.title))
                            AppHelper.setLeadingIconRes(this,R.drawable.ic_building_house)
                            AppHelper.setLeadingIconTint(this,R.color.icon_brand)
                            AppHelper.setTrailingIconRes(this, R.drawable.ic_arrow_chevron_chevron_right)
                            AppHelper.setTrailingIconTint(this, R.color.icon_secondary)
                        }
                    }
                    is SelectableHouseHolder ->  {
                        // Guarded houses follow the owned houses and the header row
                        val model = state.let {
                            (it as ArrayList<HouseRow>)[position-houses.size-1]
                        }
                        // Index example: with 2 owned houses, position 4 reads guarded index 4 - 2
                        // - 1 = 1.
                        holder.houseItem.apply {
                            setHeader(ListItemHeader(model.title))
                            // Guarded rows use secondary text and icon tints and a plain trailing
                            // button labeled with disarm_house. The safe casts skip the button
                            // setup when the trailing view is not an CyberixButtonPlain.
                            findViewById<TextView>(R.id.header)
                                .setTextColor(holder.itemView.context.getColor(R.color.text_secondary))

                            AppHelper.setLeadingIconRes(this,R.drawable.ic_building_house)
                            AppHelper.setLeadingIconTint(this,R.color.icon_secondary)

                            val string = holder.itemView.context.getString(R.string.disarm_house)
                            setTrailingItem(ControlType.PLAIN_BUTTON)

                            (this.trailingView as? CyberixButtonPlain)?.setText(string)
                            (this.trailingView as? CyberixButtonPlain)
                                ?.setTextColorStateListResource(R.color.text_brand)
                            // The button click wraps an ActionCallback, carrying the holder and
                            // the house, in a CallbackClickListener with its own action code.
                            val callback = HouseDisarmAction(
                                holder.itemView.context, model
                            )
                            (this.trailingView as? CyberixButtonPlain)?.setOnClickListener { callback() }
                        }
                    }
                    else -> {}
                }
            }
            14 -> {
                holder as HouseItemViewHolder
                // Zones are read from extra, the list that filter replaces, so positions index the
                // zones currently visible and not the full list.
                val item = (extra as List<ZoneItem>)[position]
                holder.item.item.apply {
                    setHeader(ListItemHeader(item.zone.label))
                    // The hint formats zone.time into timezone_offset, and the leading globe icon
                    // gets the secondary tint.
                    setHint(context.getString(R.string.timezone_offset,item.zone.time))
                    AppHelper.setLeadingIconRes(this,R.drawable.ic_map_geo_planet_earth)
                    AppHelper.setLeadingIconTint(this,R.color.icon_secondary)
                }
                // A click passes holder.model, an action code and the zone item.
                holder.item.item.setOnClickListener(
                    DeviceActionClickListener(holder.model, 25,item))
            }
            else -> {
                holder as StorageDeviceViewHolder
                val onSelected = extra as ArrayList<String>
                val name = onSelected[position]
                // Storage names come from extra; a row is selected when its name equals the name
                // in state.
                val isSelected = state as String? == onSelected[position]
                holder.binding.secondItem.apply {
                    setHeader(ListItemHeader(name))
                    AppHelper.disableLeadingRadioClick(this)
                    AppHelper.setLeadingRadioChecked(this, isSelected)
                }
                // The click listener receives the position, an action code and this adapter.
                holder.itemView.setOnClickListener(PositionClickListener(position, 5, this))
            }
        }

    }

    /**
     * Picks the holder class from the adapter's viewType, not from the argument named cameras,
     * which only the house list reads. Every inflation passes the parent with attachToRoot false,
     * so the parent's layout params apply and RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, cameras: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder = when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_notification_camera_pick,
                    parent,
                    false
                )
                // A null inflation result throws NullPointerException("rootView"); the other
                // single-list-item variants use the same guard.
                if (view == null) {
                    throw NullPointerException("rootView")
                }
                val listItem = view as CyberixListItem
                // The list item is passed twice to ListItemBinding, once as root and once as the
                // item view.
                val bind = ListItemBinding(listItem, listItem, 5)
                RadioGroupViewHolder(bind)
            }
            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_script_icon,
                    parent,
                    false
                )
                val layout = view as FrameLayout
                // The iconImage child is required; if it is missing, the exception names its
                // resource.
                val iconImage = BindingViews.findChildViewById(view, R.id.iconImage) as ImageView?
                if (iconImage == null) {
                    throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.iconImage)
                    )
                }
                val bind = ItemScriptIconBinding(layout, iconImage)
                FrameViewHolder(bind)
            }
            2 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_support_ticket,
                    parent,
                    false
                )
                // missingId follows the lookup in progress and moves to the next id each time a
                // view is found. If ticketCounter is found but ticketData is not, the exception
                // names ticketData. Only the innermost branch returns, so every failure falls
                // through to the throw.
                var missingId = R.id.ticketCounter
                val ticketCounter = BindingViews.findChildViewById(view, R.id.ticketCounter) as CyberixBadge?
                if (ticketCounter != null) {
                    missingId = R.id.ticketData
                    val ticketData = BindingViews.findChildViewById(view, R.id.ticketData) as TextView?
                    if (ticketData != null) {
                        missingId = R.id.ticketLayout
                        val ticketLayout = BindingViews.findChildViewById(view, R.id.ticketLayout) as ConstraintLayout?
                        if (ticketLayout != null) {
                            missingId = R.id.ticketStatus
                            val ticketStatus = BindingViews.findChildViewById(view, R.id.ticketStatus) as CyberixBadge?
                            if (ticketStatus != null) {
                                missingId = R.id.ticketTitle
                                val ticketTitle = BindingViews.findChildViewById(view, R.id.ticketTitle) as TextView?
                                if (ticketTitle != null) {
                                    val shadowLayout = view as CyberixShadowLayout
                                    val bind = TicketBinding(shadowLayout, ticketCounter, ticketData, ticketLayout, ticketStatus, ticketTitle, 5)
                                    // Returns from inside the checks instead of through holder.
                                    // The ticket holder also receives the handler stored in items.
                                    return TicketViewHolder(bind, items as (SupportTicketItem) -> Unit)
                                }
                            }
                        }
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }
            3 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_subscription_item,
                    parent,
                    false
                )
                // Same missingId chain as the ticket layout, in the order badge, cameraImage,
                // connectedCameras, stateBadge, status.
                var missingId = R.id.badge
                val badge = BindingViews.findChildViewById(view, R.id.badge) as CyberixTariffButton?
                if (badge != null) {
                    missingId = R.id.cameraImage
                    val cameraImage = BindingViews.findChildViewById(view, R.id.cameraImage) as ImageView?
                    if (cameraImage != null) {
                        missingId = R.id.connectedCameras
                        val connectedCameras = BindingViews.findChildViewById(view, R.id.connectedCameras) as TextView?
                        if (connectedCameras != null) {
                            missingId = R.id.stateBadge
                            val stateBadge = BindingViews.findChildViewById(view, R.id.stateBadge) as CyberixTariffButton?
                            if (stateBadge != null) {
                                missingId = R.id.status
                                val status = BindingViews.findChildViewById(view, R.id.status) as TextView?
                                if (status != null) {
                                    val layout = view as ShadowLayout
                                    // The ShadowLayout fills two constructor slots, first as the
                                    // root and again after the status view.
                                    val bind = SubscriptionItemBinding(layout, badge, cameraImage, connectedCameras, stateBadge, status, layout, 11)
                                    return BadgeViewHolder(bind)
                                }
                            }
                        }
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }
            4 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_guard_speaker_notification_ds,
                    parent,
                    false
                )
                if (view == null) {
                    throw NullPointerException("rootView")
                }
                val listItem = view as CyberixListItem
                val bind = ListItemBinding(listItem, listItem, 2)
                DeviceRowItemHolder(this, bind)
            }
            5 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_loggedin_item,
                    parent,
                    false
                )
                // The root is made non-clickable, so the end-session button is the only bound
                // click target in a session row.
                view.isClickable = false
                SessionViewHolder(view)
            }
            6 -> {
                // Variants 6 and 7 inflate the same BindingHolder layout and clear the radio's
                // padding here, once per holder instead of on every bind.
                val bind = BindingHolder.inflate(
                    LayoutInflater.from(parent.context),
                    parent
                )
                (bind.radio as CyberixRadioButton).setPadding(0, 0, 0, 0)
                CameraItemHolder(bind)
            }
            7 -> {
                val bind = BindingHolder.inflate(
                    LayoutInflater.from(parent.context),
                    parent
                )
                (bind.radio as CyberixRadioButton).setPadding(0, 0, 0, 0)
                ScheduleItemHolder(bind)
            }
            8 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.feature_camera_item_radio_option,
                    parent,
                    false
                )
                // ListItemRootBinding.bind wraps the already inflated radio-option layout for the
                // display-settings holder.
                val bind = ListItemRootBinding.bind(view)
                CameraViewHolder(bind)
            }
            9 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.timezone_item,
                    parent,
                    false
                )
                if (view == null) {
                    throw NullPointerException("rootView")
                }
                val listItem = view as CyberixListItem
                val bind = ListItemRootBinding(listItem, 3)
                // ConfigHolder receives extra as an optional TaggedCallback. The timezone
                // constructor leaves extra null, so the holder gets null unless extra is assigned
                // after construction.
                ConfigHolder(bind, extra as TaggedCallback?)
            }
            10 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_house_mode,
                    parent,
                    false
                )
                if (view == null) {
                    throw NullPointerException("rootView")
                }
                val listItem = view as CyberixListItem
                val bind = ListItemBinding(listItem, listItem, 3)
                RadioViewHolder(bind)
            }
            11 -> {
                val bind = ListItemPairBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent
                )
                // Holders for variants 11 and 12 both inflate ListItemPairBinding and receive this
                // adapter, which their click listeners later use as holder.adapter.
                IconViewHolder(this, bind)
            }
            12 -> {
                val bind = ListItemPairBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent
                )
                ScriptIconViewHolder(this, bind)
            }
            13 ->{
                // For houses, the type from getItemViewType chooses the layout: 0 is an owned
                // house, 1 the header, and anything else a guarded house. Both house holders get
                // the dispatcher stored in extra.
                val _extra = (extra as HouseItemListener)
                LayoutInflater.from(parent.context).let { layoutInflater ->
                    when (cameras) {
                        0 -> {
                            val view = layoutInflater.inflate(
                                R.layout.layout_houses_item,
                                parent,
                                false
                            )
                            HouseViewHolder(view, _extra)
                        }
                        1 -> {
                            val view = layoutInflater.inflate(
                                R.layout.layout_houses_guard_header,
                                parent,
                                false
                            )
                            HeaderViewHolder(view)
                        }
                        else -> {
                            val view = layoutInflater.inflate(
                                R.layout.layout_houses_guard_item,
                                parent,
                                false
                            )
                            SelectableHouseHolder(view,_extra)
                        }
                    }
                }
            }
            14 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_timezone_picker,
                    parent,
                    false
                )
                if (view == null) {
                    throw NullPointerException("rootView")
                }
                val listItem = view as CyberixListItem
                val bind = ListItemRootBinding(listItem, 5)
                // The zone-picker holder receives this adapter together with a ListItemRootBinding
                // of the inflated item.
                HouseItemViewHolder(this, bind)
            }
            else -> {
                // The else branch creates storage-name rows for variant 15 and for any viewType
                // that no branch names.
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_storage_device_item,
                    parent,
                    false
                )
                if (view == null) {
                    throw NullPointerException("rootView")
                }
                val listItem = view as CyberixListItem
                val bind = ListItemBinding(listItem, listItem, 10)
                StorageDeviceViewHolder(bind)
            }
        }
        // Every branch except tickets and subscriptions reaches this return; those two return
        // directly from inside their view lookups.
        return holder
    }
}
