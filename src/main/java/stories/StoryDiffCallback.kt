/*
 * Compares stories of the preview list: the same id is the same story, and equal data leaves its
 * preview unchanged.
 */
package stories

import androidx.recyclerview.widget.DiffUtil

class StoryDiffCallback : DiffUtil.ItemCallback<Story>() {
    override fun areItemsTheSame(oldItem: Story, newItem: Story): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: Story, newItem: Story): Boolean = oldItem == newItem
}
