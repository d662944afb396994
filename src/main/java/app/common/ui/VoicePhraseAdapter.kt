/*
 * Shows a list of voice phrases that collapses to its first six entries behind an expand row, or
 * expands to all of them with a hide row at the end. The full list lives in items, and showingAll
 * picks the mode. refreshItems builds the visible list from both and submits it to the diffing
 * adapter. The two rows are plain marker strings in the same list, recognised by getItemViewType
 * and onBindViewHolder. Their click handlers flip showingAll and call refreshItems again.
 */
package app.common.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.router.RouterDiscoveryHandler
import app.ui.binding.ServerStatusBinding
import drawables.DrawableUtils
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButtonPlain

class VoicePhraseAdapter(
    config: AsyncDifferConfig<String>
) : ListAdapter<String, RecyclerView.ViewHolder>(config) {

    /**
     * Both callbacks are fired only from refreshItems, and its notifyCallbacks argument decides
     * which one fires and when.
     */
    var expandCallback: (() -> Unit)? = null
    var collapseCallback: (() -> Unit)? = null

    /**
     * Must be assigned before refreshItems or onBindViewHolder reads it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var items: List<String>
    var showingAll: Boolean = false

    /**
     * Example: with nine phrases, the collapsed list is six phrases plus the expand marker, seven
     * rows, and the expanded list is nine plus the hide marker, ten rows. With six or fewer
     * phrases no marker row is added.
     */
    fun refreshItems(notifyCallbacks: Boolean) {
        val items =
            if (this.items.size <= LIMITED_ITEM_SIZE) {
                this.items
            } else {
                if (showingAll) {
                    this.items + "hideMoreItem"
                } else {
                    this.items.take(LIMITED_ITEM_SIZE) + "showMoreItem"
                }
            }
        // With notifyCallbacks, expandCallback runs now and collapseCallback runs once the list is
        // committed. Without it, only expandCallback runs, after the commit.
        if (notifyCallbacks) {
            expandCallback?.invoke()
        }
        submitList(items) {
            if (notifyCallbacks) {
                collapseCallback?.invoke()
            } else {
                expandCallback?.invoke()
            }
        }
    }

    /**
     * Both marker rows share one view type and one layout, and every other string is a phrase row.
     */
    override fun getItemViewType(position: Int) = when (getItem(position)) {
        "hideMoreItem", "showMoreItem" -> VIEW_TYPE_HIDE
        else -> VIEW_TYPE_PHRASE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val context = holder.itemView.context
        when (val item = getItem(position)) {
            "showMoreItem" -> {
                (holder as CommandViewHolder)
                    .bind(context.getString(R.string.expand_commands)) {
                        // Clicks pass true, so the callbacks fire around the list update.
                        showingAll = true
                        refreshItems(true)
                    }
            }
            "hideMoreItem" -> {
                (holder as CommandViewHolder)
                    .bind(context.getString(R.string.hide_commands)) {
                        showingAll = false
                        refreshItems(true)
                    }
            }
            else -> {
                // the last visible phrase fades out while the list is collapsed
                val isLastElement = !showingAll && items.size > LIMITED_ITEM_SIZE && position == LIMITED_ITEM_SIZE - 1
                // LIMITED_ITEM_SIZE - 1 is position 5, the last phrase shown above the expand row.
                val phraseViewHolder = holder as PhraseViewHolder
                val binding = phraseViewHolder.binding
                binding.serverAvailabilityText.text = item!!
                // The foreground is cleared in the other case because recycled holders may still
                // carry the gradient from an earlier position.
                binding.serverAvailabilityText.foreground = when {
                    isLastElement -> DrawableUtils.getDrawable(R.drawable.gradient_show_more, binding.rootView.context)
                    else -> null
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val li = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_HIDE -> {
                val view: View = li.inflate(R.layout.item_voice_phrase_hide, parent, false)
                // Looks up the button by id and fails with the resource name if the inflated
                // layout lacks it.
                val hideText = ViewBindings.findChildViewById<CyberixButtonPlain>(view, R.id.hideText)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.hideText))
                val binding = RouterDiscoveryHandler(view as FrameLayout, 8, hideText)
                CommandViewHolder(binding)
            }

            else -> {
                val view: View = li.inflate(R.layout.item_voice_phrase, parent, false)
                val voicePhrase = ViewBindings.findChildViewById<TextView>(view, R.id.voicePhrase)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.voicePhrase))
                val binding =
                    ServerStatusBinding(view as FrameLayout, voicePhrase, 0)
                PhraseViewHolder(binding)
            }
        }
    }

    companion object {
        const val VIEW_TYPE_PHRASE = 0
        const val VIEW_TYPE_HIDE = 1
        /**
         * This value sets both the collapsed length and which row gets the fade, so changing it
         * moves both.
         */
        const val LIMITED_ITEM_SIZE = 6
    }
}
