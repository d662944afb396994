/*
 * Drives several unrelated RecyclerView lists from one adapter class, whose fixed viewType is
 * chosen by the constructor used and decides how items are counted, which holder is created and
 * how each row is bound. The untyped fields data and extra carry that list's payload. Usually data
 * holds the items and extra holds a callback, handler or selection set, but types 5 and 6 keep
 * their rows in extra. getItemCount, onCreateViewHolder and onBindViewHolder each switch on the
 * same viewType and cast data and extra back to the shapes the constructor stored, so a
 * replacement value must have that same shape. Every row in one adapter uses the same holder kind,
 * because creation ignores the itemViewType argument.
 */
package app.adapter

import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.alarm.HubFragmentCallback
import app.chat.ActionDispatcher
import app.chat.DeviceTypeOption
import app.chat.ImageItemViewHolder
import app.chat.ItemViewHolder
import app.common.exception.AddItemResources
import app.connection2.ConnectionState
import app.cytador.DeviceItem
import app.cytador.AlertClickListener
import app.ui.items.ImageItemBinding
import app.gateway.ImageLoadListener
import app.helpers.checkedChangeListener
import app.helpers.checkedState
import app.helpers.getStatusString
import app.helpers.leadingIcon
import app.helpers.leadingIconRes
import app.helpers.leadingIconTint
import app.helpers.trailingIconRes
import app.helpers.trailingIconTint
import app.helpers.trailingIconVisible
import app.hub.models.IrRemotesHouse
import app.hubs.HubItemHolder
import app.listeners.ClickAction
import app.logging.Logger3
import app.model.SecurityLevel
import app.smarthome.subtitles.SmartHomeHandler
import app.ui.binding.DeviceUpdateItemBinding
import app.ui.binding.ListItemPairBinding
import app.ui.binding.ListRowBinding
import app.ui.binding.ModeItemBinding
import app.ui.widgets.ContentType
import app.ui.widgets.ListItemHeader
import app.ui.widgets.ScrollTouchListener
import app.ui.widgets.TextViewHolder
import app.ui.widgets.WheelPickerView
import app.util3.AppUtils
import views.ViewInflater
import app.wizard.WizardItemHolder
import app.wizard.WizardItemType
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import feature.settings.group.CyberixListItemHolder
import java.util.Locale
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceItemClickListener
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceSectionHolder
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceViewHolder
import org.cyberix.android.app.smart_home.ui.activity.devices.PopupMenuClickListener
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.iotapi.entity.camera.CameraStatus
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceProperty
import org.cyberix.android.iotapi.entity.device.DeviceStatus
import org.cyberix.android.iotapi.entity.script.ScriptPattern
import app.adapter.IrRemoteClickListener

/**
 * Primary constructor shared by every public one. viewType stays fixed for the adapter's life,
 * while data and extra are mutable so callers can swap in new contents. The adapter itself never
 * calls a notify method after such a change.
 */
