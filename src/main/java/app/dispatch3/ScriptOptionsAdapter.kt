/*
 * Backs a RecyclerView list in one of two modes, fixed by the constructor used. One mode shows
 * player settings rows built from parallel arrays of titles, subtitles and icons. The other shows
 * script enum values supplied through a ListDiffer. The four untyped fields hold different things
 * in each mode, so every override checks kind first and then casts them, and getItemCount,
 * getItemViewType, onCreateViewHolder and onBindViewHolder must all agree on that split. In
 * settings mode, rows the current player cannot serve are collapsed rather than removed.
 */
package app.dispatch3

import app.ui.binding.ModeItemBinding
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import stories.DiffItemCallback
import androidx.media3.common.BasePlayer
import app.ui.widgets.ListItemHeader
import androidx.recyclerview.widget.RecyclerView.ViewHolder as BaseViewHolder
import androidx.recyclerview.widget.AsyncListDiffer as ListDiffer
import androidx.recyclerview.widget.RecyclerView.Adapter as RecyclerAdapter
import androidx.recyclerview.widget.RecyclerView.LayoutParams as RecyclerLayoutParams
import app.helpers.AppHelper
import org.cyberix.android.app.smart_home.ui.activity.scripts.BindingViewHolder
import org.cyberix.android.app.smart_home.ui.activity.scripts.EnumValueClickListener
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptBindingViewHolder
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptEventMarker
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.house.EnumValue

class ScriptOptionsAdapter : RecyclerAdapter<BaseViewHolder> {
    companion object {
        const val ITEM_SPEED: Int = 0
        const val TYPE_DATA: Int = 0
        const val TYPE_EMPTY_VIEW: Int = -1
        const val TYPE_MODE: Int = 1
    }

    /**
     * Holds the DevicesViewModelCallbacks in settings mode and the ListDiffer of enum values in
     * enum mode; it is the only payload both constructors set.
     */
    @JvmField
    val item: Any
    /**
     * Titles array in settings mode, whose length is the item count; in enum mode it is cast to
     * ScriptEventMarker and handed to each row's click listener.
     */
    @JvmField
    var secondItem: Any? = null
    /**
     * Subtitle array in settings mode, sized like the titles and starting all null, so no subtitle
     * shows until a slot is filled; in enum mode it is read as the string compared with an item's
     * id.
     */
    @JvmField
    var viewModel: Any? = null
    /**
     * Icon array in settings mode, indexed by row position; in enum mode it is read as the string
     * compared with an item's title.
     */
    @JvmField
    var handler: Any? = null
    // 0: player settings list, 1: list of script enum values
    @JvmField
    val kind: Int

    /**
     * aIcons must be at least as long as aTitles, because binding indexes the icon array with
     * every title position.
     */
    constructor(aDevicesViewModelCallbacks: DevicesViewModelCallbacks, aTitles: Array<String?>, aIcons: Array<Drawable?>) {
        this.kind = ITEM_SPEED
        item = aDevicesViewModelCallbacks
        secondItem = aTitles
        viewModel = arrayOfNulls<String>(aTitles.size)
        handler = aIcons
    }

    /**
     * Enum mode leaves the other three fields null; its rows come only from the ListDiffer created
     * here with this adapter and DiffItemCallback.
     */
    constructor() {
        this.kind = TYPE_MODE
        val asyncAdapter = DiffItemCallback()
        item = ListDiffer<EnumValue?>(this, asyncAdapter)
    }

