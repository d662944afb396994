/*
 * Diff of the device-group cards of DeviceGroupAdapter: two cards are the same item when their ids
 * match, and the same content when all their fields are equal.
 */
package app.dashboard

import androidx.recyclerview.widget.DiffUtil

class DeviceGroupCardDiff : DiffUtil.ItemCallback<DeviceGroupCard>() {
    override fun areItemsTheSame(oldItem: DeviceGroupCard, newItem: DeviceGroupCard): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: DeviceGroupCard, newItem: DeviceGroupCard): Boolean = oldItem == newItem
}
