/*
 * Binds one script-condition row for a camera device, setting its avatar, title, hint, a turn-on
 * action button and trailing icons. bindDevice stores the device's state and fallback ability,
 * sorts the device into unavailable, unsupported or ready, builds a ClimateRangeFragment for that
 * case and passes it to bind. bind uses that model together with the stored available and
 * fallbackAbility fields to choose the header text, hint colour, chevron and turn-on button.
 * onClick asks the owning ConditionAdapter for the pair at the current position and sends the user
 * to a device list, a share action or the condition step. The trailing trash button and
 * unavailable rows both call back to disableSelectedItem.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.scripts.ui.ScriptConditionActions
import app.helpers.AppHelper
import app.home.ui.HomeUtils
import app.ui.widgets.AvatarContentType
import app.ui.widgets.IconButtonStyle
import app.ui.widgets.ImageSizeOption

import org.cyberix.android.app.smart_home.ui.activity.scripts.CameraAbilityTurnOnListener
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixAvatar
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixButtonPlain
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.camera.ECameraAbility
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.script.Condition

class CameraConditionViewHolder(
    val listener: ConditionAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    val header: TextView = itemView.findViewById(R.id.header)
    val hint: TextView = itemView.findViewById(R.id.hint)
    val avatar: CyberixAvatar = itemView.findViewById(R.id.leading)
    val actionButton: CyberixButton
    val turnOnButton: CyberixButtonPlain
    val chevronIcon: ImageView
    val trailing: View?

    lateinit var condition: Condition
    /**
     * These are per-row state; bindDevice sets available and fallbackAbility before bind reads
     * them, and bind sets ability from the model.
     */
    var camera: CameraCommon? = null
    var ability: ECameraAbility? = null
    var fallbackAbility: ECameraAbility? = null
    var available = false

    init {
        // The default avatar is a round 48-size icon with no status; setupCameraAvatar later
        // changes it to size 40 with a camera image.
        avatar.setAvatarSize(ImageSizeOption.SIZE_48)
        avatar.setSquareShape(false)
        avatar.setWithStatus(false)
        avatar.setAvatarIsEmoji(false)
        avatar.setAvatarBackgroundColorRes(R.color.color_avatar_bg_surface_blue)
        avatar.setAvatarIconColorResource(R.color.color_avatar_icon_blue)
        avatar.placeholderType = AvatarContentType.ICON
        val trailing = itemView.findViewById<View>(R.id.trailing)
        val isLinear = trailing is LinearLayout
        // Index 2 is the third trailing slot, which gets the trash-bin icon below; any other
        // trailing layout leaves this field null, so no delete listener is attached.
        this.trailing = if (isLinear) (trailing as LinearLayout).getChildAt(2) else null
        val item = itemView as CyberixListItem
        item.setTextInverted(true)
        if (isLinear) {
            AppHelper.setTrailingIconButton(item, 0, R.drawable.ic_symbol_equal)
            AppHelper.setTrailingIconButton(item, 1, R.drawable.ic_symbol_triangle_exclamation)
            AppHelper.setTrailingIconButton(item, 2, R.drawable.ic_unsorted_trash_bin)
            val style = IconButtonStyle.BASE_GHOST
            AppHelper.setTrailingIconButtonStyle(item, 0, style)
            AppHelper.setTrailingIconButtonStyle(item, 1, style)
            AppHelper.setTrailingIconButtonStyle(item, 2, style)
        }

        // adapterPosition is read when the click happens, so the callback targets the row's
        // current position even after items move.
        this.trailing?.setOnClickListener {
            // The trash icon asks, through the delete sheet, to remove this row's condition.
            ConditionAdapter.pairAt(listener, adapterPosition)?.let { position ->
                (listener.callbacks.listener as ScriptConditionActions).startConditionTarget(position)
            }
        }

        // The button starts hidden, and bind shows it only when it has an ability to run.
        turnOnButton = CyberixButtonPlain(itemView.context).apply {
            setText(itemView.context.getString(R.string.turn_on))
            setTextColorStateListResource(R.color.text_brand)
            visibility = View.GONE
        }
        AppHelper.setTrailingSlotView(item, turnOnButton)
        // This cast works only because setTrailingSlotView has just attached the button; doing it
        // first would leave parent null.
        val turnOnContainer = turnOnButton.parent as ViewGroup
        chevronIcon = ImageView(itemView.context).apply {
            setImageResource(R.drawable.ic_arrow_chevron_chevron_right)
            imageTintList = ColorStateList.valueOf(itemView.context.getColor(R.color.icon_secondary))
        }
        val sizePx = itemView.resources.getDimensionPixelSize(R.dimen.spacing_6x)
        // The chevron is a square of spacing_6x pixels and shares the trailing container with the
        // turn-on button and actionButton.
        turnOnContainer.addView(chevronIcon, ViewGroup.LayoutParams(sizePx, sizePx))
        actionButton = HomeUtils.inflateButton(turnOnContainer, this)
    }

    override fun onClick(view: View) {
        val interaction = listener.callbacks
        // If the adapter has no pair for this position, such as a row that is being removed, the
        // click does nothing.
        val pair = ConditionAdapter.pairAt(listener, adapterPosition) ?: return
        // The cast throws if the callbacks' listener is not a ScriptConditionActions.
        val scriptListener = interaction.listener as ScriptConditionActions
        // The camera is looked up by cameraId before branching, although only the condition-step
        // path uses it.
        val camera = ScriptFragment.findDevice(scriptListener.fragment, condition.cameraId)
        // Template conditions branch on their cameras: several open the device list, none leads to
        // shareScript, and any other case opens the condition step, as non-template conditions
        // always do.
        if (condition.isTemplate) {
            if (condition.hasMultipleCameras()) {
                scriptListener.openDevicesList(condition, pair)
            } else if (condition.hasNoCameras()) {
                scriptListener.shareScript()
            } else {
                scriptListener.openConditionStep(condition, camera, pair)
            }
        } else {
            scriptListener.openConditionStep(condition, camera, pair)
        }
    }

    fun bind(model: ClimateRangeFragment) {
        val title = model.title
        // The chevron shows only for an available model while actionButton is not visible.
        val hasSubtitle = model.available && actionButton.visibility != View.VISIBLE
        chevronIcon.visibility = if (hasSubtitle) View.VISIBLE else View.GONE
        this.ability = model.ability
        // With a subtitle the header reads as the title, a bullet, then the room subtitle, for
        // example Camera • Kitchen.
        val headerText = if (model.hasSubtitle) {
            "$title \u2022 ${model.subtitle}"
        } else {
            title
        }
        header.text = headerText
        hint.text = model.hint
        // The caption is red only when the model uses the red body style.
        AppHelper.setCaptionColor(hint, model.hintStyle == R.style.Body2Style_Red)
        // When bound through bindDevice, an inactive device gives no action and the button is
        // hidden. A ready device gives a null ability with an available model, so the button is
        // also hidden. An unsupported device gets supportedAbility, either directly or through
        // fallbackAbility, so the button shows.
        val action = this.ability ?: if (available && !model.available) fallbackAbility else null
        turnOnButton?.let { button ->
            if (action == null) {
                button.visibility = View.GONE
            } else {
                button.isEnabled = true
                button.visibility = View.VISIBLE
                button.setOnClickListener(
                    CameraAbilityTurnOnListener(this, action)
                )
            }
        }
        if (!model.available) {
            // Tapping anywhere on an unavailable row offers, through the delete sheet, to remove
            // the condition at its current position, as the trash icon does.
            itemView.setOnClickListener {
                ConditionAdapter.pairAt(listener, adapterPosition)?.let { position ->
                    (listener.callbacks.listener as ScriptConditionActions).startConditionTarget(position)
                }
            }
        }
    }

    fun bindDevice(
        device: Device,
        cameraCommon: CameraCommon,
        rooms: List<*>,
        offAlertRes: Int,
        supportedAbility: ECameraAbility,
        unsupportedAlertRes: Int
    ) {
        // These fields must be set before bind, since bind uses available and fallbackAbility to
        // choose the button action.
        fallbackAbility = supportedAbility
        available = device.isActive
        setupCameraAvatar()
        val context = itemView.context
        val title = app.helpers.MiscHelpers.cameraTitle(context, device)
        val roomTitle = app.helpers.MiscHelpers.roomTitle(context, device, rooms.filterIsInstance<org.cyberix.android.iotapi.entity.house.Room>())
        // The header gets its bullet and room subtitle only when the device has a non-empty title.
        val isSubtitleExpected = device.title.isNotEmpty()
        // Three cases: an inactive device gets the unavailable hint, an active device that fails
        // the MiscHelpers.isAbilityOn check gets unsupportedAlertRes, and all others get offAlertRes in normal style
        // and count as available.
        val viewModel = if (!device.isActive) {
            ClimateRangeFragment(
                title = title,
                subtitle = roomTitle,
                hint = context.getString(R.string.device_unavailable),
                hintStyle = R.style.Body2Style_Red,
                available = false,
                hasSubtitle = isSubtitleExpected,
                ability = null
            )
        } else if (!app.helpers.MiscHelpers.isAbilityOn(cameraCommon, supportedAbility)) {
            ClimateRangeFragment(
                title = title,
                subtitle = roomTitle,
                hint = context.getString(unsupportedAlertRes),
                hintStyle = R.style.Body2Style_Red,
                available = false,
                hasSubtitle = isSubtitleExpected,
                ability = if (!cameraCommon.hasAbility(supportedAbility.name) ||
                    app.helpers.MiscHelpers.isAbilityOn(cameraCommon, supportedAbility)
                ) null else supportedAbility
            )
        } else {
            ClimateRangeFragment(
                title = title,
                subtitle = roomTitle,
                hint = context.getString(offAlertRes),
                hintStyle = R.style.Body1Style,
                available = true,
                hasSubtitle = isSubtitleExpected,
                ability = null
            )
        }
        bind(viewModel)
    }

    /**
     * Replaces the avatar's content with a fixed camera drawable: the frame background is cleared,
     * the initials and icon views are hidden, and padding is removed so the image fits the whole
     * 40-size avatar.
     */
    fun setupCameraAvatar() {
        avatar.setAvatarSize(ImageSizeOption.SIZE_40)
        avatar.findViewById<View>(R.id.frameAvatar).background = null
        val mediaView = avatar.findViewById<ImageView>(R.id.imageAvatar)
        mediaView.setImageResource(R.drawable.device_photo_camera)
        mediaView.visibility = View.VISIBLE
        avatar.findViewById<View>(R.id.initialsAvatar).visibility = View.GONE
        avatar.findViewById<View>(R.id.iconAvatar).visibility = View.GONE
        mediaView.scaleType = ImageView.ScaleType.FIT_CENTER
        mediaView.setCropToPadding(false)
        mediaView.setPadding(0, 0, 0, 0)
    }
}