    // Whether the settings row at this position can be used with the current player
    fun isAllowed(i: Int): Boolean {
        // Valid only in settings mode, where item holds the callbacks. With no player every row is
        // disallowed; otherwise row 0 needs command 13, row 1 needs both 30 and 29, and any row
        // from 2 on is allowed.
        val devicesViewModelCallbacks: DevicesViewModelCallbacks = item as DevicesViewModelCallbacks
        val player = devicesViewModelCallbacks.player ?: return false
        if (i != 0) {
            if (i != 1) {
                return true
            }
            return (player as BasePlayer).isCommandAvailable(30) && (devicesViewModelCallbacks.player as BasePlayer).isCommandAvailable(29)
        }
        return (player as BasePlayer).isCommandAvailable(13)
    }

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, i: Int) {
        if (kind != TYPE_DATA) {
            // The holder class chosen by getItemViewType decides how the row is matched: by id
            // against viewModel, or by title against handler.
            val enumValue: EnumValue? = (item as ListDiffer<*>).currentList.get(i) as EnumValue?
            if (baseViewHolder is BindingViewHolder) {
                // getItemViewType maps a null entry to TYPE_EMPTY_VIEW, and onCreateViewHolder
                // throws for that type, so a null value never reaches this assertion.
                val value: EnumValue = enumValue!!
                val str: String? = viewModel as String?
                val eventMarker: ScriptEventMarker? = secondItem as ScriptEventMarker?
                val viewHolder: BindingViewHolder = baseViewHolder
                val binding: ModeItemBinding = viewHolder.binding
                binding.secondItem.setHeader(ListItemHeader(viewHolder.itemView.context.getString(R.string.mark_video_segment), null, 126))
                binding.secondItem.setHint(viewHolder.itemView.context.getString(R.string.you_can_watch_it_later))
                // The radio shows as checked only for the value whose id equals the string held in
                // viewModel.
                AppHelper.setTrailingRadioChecked(binding.secondItem, value.id == str)
                com.bumptech.glide.d_2.l(binding.secondItem)

                val setItemClickListener = binding.secondItem
                // The listener gets the value, the compared string, the marker and 0; the motion
                // branch below passes 1 instead.
                val enumValueClickListener = EnumValueClickListener(value, str, eventMarker, ITEM_SPEED)
                setItemClickListener.setOnClickListener(enumValueClickListener)
            } else if (baseViewHolder is ScriptBindingViewHolder) {
                val value: EnumValue = enumValue!!
                val str2: String? = handler as String?
                val eventMarker2: ScriptEventMarker? = secondItem as ScriptEventMarker?
                val viewHolder2: ScriptBindingViewHolder = baseViewHolder
                val itemView: View = viewHolder2.itemView
                val binding2: ModeItemBinding = viewHolder2.binding
                // Only MOTION_DETECTION gets the warning header; NO_MOTION_DETECTION, the other
                // title routed to this holder, gets the regular one.
                if (value.title == "MOTION_DETECTION") {
                    binding2.secondItem.setHeader(ListItemHeader(itemView.context.getString(R.string.warning_motion), null, 126))
                } else {
                    binding2.secondItem.setHeader(ListItemHeader(itemView.context.getString(R.string.regular_motion), null, 126))
                }
                // Unlike the other holder, selection here is matched by title against handler, not
                // by id.
                AppHelper.setTrailingRadioChecked(binding2.secondItem, value.title == str2)
                com.bumptech.glide.d_2.l(binding2.secondItem)

                val setItemClickListener2 = binding2.secondItem
                val enumValueClickListener2 = EnumValueClickListener(value, str2, eventMarker2, TYPE_MODE)
                setItemClickListener2.setOnClickListener(enumValueClickListener2)
            }
            // Returning here keeps enum rows out of the settings code below, whose array casts of
            // the payload fields would fail in this mode.
            return
        }
        // onCreateViewHolder always builds CancelDownloadListener holders in settings mode, so
        // this cast holds.
        val viewHolder3: CancelDownloadListener = baseViewHolder as CancelDownloadListener
        val view: View = viewHolder3.itemView
        // Disallowed rows get zero-size layout params instead of being dropped, so positions stay
        // aligned with the title, subtitle and icon arrays.
        if (isAllowed(i)) {
            view.layoutParams = RecyclerLayoutParams(-1, -2)
        } else {
            view.layoutParams = RecyclerLayoutParams(TYPE_DATA, TYPE_DATA)
        }
        val textView: TextView = viewHolder3.title
        val settingIcon: ImageView = viewHolder3.icon
        val textView2: TextView = viewHolder3.subtitle
        textView.text = (secondItem as Array<String?>)[i]
        val subtitle: String? = (viewModel as Array<String?>)[i]
        // A null subtitle takes the subtitle view out of the layout (8 is View.GONE).
        if (subtitle == null) {
            textView2.visibility = 8
        } else {
            textView2.text = subtitle
        }
        val drawable: Drawable? = (handler as Array<Drawable?>)[i]
        // With no icon for the row, the image view is hidden the same way and binding ends.
        if (drawable == null) {
            settingIcon.visibility = 8
            return
        }
        settingIcon.setImageDrawable(drawable)
    }

    override fun getItemViewType(i: Int): Int {
        // All settings rows share the base view type. Enum rows map the two motion titles to
        // TYPE_MODE, any other value to TYPE_DATA, and a null entry to TYPE_EMPTY_VIEW; for
        // example, a value titled NO_MOTION_DETECTION yields 1 and gets a ScriptBindingViewHolder.
        return if (kind == TYPE_DATA) {
            super.getItemViewType(i)
        } else {
            val enumValue: EnumValue? = (item as ListDiffer<*>).currentList.get(i) as EnumValue?
            if (enumValue != null) if ((enumValue.title == "MOTION_DETECTION" || enumValue.title == "NO_MOTION_DETECTION")) TYPE_MODE else TYPE_DATA else TYPE_EMPTY_VIEW
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): BaseViewHolder {
        // Settings mode ignores the view type and inflates every row from the settings list item
        // layout, using the callbacks' context.
        if (kind == TYPE_DATA) return CancelDownloadListener(item as DevicesViewModelCallbacks, LayoutInflater.from((item as DevicesViewModelCallbacks).context).inflate(R.layout.exo_styled_settings_list_item, viewGroup, false))
        // TYPE_EMPTY_VIEW (-1) falls to the else branch and throws, so an enum list must not hold
        // null entries.
        return when (i) {
            TYPE_DATA -> {
                val modeItemBinding: ModeItemBinding = ModeItemBinding.inflateModeItem(LayoutInflater.from(viewGroup.context), viewGroup)
                BindingViewHolder(modeItemBinding)
            }
            TYPE_MODE -> {
                val modeItemBinding2: ModeItemBinding = ModeItemBinding.inflateModeItem(LayoutInflater.from(viewGroup.context), viewGroup)
                ScriptBindingViewHolder(modeItemBinding2)
            }
            else -> throw IllegalStateException("Invalid type of data")
        }
    }

    override fun getItemId(i: Int): Long {
        // In settings mode the position serves as a stable id, which holds because rows are only
        // collapsed, never removed.
        return if (kind == TYPE_DATA) i.toLong() else super.getItemId(i)
    }

    override fun getItemCount(): Int {
        if (kind == TYPE_DATA) {
            // The subtitle and icon arrays are indexed by these same positions, so neither may be
            // shorter than the titles.
            return (secondItem as Array<String?>).size
        }
        return (item as ListDiffer<*>).currentList.size
    }
}
