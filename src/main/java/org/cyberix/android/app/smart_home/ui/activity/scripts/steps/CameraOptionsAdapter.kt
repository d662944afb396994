/*
 * Rows of the camera step: the cameras of an archive action, or the two motion states of the
 * camera's motion condition, as radio list items. Rows come from the differ; a camera row is
 * checked when its id is selectedId, a motion row when its title is selectedState. A tap goes to
 * the listener through EnumValueClickListener (a camera by id, a motion state by title).
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.helpers.AppHelper
import app.ui.binding.ModeItemBinding
import app.ui.widgets.ListItemHeader
import dispatch.AppUtils
import org.cyberix.android.app.smart_home.ui.activity.scripts.BindingViewHolder
import org.cyberix.android.app.smart_home.ui.activity.scripts.EnumValueClickListener
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptEventMarker
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.house.EnumValue
import stories.DiffItemCallback

class CameraOptionsAdapter : RecyclerView.Adapter<BindingViewHolder>() {
    @Suppress("UNCHECKED_CAST")
    val differ = AsyncListDiffer(this, DiffItemCallback() as DiffUtil.ItemCallback<EnumValue>)
    var listener: ScriptEventMarker? = null
    var selectedId: String? = null
    var selectedState: String? = null

    override fun getItemCount(): Int = differ.currentList.size

    override fun getItemViewType(position: Int): Int {
        val title = differ.currentList[position].title
        return if (title == "MOTION_DETECTION" || title == "NO_MOTION_DETECTION") TYPE_MOTION else TYPE_CAMERA
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder =
        BindingViewHolder(ModeItemBinding.inflateModeItem(LayoutInflater.from(parent.context), parent))

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        val value = differ.currentList[position]
        val item = holder.binding.secondItem
        val context = holder.itemView.context
        if (getItemViewType(position) == TYPE_CAMERA) {
            item.setHeader(ListItemHeader(context.getString(R.string.mark_video_segment)))
            item.setHint(context.getString(R.string.you_can_watch_it_later))
            AppHelper.setTrailingRadioChecked(item, value.id == selectedId)
            AppUtils.disableRadioButtons(item)
            item.setOnClickListener(EnumValueClickListener(value, selectedId, listener, 0))
        } else {
            // Only MOTION_DETECTION carries the warning header; NO_MOTION_DETECTION gets the regular one.
            val header = if (value.title == "MOTION_DETECTION") R.string.warning_motion else R.string.regular_motion
            item.setHeader(ListItemHeader(context.getString(header)))
            AppHelper.setTrailingRadioChecked(item, value.title == selectedState)
            AppUtils.disableRadioButtons(item)
            item.setOnClickListener(EnumValueClickListener(value, selectedState, listener, 1))
        }
    }

    companion object {
        const val TYPE_CAMERA = 0
        const val TYPE_MOTION = 1
    }
}
