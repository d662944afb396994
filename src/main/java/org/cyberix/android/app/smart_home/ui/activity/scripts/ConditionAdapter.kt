/*
 * Binds a list of script conditions to rows. The six camera condition types use view type 4, a
 * camera layout and CameraConditionViewHolder; every other type uses view type 1 and
 * ConditionViewHolder.bind(). For a camera row, onBindViewHolder clears the recycled holder, sets
 * the action button and trailing view from the template flags, and looks up the device and camera
 * through the listener's fragment. It then builds a ClimateRangeFragment with name, room, status
 * text, style, an enabled flag and an optional ability, and passes it to bindCard(); person,
 * sabotage and sound rows go to bindDevice() instead. pairAt() turns a row position into a
 * ConditionPosition.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.scripts.ui.ScriptConditionActions
import app.helpers.AppHelper
import app.home2.HomeViewModel
import app.home2.HouseListAdapter
import app.model.ConditionType
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.camera.ECameraAbility
import org.cyberix.android.iotapi.entity.house.Room
import org.cyberix.android.iotapi.entity.script.Condition

public class ConditionAdapter(@JvmField val callbacks: HouseListAdapter) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The item count and view types are read from this list. Assigning a new list calls no notify
     * method here.
     */
    var conditions: List<Condition> = ArrayList()

    /**
     * pairAt() uses this as the first index when the adapter is not grouped.
     */
    var selectedIndex = 0

    /**
     * When grouped is true, pairAt() reads startIndices and endIndices at the same position. Both
     * lists must therefore hold an entry for every position passed in.
     */
    @JvmField
    var grouped = false

    /** Drops the row at position from the shown conditions (the trash tap on a condition row). */
    fun removeAt(position: Int) {
        conditions = conditions.toMutableList().also { it.removeAt(position) }
        notifyItemRemoved(position)
    }
    var startIndices = ArrayList<Int>()
    var endIndices = ArrayList<Int>()

    /**
     * Returns 4 for the six camera types and 1 for all others. onCreateViewHolder and
     * onBindViewHolder branch on these same two numbers.
     */
    public override fun getItemViewType(position: Int): Int {
        val type = conditions.get(position).sourceType
        // Camera conditions get their own item layout.
        if (type == ConditionType.CAMERA_MOTION || type == ConditionType.CAMERA_LINECROSS || type == ConditionType.CAMERA_PERIMETER || type == ConditionType.CAMERA_PERSON || type == ConditionType.CAMERA_SABOTAGE || type == ConditionType.CAMERA_SOUND_HIGH) {
            return 4
        }
        return 1
    }

    public override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val layoutResId: Int

        if (viewType == 4) {
            layoutResId = R.layout.layout_script_camera_condition_item
        } else {
            layoutResId = R.layout.layout_script_item
        }
        val layoutInflater: LayoutInflater = LayoutInflater.from(parent.getContext())
        val item: View = layoutInflater.inflate(layoutResId, parent, false)

        // The holder class must match the layout inflated above, because onBindViewHolder casts by
        // view type.
        if (viewType == 4) {
            return CameraConditionViewHolder(this, item)
        } else {
            return ConditionViewHolder(this, item)
        }
    }

    public override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val condition = conditions.get(position)

        // The branch uses the holder's own view type, so the cast below matches what
        // onCreateViewHolder built.
        val type = holder.getItemViewType()
        if (type == 4) {
            val scriptDeviceViewHolder = holder as CameraConditionViewHolder

            val itemView = scriptDeviceViewHolder.itemView
            val actionButton = scriptDeviceViewHolder.actionButton
            val trailing = scriptDeviceViewHolder.trailing

            // The condition is set first because every template check and type branch below reads
            // it through the holder.
            scriptDeviceViewHolder.condition = condition

            val turnOnButton = scriptDeviceViewHolder.turnOnButton
            turnOnButton.visibility = View.GONE

            val header = scriptDeviceViewHolder.header
            header.visibility = View.VISIBLE

            val hint = scriptDeviceViewHolder.hint
            hint.visibility = View.VISIBLE

            // Holders are recycled, so the camera, abilities, availability and every optional view
            // are reset here. Otherwise a row would keep state from the condition it showed
            // before.
            scriptDeviceViewHolder.camera = null
            scriptDeviceViewHolder.ability = null
            scriptDeviceViewHolder.fallbackAbility = null
            scriptDeviceViewHolder.available = false
            turnOnButton.isEnabled = true
            turnOnButton.visibility = View.GONE
            trailing?.visibility = View.GONE
            actionButton.visibility = View.GONE
            // Taps on the whole row go to the holder itself.
            scriptDeviceViewHolder.itemView.setOnClickListener(scriptDeviceViewHolder)

            // For a template, no cameras shows "buy" and several cameras show "choice". Exactly
            // one camera leaves the button hidden.
            if (scriptDeviceViewHolder.condition.isTemplate) {
                if (scriptDeviceViewHolder.condition.hasNoCameras()) {
                    actionButton.visibility = View.VISIBLE
                    actionButton.setText(R.string.string_buy)
                } else if (scriptDeviceViewHolder.condition.hasMultipleCameras()) {
                    actionButton.visibility = View.VISIBLE
                    actionButton.setText(R.string.string_choice)
                }
            } else if (scriptDeviceViewHolder.condition.isTemplateWithDevice) {
                actionButton.visibility = View.GONE
                if (trailing != null) {
                    if (scriptDeviceViewHolder.condition.hasSingleCamera()) {
                        trailing.visibility = View.GONE
                    } else {
                        trailing.visibility = View.VISIBLE
                    }
                }
            }

            // callbacks.listener must implement ScriptConditionActions, or this cast throws
            // ClassCastException.
            val listener = callbacks.listener as ScriptConditionActions
            val deviceId = condition.getCameraId()
            // The device and the camera are both looked up by the condition's camera id. The
            // branches below read the name, title and active flag from the device, and the
            // abilities and states from the camera.
            val device = ScriptFragment.findDevice(listener.fragment, deviceId)

            val actions = callbacks.listener as ScriptConditionActions
            scriptDeviceViewHolder.camera =
                actions.fragment.findCamera(condition.getCameraId())

            // These rooms are passed on for the room label and to bindDevice().
            @Suppress("UNCHECKED_CAST")
            val rooms = HomeViewModel.getInstance().getDefaultRooms() as List<Room>

            val conditionType = condition.sourceType
            if (conditionType == ConditionType.CAMERA_MOTION) {
                val camera = scriptDeviceViewHolder.camera

                scriptDeviceViewHolder.setupCameraAvatar()

                // A template with no single camera gets the generic "camera" header and a caption
                // only, and no card is built.
                if (scriptDeviceViewHolder.condition.isTemplate && !scriptDeviceViewHolder.condition.hasSingleCamera()) {
                    header.setText(R.string.camera_string)

                    AppHelper.setCaptionColor(hint, false)
                    var captionText: String? = null

                    // General motion gives the detect text. Otherwise a hold interval of 0 gives
                    // the plain "no motion" text. Any other interval, for example 5, is formatted
                    // with getForMinutesSuffix(5, resources).
                    if (scriptDeviceViewHolder.condition.isTargetValueTrue()) {
                        captionText = itemView.getContext().getString(R.string.detect_motion)
                    } else {
                        val interval = scriptDeviceViewHolder.condition.getHoldInterval()
                        if (interval == 0) {
                            captionText =
                                itemView.getContext().getString(R.string.not_detect_motion)
                        } else {
                            captionText = itemView.getResources().getString(
                                R.string.not_detect_motion_with_interval,
                                AppHelper.minutesSuffix(interval, itemView.getResources())
                            )
                        }
                    }

                    hint.setText(captionText)
                } else {
                    val context = itemView.getContext()
                    val motionCondition = scriptDeviceViewHolder.condition

                    val name = app.helpers.MiscHelpers.cameraTitle(context, device)
                    val room = app.helpers.MiscHelpers.roomTitle(context, device, rooms)
                    // A non-empty device title counts as a custom title, and this flag is passed
                    // to every card.
                    val isCustomTitle = !device.getTitle().isEmpty()

                    // The checks run in order: an inactive device first, then a camera without the
                    // ability, then an ability whose state is not "1". Only when all three pass
                    // does the card get a description, Body1Style and the enabled flag true.
                    val card: ClimateRangeFragment
                    if (!device.isActive()) {
                        card = ClimateRangeFragment(
                            name,
                            room,
                            context.getString(R.string.device_unavailable),
                            R.style.Body2Style_Red,
                            false,
                            isCustomTitle,
                            null
                        )
                    } else {
                        val ability = ECameraAbility.CHANGE_DETECTION_ON_OFF
                        // The ability is looked up by its enum name. Its state is read through the
                        // key returned by getState().
                        if (!camera!!.hasAbility(ability.name)) {
                            card = ClimateRangeFragment(
                                name,
                                room,
                                context.getString(R.string.motion_detection_unavailable),
                                R.style.Body2Style_Red,
                                false,
                                isCustomTitle,
                                null
                            )
                        } else if ("1" != camera!!.getState(ability.getState())) {
                            card = ClimateRangeFragment(
                                name,
                                room,
                                context.getString(R.string.motion_detection_unavailable),
                                R.style.Body2Style_Red,
                                false,
                                isCustomTitle,
                                ability
                            )
                        } else {
                            var description: String

                            // The same caption rules as the template case above, here read from
                            // the holder's condition.
                            if (motionCondition.isTargetValueTrue()) {
                                description = context.getString(R.string.detect_motion)
                            } else {
                                val interval = motionCondition.getHoldInterval()
                                if (interval == 0) {
                                    description =
                                        context.getString(R.string.not_detect_motion)
                                } else {
                                    val resources = context.getResources()
                                    description = resources.getString(
                                        R.string.not_detect_motion_with_interval,
                                        AppHelper.minutesSuffix(
                                            interval,
                                            resources
                                        )
                                    )
                                }
                            }
                            // This is the only motion card built with the enabled flag set to
                            // true.
                            card = ClimateRangeFragment(
                                name,
                                room,
                                description,
                                R.style.Body1Style,
                                true,
                                isCustomTitle,
                                null
                            )
                        }
                    }
                    scriptDeviceViewHolder.bind(card)
                }
            } else if (conditionType == ConditionType.CAMERA_LINECROSS) {
                val camera = scriptDeviceViewHolder.camera

                scriptDeviceViewHolder.setupCameraAvatar()

                val context = itemView.getContext()
                val lineCrossCondition = scriptDeviceViewHolder.condition

                val name = app.helpers.MiscHelpers.cameraTitle(context, device)
                val room = app.helpers.MiscHelpers.roomTitle(context, device, rooms)
                val isCustomTitle = !device.getTitle().isEmpty()

                val card: ClimateRangeFragment
                if (!device.isActive()) {
                    card = ClimateRangeFragment(
                        name,
                        room,
                        context.getString(R.string.device_unavailable),
                        R.style.Body2Style_Red,
                        false,
                        isCustomTitle,
                        null
                    )
                } else {
                    val ability = ECameraAbility.CHANGE_LINECROSS_ON_OFF
                    if (!camera!!.hasAbility(ability.name)) {
                        card = ClimateRangeFragment(
                            name,
                            room,
                            context.getString(R.string.line_cross_unavailable),
                            R.style.Body2Style_Red,
                            false,
                            isCustomTitle,
                            null
                        )
                    } else if ("1" != camera!!.getState(ability.getState())) {
                        card = ClimateRangeFragment(
                            name,
                            room,
                            context.getString(R.string.line_cross_unavailable),
                            R.style.Body2Style_Red,
                            false,
                            isCustomTitle,
                            ability
                        )
                    } else {
                        // No line id on the condition means any line, which never counts as
                        // changed. A camera with no lines always counts as changed. Otherwise it
                        // counts as changed when no line name passes IntegerEqualsPredicate built
                        // with the condition's line id.
                        var areLinesChanged: Boolean

                        val conditionLineId = lineCrossCondition.getLineId()

                        if (conditionLineId == null) {
                            areLinesChanged = false
                        } else {
                            val cameraLines = camera!!.getLineCrossLineNames()
                            if (cameraLines.isEmpty()) {
                                areLinesChanged = true
                            } else {
                                areLinesChanged =
                                    cameraLines.stream().noneMatch(
                                        IntegerEqualsPredicate(
                                            0,
                                            conditionLineId
                                        )
                                    )
                            }
                        }
                        if (areLinesChanged) {
                            card = ClimateRangeFragment(
                                name,
                                room,
                                context.getString(R.string.lines_were_changed),
                                R.style.Body2Style_Red,
                                false,
                                isCustomTitle,
                                null
                            )
                        } else {
                            // The line is shown by its 1-based position. For example, if the id
                            // equals the entry at index 1 of [a, b, c], detect_cross_line is
                            // formatted with 2. If no entry is equal, the text stays empty.
                            var description = ""

                            if (lineCrossCondition.getLineId() != null) {
                                val cameraLines = camera!!.getLineCrossLineNames()
                                var index = 0
                                while (index < cameraLines.size) {
                                    if (lineCrossCondition.getLineId() == cameraLines.get(
                                            index
                                        )
                                    ) {
                                        description = context.getString(
                                            R.string.detect_cross_line,
                                            index + 1
                                        )
                                        break
                                    }
                                    index++
                                }
                            } else {
                                // A null line id is the "any line" case.
                                description = context.getString(R.string.detect_cross_any_line)
                            }
                            card = ClimateRangeFragment(
                                name,
                                room,
                                description,
                                R.style.Body1Style,
                                true,
                                isCustomTitle,
                                null
                            )
                        }
                    }
                }
                scriptDeviceViewHolder.bind(card)
            } else if (conditionType == ConditionType.CAMERA_PERIMETER) {
                val camera = scriptDeviceViewHolder.camera

                scriptDeviceViewHolder.setupCameraAvatar()

                val context = itemView.getContext()
                val perimeterCondition = scriptDeviceViewHolder.condition

                val name = app.helpers.MiscHelpers.cameraTitle(context, device)
                val room = app.helpers.MiscHelpers.roomTitle(context, device, rooms)
                val isCustomTitle = !device.getTitle().isEmpty()

                val card: ClimateRangeFragment
                if (!device.isActive()) {
                    card = ClimateRangeFragment(
                        name,
                        room,
                        context.getString(R.string.device_unavailable),
                        R.style.Body2Style_Red,
                        false,
                        isCustomTitle,
                        null
                    )
                } else {
                    val ability = ECameraAbility.CHANGE_PERIMETER_ON_OFF
                    if (!camera!!.hasAbility(ability.name)) {
                        card = ClimateRangeFragment(
                            name,
                            room,
                            context.getString(R.string.perimeter_cross_unavailable),
                            R.style.Body2Style_Red,
                            false,
                            isCustomTitle,
                            null
                        )
                    } else if ("1" != camera!!.getState(ability.getState())) {
                        card = ClimateRangeFragment(
                            name,
                            room,
                            context.getString(R.string.perimeter_cross_unavailable),
                            R.style.Body2Style_Red,
                            false,
                            isCustomTitle,
                            ability
                        )
                    } else {
                        // The rules match areLinesChanged: no polygon id means not changed, and an
                        // empty polygon list means changed.
                        var arePolygonsChanged: Boolean

                        val conditionPolyId = perimeterCondition.getPolyId()

                        if (conditionPolyId == null) {
                            arePolygonsChanged = false
                        } else {
                            val cameraPolygons = camera!!.getPerimeterPolyNames()
                            if (cameraPolygons.isEmpty()) {
                                arePolygonsChanged = true
                            } else {
                                arePolygonsChanged =
                                    cameraPolygons.stream().noneMatch(
                                        IntegerEqualsPredicate(
                                            1,
                                            conditionPolyId
                                        )
                                    )
                            }
                        }
                        if (arePolygonsChanged) {
                            card = ClimateRangeFragment(
                                name,
                                room,
                                context.getString(R.string.perimeter_was_changed),
                                R.style.Body2Style_Red,
                                false,
                                isCustomTitle,
                                null
                            )
                        } else {
                            var description = ""

                            // The polygon is shown by its 1-based position in
                            // getPerimeterPolyNames(). A null polygon id gives the "any perimeter"
                            // text.
                            if (perimeterCondition.getPolyId() != null) {
                                val cameraPolygons = camera!!.getPerimeterPolyNames()
                                var index = 0
                                while (index < cameraPolygons.size) {
                                    if (perimeterCondition.getPolyId() == cameraPolygons.get(index)) {
                                        description = context.getString(
                                            R.string.detect_cross_perimeter,
                                            index + 1
                                        )
                                        break
                                    }
                                    index++
                                }
                            } else {
                                description = context.getString(R.string.detect_cross_any_perimeter)
                            }
                            card = ClimateRangeFragment(
                                name,
                                room,
                                description,
                                R.style.Body1Style,
                                true,
                                isCustomTitle,
                                null
                            )
                        }
                    }
                }
                scriptDeviceViewHolder.bind(card)
            } else if (conditionType == ConditionType.CAMERA_PERSON) {
                // Person, sabotage and loud sound need no extra data. Each passes its detect text,
                // its ability and its unavailable text to bindDevice().
                scriptDeviceViewHolder.bindDevice(
                    device,
                    scriptDeviceViewHolder.camera!!,
                    rooms,
                    R.string.detect_person,
                    ECameraAbility.CHANGE_PERSON_ON_OFF,
                    R.string.person_detection_unavailable
                )
            } else if (conditionType == ConditionType.CAMERA_SABOTAGE) {
                scriptDeviceViewHolder.bindDevice(
                    device,
                    scriptDeviceViewHolder.camera!!,
                    rooms,
                    R.string.detect_sabotage,
                    ECameraAbility.CHANGE_SABOTAGE_ON_OFF,
                    R.string.sabotage_unavailable
                )
            } else if (conditionType == ConditionType.CAMERA_SOUND_HIGH) {
                scriptDeviceViewHolder.bindDevice(
                    device,
                    scriptDeviceViewHolder.camera!!,
                    rooms,
                    R.string.detect_loud_sound,
                    ECameraAbility.CHANGE_SOUND_DETECTION_MODE,
                    R.string.loud_sound_unavailable
                )
            }
        } else {
            // Every non-camera condition is bound entirely by ConditionViewHolder, which also
            // receives the position.
            val conditionViewHolder = holder as ConditionViewHolder

            conditionViewHolder.bind(condition, position)
        }
    }

    public override fun getItemCount(): Int {
        return conditions.size
    }

    companion object {
        /**
         * Position -1, RecyclerView's NO_POSITION, gives null. When grouped, startIndices [0, 3]
         * and endIndices [2, 6] at position 1 give (3, 6). When not grouped, selectedIndex 2 and
         * position 5 give (2, 5).
         */
        @JvmStatic
        fun pairAt(
            adapter: ConditionAdapter,
            position: Int
        ): ConditionPosition? {
            if (position == -1) {
                return null
            }

            if (adapter.grouped) {
                return ConditionPosition(
                    adapter.startIndices.get(position),
                    adapter.endIndices.get(position)
                )
            }
            return ConditionPosition(adapter.selectedIndex, position)
        }
    }
}