class MultiTypeAdapter private constructor(
    val viewType: Int,
    var data: Any?,
    var extra: Any?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Type 5 list: the callback goes into data and the devices go into extra. extra starts as an
     * empty list, so the row count is zero until it is replaced with a device list.
     */
    constructor(callback: HubFragmentCallback?)
        : this(5, callback, emptyList<Device>())

    /**
     * Type 8 falls through to the else branches. data holds the hub entries, and extra holds the
     * optional click callback handed to each HubItemHolder.
     */
    constructor(hubs: List<DeviceItem>, callback: (((DeviceItem) -> Unit)?))
        : this(8, hubs, callback)

    // The byte parameter only tells this overload apart from the single-argument one
    constructor(dispatcher: ActionDispatcher?, marker: Byte)
        : this(2, ArrayList<String?>(), dispatcher)

    /**
     * Generic entry for any type. Type 7 starts with both fields null, so getItemCount reports
     * zero until data is set to an IrRemotesHouse. Every other type gets an empty ArrayList as
     * data and an empty LinkedHashSet as extra; type 0 relies on that set as the selected pattern
     * ids handed to each ScriptPatternHolder.
     */
    constructor(viewType: Int)
        : this(
            viewType,
            if (viewType == 7) null else ArrayList<Any?>(),
            if (viewType == 7) null else LinkedHashSet<Any?>()
        )

    /**
     * Type 4 device tiles: devices go into data and the handler into extra, and each
     * DeviceViewHolder receives the handler when it is created.
     */
    constructor(handler: SmartHomeHandler?)
        : this(4, ArrayList<Device>(), handler)

    /**
     * Type 1 device-type options start empty, with the dispatcher stored in extra.
     */
    constructor(dispatcher: ActionDispatcher?)
        : this(1, ArrayList<DeviceTypeOption>(), dispatcher)

    /**
     * Type 6 wizard menu: the page's row handler is kept in data, but rows come from extra. extra
     * is a fixed list, so the count is 3 with groups and 2 without.
     */
    constructor(wrapper: AlertClickListener?, withGroups: Boolean)
        : this(
            6,
            wrapper,
            if (withGroups) listOf(WizardItemType.DEVICE, WizardItemType.ROOM, WizardItemType.GROUP)
            else listOf(WizardItemType.DEVICE, WizardItemType.ROOM)
        )

    /**
     * Type 3 wheel items start empty. The picker kept in extra supplies the row height when
     * holders are created.
     */
    constructor(picker: WheelPickerView?)
        : this(3, emptyList<CharSequence>(), picker)

    /**
     * The count depends on where each type keeps its items. Types 4 and 7 treat a null payload as
     * zero rows, while the other casts assume data or extra is non-null.
     */
    override fun getItemCount(): Int {
        return when (viewType) {
            0 -> {
                val d = data as ArrayList<*>
                d.size
            }

            1 -> {
                val d = data as ArrayList<*>
                d.size
            }

            2 -> {
                val d = data as ArrayList<*>
                d.size
            }

            // Only lists of more than three entries loop. With 5 entries the count becomes 5000,
            // and onBindViewHolder folds each position back with a remainder; three or fewer
            // entries show exactly once.
            3 -> {
                val d = data as List<*>
                // A large virtual count lets the wheel scroll endlessly
                if (d.size > 3) d.size * 1000 else d.size
            }

            4 -> {
                val d = data as ArrayList<*>?
                d?.size ?: 0
            }

            5 -> {
                // Type 5 counts the device list in extra, because data holds the callback.
                val d = extra as List<*>
                d.size
            }
            6 -> {
                // Type 6 counts the WizardItemType list held in extra, not the wrapper in data.
                val d = extra as List<*>
                d.size
            }
            7 -> {
                // A null house or a null remotes list both give zero rows.
                val d = data as IrRemotesHouse?
                d?.remotes?.size ?: 0
            }
            else -> {
                // Type 8, and any value not matched above, counts the hub list in data.
                val d = data as List<*>
                d.size
            }
        }
    }

    /**
     * Binds one row by casting the holder and the payload to the shapes used for this viewType.
     * Holders are recycled, so any view property a branch leaves unset keeps the value from the
     * row previously bound to that holder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                val h = holder as ScriptPatternHolder
                val pattern = (data as ArrayList<ScriptPattern>)[position]
                with (h.binding.firstItem) {
                    header = ListItemHeader(pattern.title)
                    isHintMultiline = true
                    // The hint has two lines only when both state and then are non-empty. For
                    // example, state "door open" and then "light on" give the if-string plus the
                    // state, a line break, then the then-string plus the action. Otherwise the
                    // description is shown, or an empty hint when it is null or empty.
                    hint = if ((!pattern.state.isEmpty() && !pattern.then.isEmpty()))
                        context.getString(R.string.if_string) + " " + pattern.state + "\n" +
                                context.getString(R.string.then_string) + " " + pattern.then
                    else if (TextUtils.isEmpty(pattern.description)) "" else pattern.description
                    leadingIconRes(R.drawable.ic_media_circle_play)
                    leadingIconTint(R.color.icon_brand)
                    // The selection mark follows whether this pattern's id is in the shared
                    // selection set the holder received at creation.
                    h.bindSelection(this, pattern, h.selectedIds.contains(pattern.id))
                    // Row clicks go through the holder, with this pattern as the argument.
                    onItemClickListener = PatternRowClick(h, pattern)
                }
            }
            1 -> {
                val h = holder as ItemViewHolder
                val option = (data as ArrayList<DeviceTypeOption>)[position]
                val adapter = h.adapter
                val item = h.binding.listItem
                item.header = ListItemHeader(option.title)
                val icon = option.icon
                // The leading icon is configured only when the option has one.
                if (icon != null) {
                    item.leadingItem = ContentType.ICON
                    item.leadingIconRes(icon)
                    item.leadingIconTint(R.color.icon_brand)
                }
                // The listener is cleared before the checked state is restored. Otherwise, setting
                // the state on a recycled row would report a change to the listener still attached
                // for the previously bound option. The new option's listener is attached only
                // afterwards.
                item.checkedChangeListener(null)
                item.checkedState(option.selected)
                item.checkedChangeListener(CheckedChangeAction(adapter, 19, option))
                // Both the checked change and the row click are sent to the holder's adapter
                // together with this option.
                item.onItemClickListener = DeviceTypeRowClick(adapter, option)
            }
            2 -> {
                val h = holder as ImageItemViewHolder
                val url = (data as ArrayList<String?>)[position]
                val binding = h.binding
                // The holder's adapter is also given to the close button's RowCancelClickListener.
                // That button is made visible for every row, whether or not a photo is shown.
                val adapter = h.adapter
                // A non-empty URL starts the spinner and loads the image through Glide with
                // ImageLoadListener given the binding. A null or empty URL hides the photo and
                // stops the spinner.
                if (url != null && url.length != 0) {
                    val frame: View = binding.frame as FrameLayout
                    val photo = binding.photo as ImageView
                    val size = frame.resources
                        .getDimensionPixelSize(R.dimen.support_photo_thumbnail_size)
                    (binding.spinner as CyberixSpinner).start()
                    val request = Glide.with((binding.frame as FrameLayout).context)
                        .load(url).override(size, size)
                    val transformation = com.bumptech.glide.load.resource.bitmap.CenterCrop()
                    request.apply(RequestOptions().transform(transformation))
                        .listener(PhotoLoadListener(binding)).into(photo)
                    photo.visibility = View.VISIBLE
                } else {
                    (binding.photo as ImageView).visibility = View.GONE
                    (binding.spinner as CyberixSpinner).stop()
                }
                (binding.closeButton as CyberixIconButton).visibility = View.VISIBLE
                (binding.closeButton as CyberixIconButton).setOnClickListener(RowCancelClickListener(h, adapter))
            }
            3 -> {
                val holder = holder as TextViewHolder
                val items = data as List<CharSequence>
                // Maps the virtual position back into the list: with 5 items, position 2347 gives
                // 2347 % 5 = 2. Kotlin's % keeps the sign of the left operand, so a negative
                // remainder such as -2 is shifted by the size to 3.
                val realPosition = position % items.size

                holder.textView.text =
                    items[if (realPosition < 0) items.size + realPosition else realPosition]
            }
            4 -> {
                // The device tile is bound in stages that overwrite one another, so their order
                // matters. The status chain sets icon, texts, styles and background. Later blocks
                // may replace the text for tampered devices, hide the alarm badge and rewrite the
                // text for switchable behaviors, and replace icon, background and styles for
                // cameras.
                val holder = holder as DeviceViewHolder
                val temperatureLayout = holder.temperatureLayout
                val device = (data as ArrayList<Device>)[position]
                val infoIcon = holder.infoIcon
                val deviceBackground = holder.deviceBackground
                val securityIcon = holder.securityIcon
                val switchView = holder.switchView
                val alarmIcon = holder.alarmIcon
                val deviceIcon = holder.deviceIcon
                val statusTitle = holder.statusTitle
                val itemView = holder.itemView

                // The holder keeps the device so the battery check below can read it back through
                // holder.device.
                holder.device = device

                val titleView = holder.titleView
                titleView.text = device.title

                // Offline and unavailable devices share the dimmed look: inactive icon and tint,
                // inactive text styles, the gradient_bg10 background, and hidden alarm and
                // temperature views.
                if (device.resolveStatus() == DeviceStatus.OFFLINE || device.resolveStatus() == DeviceStatus.UNAVAILABLE) {
                    // The behavior is created lazily and stored on the device itself, so later
                    // binds of the same device reuse it. Each use below repeats the null check
                    // before the non-null assertion.
                    if (device.deviceBehavior == null) {
                        device.deviceBehavior = device.createBehavior()
                    }

                    deviceIcon.setImageResource(device.deviceBehavior!!.inactiveIconRes())
                    statusTitle.setText(device.statusTitleRes)
                    statusTitle.setTextAppearance(
                        itemView.context,
                        R.style.Body2Style_Inactive
                    )
                    titleView.setTextAppearance(
                        itemView.context,
                        R.style.SubheadLine2Style_Inactive
                    )
                    alarmIcon.visibility = View.GONE
                    deviceBackground.setBackgroundResource(R.drawable.gradient_bg10)
                    deviceIcon.imageTintList = ColorStateList.valueOf(
                        itemView.context.getColor(
                            R.color.tint_inactive
                        )
                    )
                    temperatureLayout.visibility = View.GONE
                } else if (device.resolveStatus() == DeviceStatus.REGULAR) {
                    // Devices with multiple on/off channels use the relay icon regardless of
                    // behavior; others take the behavior's regular icon.
                    val resId = if (device.hasMultipleOnOff()) {
                        R.drawable.ic_reley
                    } else {
                        if (device.deviceBehavior == null) {
                            device.deviceBehavior = device.createBehavior()
                        }

                        device.deviceBehavior!!.iconRes()
                    }

                    deviceIcon.setImageResource(resId)
                    holder.showTemperature(device)
                    statusTitle.setText(device.brightnessLabelRes)
                    statusTitle.setTextAppearance(
                        itemView.context,
                        R.style.Body2Style
                    )
                    titleView.setTextAppearance(
                        itemView.context,
                        R.style.SubheadLine2Style
                    )
                    alarmIcon.visibility = View.GONE

                    if (device.deviceBehavior == null) {
                        device.deviceBehavior = device.createBehavior()
                    }
                    deviceBackground.setBackgroundResource(device.deviceBehavior!!.backgroundRes())
                    deviceIcon.imageTintList =
                        ColorStateList.valueOf(
                            itemView.context.getColor(R.color.white)
                        )
                } else if (device.resolveStatus() == DeviceStatus.WARNING) {
                    // A device in warning uses the behavior's warning icon unless it has multiple
                    // on/off channels, and shows the behavior's active status text.
                    val resId = if (device.hasMultipleOnOff()) {
                        R.drawable.ic_reley
                    } else {
                        if (device.deviceBehavior == null) {
                            device.deviceBehavior = device.createBehavior()
                        }

                        device.deviceBehavior!!.warningIconRes()
                    }

                    deviceIcon.setImageResource(resId)
                    holder.showTemperature(device)

                    if (device.deviceBehavior == null) {
                        device.deviceBehavior = device.createBehavior()
                    }

                    statusTitle.setText(device.deviceBehavior!!.activeStatusRes())

                    // Only alarm sensors get the warning text style and the visible warning badge.
                    // Other devices in warning keep the regular style with the badge hidden.
                    if (device.isAlarmSensor) {
                        statusTitle.setTextAppearance(
                            itemView.context,
                            R.style.SubheadLine2Style_Warning
                        )
                        alarmIcon.visibility = View.VISIBLE
                        alarmIcon.background = alarmIcon.context.getDrawable(R.drawable.ic_notif_warning)
                    } else {
                        statusTitle.setTextAppearance(
                            itemView.context,
                            R.style.Body2Style
                        )
                        alarmIcon.visibility = View.GONE
                    }

                    titleView.setTextAppearance(
                        itemView.context,
                        R.style.SubheadLine2Style
                    )
                    if (device.deviceBehavior == null) {
                        device.deviceBehavior = device.createBehavior()
                    }
                    deviceBackground.setBackgroundResource(device.deviceBehavior!!.backgroundRes())
                    deviceIcon.imageTintList =
                        ColorStateList.valueOf(
                            itemView.context.getColor(R.color.white)
                        )
                } else if (device.resolveStatus() == DeviceStatus.INITIALIZING) {
                    // Initializing devices use the inactive icon, but keep the regular background,
                    // white tint and text styles, with a fixed initializing label.
                    if (device.deviceBehavior == null) {
                        device.deviceBehavior = device.createBehavior()
                    }

                    deviceIcon.setImageResource(device.deviceBehavior!!.inactiveIconRes())
                    statusTitle.text = itemView.context.getString(R.string.initializing)
                    statusTitle.setTextAppearance(
                        itemView.context,
                        R.style.Body2Style
                    )
                    titleView.setTextAppearance(
                        itemView.context,
                        R.style.SubheadLine2Style
                    )
                    alarmIcon.visibility = View.GONE

                    if (device.deviceBehavior == null) {
                        device.deviceBehavior = device.createBehavior()
                    }
                    deviceBackground.setBackgroundResource(device.deviceBehavior!!.backgroundRes())
                    deviceIcon.imageTintList =
                        ColorStateList.valueOf(
                            itemView.context.getColor(R.color.white)
                        )
                    temperatureLayout.visibility = View.GONE
                } else if (device.resolveStatus() == DeviceStatus.VIRTUAL) {
                    // Virtual devices get a fixed cube icon and background. They are the only
                    // status that shows the info icon, whose click is handled by
                    // PopupMenuClickListener for this holder.
                    deviceIcon.setImageResource(R.drawable.ic_shape_cube)
                    statusTitle.text = itemView.context.getString(R.string.virtual)
                    statusTitle.setTextAppearance(
                        itemView.context,
                        R.style.Body2Style
                    )
                    titleView.setTextAppearance(
                        itemView.context,
                        R.style.SubheadLine2Style
                    )
                    alarmIcon.visibility = View.GONE

                    deviceBackground.setBackgroundResource(R.drawable.gradient_bg3)
                    deviceIcon.imageTintList =
                        ColorStateList.valueOf(
                            itemView.context.getColor(R.color.white)
                        )
                    temperatureLayout.visibility = View.GONE
                    infoIcon.visibility = View.VISIBLE

                    infoIcon.setOnClickListener(PopupMenuClickListener(holder))
                }

                // Hides the info icon for every non-virtual status, including any not matched by
                // the chain above. This keeps a holder recycled from a virtual tile from still
                // showing it.
                if (device.resolveStatus() != DeviceStatus.VIRTUAL) {
                    infoIcon.visibility = View.GONE
                }

                // The tamper check runs after the status chain and overrides its text with the
                // uppercased case-opened string, a critical style and the danger badge.
                if (device.isTampered) {
                    statusTitle.text = itemView.context.getString(R.string.case_opened).uppercase(Locale.getDefault())
                    statusTitle.setTextAppearance(
                        itemView.context,
                        R.style.Body2Style_Critical
                    )
                    alarmIcon.background = alarmIcon.context.getDrawable(R.drawable.ic_notif_danger)
                    alarmIcon.visibility = View.VISIBLE
                }
                val logger = Logger3.instance
                logger.log("onPropertyChange setupView %s", device.title)

                // Switchable behaviors show the toggle and hide the alarm badge, which also
                // removes a badge set by the warning or tamper steps above. All other behaviors
                // hide the toggle.
                when (device.behaviorName) {
                    "ON_OFF", "LAMP_COLD_WHITE", "SWITCH_MULTI_LEVEL", "WINDOW_COVERING", "LAMP_WARM_WHITE", "RGB_LAMP"
                    ->{
                        alarmIcon.visibility = View.GONE
                        switchView.visibility = View.VISIBLE
                        val onOffProperties = device.onOffProperties

                        // The switch is on if any on/off property parses as true. For example,
                        // values "false" and "TRUE" give true, while null or any other text counts
                        // as false.
                        if (onOffProperties.size > 0) {
                            var value = false
                            for (property in onOffProperties) {
                                value = value or java.lang.Boolean.parseBoolean((property as DeviceProperty).value as String?)
                            }
                            // While holder.switchChecked is set, the combined value is not written
                            // into the switch, so its current checked state is left as it is.
                            if (!holder.switchChecked) {
                                switchView.isChecked = value
                            }

                            // For reachable devices the status text follows the combined value:
                            // the active text when on, and the brightness label when off. Offline
                            // or unavailable devices keep their status title.
                            if (device.resolveStatus() != DeviceStatus.OFFLINE && device.resolveStatus() != DeviceStatus.UNAVAILABLE) {
                                if (value) {
                                    if (device.deviceBehavior == null) {
                                        device.deviceBehavior = device.createBehavior()
                                    }
                                    statusTitle.setText(device.deviceBehavior!!.activeStatusRes())
                                } else {
                                    statusTitle.setText(device.brightnessLabelRes)
                                }
                            } else {
                                statusTitle.setText(device.statusTitleRes)
                            }
                        } else if (device.hasPropertyKind("SWITCH_MULTI_LEVEL") ||
                            device.hasPropertyKind("WINDOW_COVERING")) {

                            // Devices with no on/off properties but with a multi-level or
                            // window-covering property show as on when the level is above zero.
                            // For example, 40 is on and 0 is off.
                            logger.log("device.getSwitchMultiLevel() %s", device.multiLevelValue)
                            switchView.isChecked = device.multiLevelValue > 0
                        }

                        // Clicks go to the holder's toggle listener, and touches pass through
                        // ScrollTouchListener.
                        switchView.setOnClickListener(holder.toggleListener)
                        switchView.setOnTouchListener (ScrollTouchListener(1))
                        // The switch is disabled only for OFFLINE; every other status, UNAVAILABLE
                        // included, leaves it enabled.
                        val enabled =
                            device.resolveStatus() != DeviceStatus.OFFLINE
                        switchView.isEnabled = enabled
                        // The temperature row is hidden for switchable devices, overriding
                        // whatever showTemperature set in the regular and warning branches.
                        temperatureLayout.visibility = View.GONE
                    }
                    else -> {
                        switchView.visibility = View.GONE
                    }
                }

                // Unsupported security hides the icon, secure shows the closed lock at full
                // opacity, and insecure shows the open lock at 30 percent opacity. A level outside
                // these three leaves the icon as previously bound.
                if (device.securityLevel === SecurityLevel.NOT_SUPPORTED) {
                    securityIcon.visibility = View.GONE
                } else if (device.securityLevel === SecurityLevel.SECURE) {
                    securityIcon.visibility = View.VISIBLE
                    securityIcon.alpha = 1f
                    securityIcon.setImageDrawable(itemView.context.getDrawable(R.drawable.ic_security_lock))
                } else if (device.securityLevel === SecurityLevel.INSECURE) {
                    securityIcon.visibility = View.VISIBLE
                    securityIcon.setImageDrawable(itemView.context.getDrawable(R.drawable.ic_security_lock_open))
                    securityIcon.alpha = 0.3f
                }

                itemView.setOnClickListener(DeviceItemClickListener(holder))

                // The camera block runs after the status chain, so a camera's icon, background,
                // tint, text styles and status text come from cameraStatus rather than from the
                // device status.
                if (device.isCamera) {
                    deviceIcon.setImageResource(R.drawable.ic_cctv_video)

                    if (device.cameraStatus === CameraStatus.OK) {
                        deviceBackground.setBackgroundResource(R.drawable.gradient_bg8)
                        statusTitle.setTextAppearance(
                            itemView.context,
                            R.style.Body2Style
                        )
                        titleView.setTextAppearance(
                            itemView.context,
                            R.style.SubheadLine2Style
                        )
                        deviceIcon.imageTintList = ColorStateList.valueOf(
                            itemView.context.getColor(
                                R.color.white
                            )
                        )
                        statusTitle.setText(R.string.camera_available)
                    } else {
                        deviceBackground.setBackgroundResource(R.drawable.gradient_bg10)
                        statusTitle.setTextAppearance(
                            itemView.context,
                            R.style.Body2Style_Inactive
                        )
                        titleView.setTextAppearance(
                            itemView.context,
                            R.style.SubheadLine2Style_Inactive
                        )
                        deviceIcon.imageTintList = ColorStateList.valueOf(
                            itemView.context.getColor(
                                R.color.tint_inactive
                            )
                        )

                        // Any non-OK camera status other than NOT_AUTHORIZED is reported as
                        // unavailable.
                        if (device.cameraStatus === CameraStatus.NOT_AUTHORIZED) {
                            statusTitle.setText(R.string.camera_not_authorized)
                        } else {
                            statusTitle.setText(R.string.camera_unavailable)
                        }
                    }
                } else {
                    // Non-camera tiles force the status title visible.
                    statusTitle.visibility = View.VISIBLE
                }

                // TAMPER takes precedence over GLASS_BREAKAGE for the warning banner, and each
                // passes its own code to DeviceItemClickListener. With neither, the banner is
                // hidden and its click listener cleared.
                val warningView = holder.warningView
                val alarmTextView = warningView.findViewById<TextView>(R.id.alarmTextView)
                if (device.isAnalyticsTriggered("TAMPER")) {
                    warningView.visibility = View.VISIBLE
                    warningView.setOnClickListener(
                        DeviceItemClickListener(
                            holder,
                            device,
                            1
                        )
                    )

                    alarmTextView.setText(R.string.alarm_tamper)
                } else if (device.isAnalyticsTriggered("GLASS_BREAKAGE")) {
                    warningView.visibility = View.VISIBLE
                    warningView.setOnClickListener(
                        DeviceItemClickListener(
                            holder,
                            device,
                            2
                        )
                    )

                    alarmTextView.setText(R.string.alarm_glass)
                } else {
                    warningView.visibility = View.GONE
                    warningView.setOnClickListener(null)
                }

                val batteryLayout = holder.batteryLayout
                val batteryIcon = holder.batteryIcon
                // The battery is shown only for battery devices that are neither unavailable nor
                // offline. The level picks the icon by upper bounds: 45 falls under 60 and shows
                // ic_battery_50, 10 shows ic_battery_10, and 81 shows ic_battery_100.
                if (device.hasBattery() && holder.device!!.resolveStatus() != DeviceStatus.UNAVAILABLE
                    && holder.device!!.resolveStatus() != DeviceStatus.OFFLINE) {
                    batteryLayout.visibility = View.VISIBLE
                    val level = device.batteryLevel
                    if (level <= 10) {
                        batteryIcon.setImageResource(R.drawable.ic_battery_10)
                    } else if (level <= 30) {
                        batteryIcon.setImageResource(R.drawable.ic_battery_30)
                    } else if (level <= 60) {
                        batteryIcon.setImageResource(R.drawable.ic_battery_50)
                    } else if (level <= 80) {
                        batteryIcon.setImageResource(R.drawable.ic_battery_80)
                    } else {
                        batteryIcon.setImageResource(R.drawable.ic_battery_100)
                    }
                    // The label is the raw level followed by a percent sign, for example 45%.
                    holder.batteryText.text = "$level%"
                } else {
                    batteryLayout.visibility = View.GONE
                }
            }

            5 -> {
                val h = holder as DeviceSectionHolder
                // Devices come from extra and the callback from data, matching the constructor's
                // order. Clicking the container hands this device to the callback through
                // DeviceActionClickListener.
                val device = (extra as List<Device>)[position]
                val onDeviceClicked = data as HubFragmentCallback?
                val binding = h.binding
                val deviceItem = binding.deviceItem
                deviceItem.header = ListItemHeader(device.title)
                deviceItem.leadingIcon(device.iconRes)
                deviceItem.trailingIconRes(R.drawable.ic_arrow_chevron_chevron_right)
                binding.container.setOnClickListener { onDeviceClicked?.invoke(device) }
            }

            6 -> {
                val h = holder as WizardItemHolder
                // Each wizard entry maps to a fixed title, hint and icon. The when is used as a
                // value, so it must cover every WizardItemType.
                val itemMode = (extra as List<WizardItemType>)[position]
                val item = h.item
                val context = item.context
                item.trailingIconRes(R.drawable.ic_arrow_chevron_chevron_right)
                item.trailingIconTint(R.color.icon_secondary)
                val resources = when (itemMode) {
                    WizardItemType.DEVICE -> AddItemResources(
                        R.string.feature_home_shell_add_device,
                        R.string.feature_home_shell_add_device_hint,
                        R.drawable.ic_energy_bulb
                    )
                    WizardItemType.ROOM -> AddItemResources(
                        R.string.feature_home_shell_add_room,
                        R.string.feature_home_shell_add_room_hint,
                        R.drawable.ic_layout_header_side_content
                    )
                    WizardItemType.GROUP -> AddItemResources(
                        R.string.feature_home_shell_add_group,
                        R.string.feature_home_shell_add_group_hint,
                        R.drawable.ic_shape_vector_square
                    )
                }
                val titleRes = resources.titleRes
                val hintRes = resources.hintRes
                val iconRes = resources.iconRes
                val title = context.getString(titleRes)
                item.header = ListItemHeader(title)
                item.hint = context.getString(hintRes)
                item.leadingIconRes(iconRes)
                item.leadingIconTint(R.color.azure_primary)
                // A row click passes the chosen type to the add page's row handler.
                h.itemView.setOnClickListener { (data as AlertClickListener?)?.onItemSelected(itemMode) }
            }

            7 -> {
                // Nothing is bound while data is null, and getItemCount already reports zero rows
                // in that case.
                val item = (holder as CyberixListItemHolder).item
                (data as IrRemotesHouse?)?.let {
                    val remote = it.remotes[position]
                    val guard = it.onGuard
                    item.header = ListItemHeader(remote.title)
                    item.isHeaderMultiline = false
                    val state = ConnectionState.fromName(remote.status)
                    // The leading icon is tinted as active only when the house is not on guard and
                    // the remote is not DISCONNECTED. While on guard, every remote looks inactive.
                    AppUtils.tintLeadingIcon(item, R.drawable.logo_cyberix_vector, if (guard) false else state != ConnectionState.DISCONNECTED)
                    // On guard, the hint is the on-guard string and the chevron is hidden.
                    // Otherwise the hint reflects the remote's connection state and the chevron is
                    // set and shown; it is made visible again explicitly because a recycled row
                    // may have hidden it.
                    if (guard) {
                        item.hint = item.context.getString(R.string.on_guard)
                        item.trailingIconVisible(false)
                    } else {
                        item.hint = item.context.getString(getStatusString(state))
                        item.trailingIconRes(R.drawable.ic_arrow_chevron_chevron_right)
                        item.trailingIconTint(R.color.icon_secondary)
                        item.trailingIconVisible(true)
                    }
                    // The click listener receives the adapter, the house and the remote.
                    item.setOnClickListener(IrRemoteClickListener(this, it, remote))
                }
            }
            else -> {
                val h = holder as HubItemHolder
                // Hub rows resolve their title from a string resource and hand the hub to the
                // holder's click action.
                val hub = (data as List<DeviceItem>)[position]
                val binding = h.binding
                val root = binding.root
                val title = root.context.getString(hub.titleRes)
                binding.listItem.header = ListItemHeader(title)
                val item = binding.listItem
                item.hint = hub.hint
                item.leadingIcon(hub.icon)
                item.trailingIconRes(R.drawable.ic_arrow_chevron_chevron_right)
                item.trailingIconTint(R.color.icon_secondary)
                root.setOnClickListener(ClickAction(h, 11, hub))
            }
        }
    }

    /**
     * Builds the holder for the adapter's fixed viewType. The itemViewType argument is ignored:
     * getItemViewType is not overridden, so every row of one adapter shares one layout.
     */
    override fun onCreateViewHolder(group: ViewGroup, itemViewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                // A null root from ViewInflater is turned into an exception naming rootView.
                val view = ViewInflater.inflate(group, R.layout.item_zwave_pattern, group, false)
                if (view == null) {
                    throw NullPointerException("rootView")
                }
                val item = view as CyberixListItem
                val binding = DeviceUpdateItemBinding(item, 1)
                // The holder receives the selection set kept in extra, so type 0 works only when
                // extra is a LinkedHashSet.
                ScriptPatternHolder(binding, extra as LinkedHashSet<String>)
            }

            1 -> {
                val view = ViewInflater.inflate(group, R.layout.item_support_device_type_radio, group, false)
                if (view == null) {
                    throw NullPointerException("rootView")
                }
                val item = view as CyberixListItem
                val binding = ModeItemBinding(item, item, 12)
                ItemViewHolder(this, binding)
            }

            2 -> {
                val view = ViewInflater.inflate(group, R.layout.item_create_support_issue_photo, group, false)
                // missingId always names the next view still to be found, so the exception reports
                // the first absent one. For example, if closeButton is found but photoClip is not,
                // the message names photoClip.
                var missingId = R.id.closeButton
                val button = ViewBindings.findChildViewById<CyberixIconButton>(view, R.id.closeButton)
                if (button != null) {
                    missingId = R.id.photoClip
                    val clip = ViewBindings.findChildViewById<FrameLayout>(view, R.id.photoClip)
                    if (clip != null) {
                        missingId = R.id.photoContainer
                        val photo = ViewBindings.findChildViewById<ImageView>(view, R.id.photoContainer)
                        if (photo != null) {
                            missingId = R.id.photoFrame
                            // photoFrame is only checked for presence and is not passed to the
                            // binding.
                            if (ViewBindings.findChildViewById<FrameLayout>(view, R.id.photoFrame) != null) {
                                missingId = R.id.photoSpinner
                                val spinner = ViewBindings.findChildViewById<CyberixSpinner>(view, R.id.photoSpinner)
                                if (spinner != null) {
                                    val root = view as FrameLayout
                                    val binding = ImageItemBinding(root, button, clip, photo, spinner)
                                    return ImageItemViewHolder(this, binding)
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
                val context = group.context
                val textView = TextView(context, null, 0, R.style.CyberixWheelPickerItem)
                // Each wheel row is exactly the picker's item height and fills the parent's width.
                val itemHeight = (extra as WheelPickerView).itemHeight
                textView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
                textView.gravity = Gravity.CENTER
                TextViewHolder(textView)
            }

            4 -> {
                val view = ViewInflater.inflate(group, R.layout.layout_device2, group, false)
                // The handler from extra is given to every device holder.
                DeviceViewHolder(view, extra as SmartHomeHandler?)
            }

            5 -> {
                val view = ViewInflater.inflate(group, R.layout.item_ir_hub_device, group, false)
                val layout = view as LinearLayout
                // deviceItem is required; without it, creation fails with that view's resource
                // name.
                val item = ViewBindings.findChildViewById<CyberixListItem>(view, R.id.deviceItem)
                if (item == null) {
                    throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.deviceItem)
                    )
                }
                val binding = ListRowBinding(layout, layout, item, 0)
                DeviceSectionHolder(binding)
            }

            6 -> {
                val inflater = LayoutInflater.from(group.context)
                // The view is inflated with the parent for layout parameters but not attached,
                // leaving RecyclerView to add it.
                val view = inflater.inflate(R.layout.bottom_sheet_wizard_item_new, group, false)
                WizardItemHolder(view)
            }

            7 -> {
                // The layout's root is cast straight to CyberixListItem, with no separate binding.
                val view = LayoutInflater.from(group.context).inflate(
                    R.layout.controller_base_item_new,
                    group,
                    false,
                ) as CyberixListItem
                CyberixListItemHolder(view)
            }
            else -> {
                val view = ViewInflater.inflate(group, R.layout.bottom_sheet_wizard_device_type, group, false)
                if (view == null) {
                    throw NullPointerException("rootView")
                }
                val item = view as CyberixListItem
                val binding = ListItemPairBinding(item, item, 1)
                // extra is cast to the optional hub callback stored by the hub-list constructor.
                HubItemHolder(binding, extra as ((DeviceItem) -> Unit)?)
            }
        }
        }
}
