/*
 * Shows story previews in a list, using StoryDiffCallback to compute updates. Each position gets a
 * height from a repeating four-step pattern, and its ordinal is used as the view type.
 * onCreateViewHolder turns that ordinal back into a layout, unless square forces one layout for
 * all rows. Binding loads the image and title, stores the story and position in the CrossPolygon
 * holder, and reports clicks to RowStyle.
 */
package stories

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import org.cyberix.android.app.smart_home_services.R

class StoryPreviewAdapter(
    private val clickListener: RowStyle,
    private val square: Boolean
): ListAdapter<Story, CrossPolygon>(StoryDiffCallback()) {

    override fun getItemId(position: Int): Long = getItem(position).id.hashCode().toLong()

    /**
     * The pattern repeats every four rows; for example, position 5 gives 5 % 4 = 1, which is
     * M_HEIGHT.
     */
    override fun getItemViewType(position: Int): Int = sizes[position % sizes.size].ordinal

    override fun onBindViewHolder(holder: CrossPolygon, position: Int) {
        val story = getItem(position)
        val clickListener = clickListener
        // The click listener asks the holder for its current adapter position at click time, so
        // it reports where the row is now rather than where it was last bound.
        holder.story = story
        holder.storyPosition = position
        val view = holder.view
        Glide
            .with(view)
            .load(story.preview)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(view.findViewById<ImageView>(R.id.backgroundContainer))
        view.findViewById<TextView>(R.id.previewText).text = story.title
        // по нажатию сообщаем о выбранной истории
        view.setOnClickListener {
            val currentPosition = holder.bindingAdapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                clickListener.onRowSelected(currentPosition)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CrossPolygon {
        // viewType is the ordinal from getItemViewType, so indexing entries restores the size.
        val storySize = PreviewSize.entries.get(viewType)
        // square takes precedence; any size other than S_HEIGHT uses the medium layout.
        val id = when {
            square -> R.layout.layout_story_preview_square
            storySize == PreviewSize.S_HEIGHT -> R.layout.layout_story_preview_small
            else -> R.layout.layout_story_preview_medium
        }

        val view = LayoutInflater.from(parent.context).inflate(id, parent, false)

        return CrossPolygon(view)
    }

    companion object {
        private val sizes = listOf(
            PreviewSize.S_HEIGHT,
            PreviewSize.M_HEIGHT,
            PreviewSize.M_HEIGHT,
            PreviewSize.S_HEIGHT
        )
    }
}
