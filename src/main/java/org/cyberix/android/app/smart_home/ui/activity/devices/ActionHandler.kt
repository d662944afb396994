/*
 * areContentsTheSame reports whether two alerts are equal as a whole, while areItemsTheSame only
 * checks that they share an id. So an alert whose id stays the same but whose fields change passes
 * areItemsTheSame and fails areContentsTheSame.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import androidx.recyclerview.widget.DiffUtil
import org.cyberix.android.iotapi.entity.alert.AlertDto

/** Comparison of alert list items. */
internal object ActionHandler : DiffUtil.ItemCallback<AlertDto>() {
    override fun areContentsTheSame(oldItem: AlertDto, newItem: AlertDto) = oldItem.equals(newItem)

    override fun areItemsTheSame(oldItem: AlertDto, newItem: AlertDto) = oldItem.id == newItem.id
}
