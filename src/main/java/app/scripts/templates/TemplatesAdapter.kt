/*
 * Renders a RecyclerView of script templates grouped under section headers, optionally preceded by
 * a single banner row. The owning fragment fills items and calls notifyDataSetChanged.
 * getItemViewType maps each adapter position back to items by subtracting one when the banner is
 * present, and onBindViewHolder uses the same offset. An item without an id becomes a header whose
 * chevron and clickability follow hasMore. An item with an id becomes a template row with title,
 * description and an icon looked up by drawable name, and the banner's left button is wired to the
 * supplied listener.
 */
package app.scripts.templates

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.scripts.ui.ViewHolder
import app.ui.binding.ListItemPairBinding
import app.ui.binding.ModeItemBinding
import listitem.setTrailingIconRes as setTrailingIcon
import listitem.setTrailingIconTint
import listitem.setTrailingIconVisible
import app.ui.widgets.Callback
import app.ui.widgets.ContentType
import app.ui.widgets.ListItemHeader
import app.settings.AppSettings.dpToPx
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.script.ScriptTemplateItem

class TemplatesAdapter(
    val listener: ScriptTemplateListener,
    private val withEmptyBanner: Boolean,
    private val withChips: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Filled wholesale by the owner and never changed by the adapter itself, so any edit must be
     * followed by a notify call for the list to match.
     */
    val items = mutableListOf<ScriptTemplateItem>()

    private companion object {
        // Section header (item without id)
        private const val TYPE_TEMPLATE = 0
        // Template entry (item with id)
        private const val TYPE_EDIT = 1
        private const val TYPE_EMPTY_BANNER = 2
    }

    /**
     * The banner takes one extra slot: three items with the banner give a count of four, and
     * without it a count of three.
     */
    override fun getItemCount(): Int = items.size + if (withEmptyBanner) 1 else 0

    override fun getItemViewType(position: Int): Int {
        val offset = if (withEmptyBanner) 1 else 0

        // The banner occupies position 0 only; with it, position 3 reads items[2], and without it
        // position 3 reads items[3].
        if (offset != 0 && position == 0) {
            return TYPE_EMPTY_BANNER
        }

        return if (items[position - offset].id != null) TYPE_EDIT else TYPE_TEMPLATE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val offset = if (withEmptyBanner) 1 else 0
        val pos = position - offset

        // Only the very first header loses its top margin, and only when chips are shown above the
        // list; every other header gets spacing_2x.
        val isFirstSection = withChips && pos == 0

        // The banner type has no branch here, so its view is left exactly as onCreateViewHolder
        // built it.
        when (holder.itemViewType) {
            TYPE_TEMPLATE -> {
                val h = holder as TemplateItemHolder
                val data = items[pos]

                val binding = h.binding
                h.mScript = data
                val itemView = h.itemView
                val spacing = itemView.resources.getDimensionPixelSize(R.dimen.spacing_2x)
                (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin =
                    if (isFirstSection) 0 else spacing

                val listItem = binding.secondItem
                listItem.setHeader(ListItemHeader(data.title ?: ""))
                listItem.setTrailingIcon(R.drawable.ic_arrow_chevron_chevron_right)
                listItem.setTrailingIconTint(R.color.icon_secondary)
                // A header with nothing hidden behind it gets no chevron and takes neither clicks
                // nor focus.
                listItem.setTrailingIconVisible(data.isWithArrow)
                listItem.isClickable = data.isWithArrow
                listItem.isFocusable = data.isWithArrow
            }
            TYPE_EDIT -> {
                // A template directly under a header gets a 6dp top margin; one that follows
                // another template gets 12dp.
                val isFirstNonTemplate = pos > 0 && items[pos - 1].id == null

                val h = holder as EditScriptHolder
                val item = items[pos]

                val binding = h.binding
                h.mScript = item

                val spacing = if (isFirstNonTemplate) {
                    dpToPx(6)
                } else {
                    dpToPx(12)
                }

                val listItem = binding.secondItem
                (binding.root.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = spacing

                listItem.setHeader(ListItemHeader(item.title ?: ""))
                listItem.setHint(item.description ?: "")
                listItem.setLeadingItem(ContentType.IMAGE)

                // The leading image view is looked up after setLeadingItem switched the slot to an
                // image, and icon setup is skipped if it is not found.
                val leading = listItem.findViewById<ImageView>(R.id.leading)
                if (leading != null) {
                    val iconName = item.iconName
                    var iconRes = R.drawable.script_pic_scenario
                    if (iconName != null && iconName.isNotEmpty()) {
                        // Icon is referenced by its drawable resource name
                        val identifier = listItem.context.resources
                            .getIdentifier(iconName, "drawable", listItem.context.packageName)
                        // getIdentifier returns 0 for an unknown name, in which case the default
                        // scenario picture stays.
                        if (identifier != 0) {
                            iconRes = identifier
                        }
                    }
                    leading.setImageResource(iconRes)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_TEMPLATE -> {
                val view = inflater.inflate(R.layout.layout_script_template_header, parent, false)
                    ?: throw NullPointerException("rootView")
                val listItem = view as CyberixListItem
                val binding = ModeItemBinding(listItem, listItem, 5)

                TemplateItemHolder(this, binding)
            }
            TYPE_EMPTY_BANNER -> {
                val view = inflater.inflate(R.layout.layout_script_empty_banner, parent, false)
                    ?: throw NullPointerException("rootView")
                val banner = view as CyberixBanner
                val bannerHolder = ViewHolder(banner)
                banner.setLeftButtonClickListener(Callback { listener.onDismissed() })

                bannerHolder
            }
            else -> {
                val view = inflater.inflate(R.layout.layout_script_template, parent, false)
                    ?: throw NullPointerException("rootView")
                val listItem = view as CyberixListItem
                val binding = ListItemPairBinding(listItem, listItem, 7)

                EditScriptHolder(this, binding)
            }
        }
    }
}
