/*
 * Row holder of SectionsAdapter's section headers; indent is the top margin in dp of the first
 * header.
 */
package sections

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.GuardZoneHeaderBinding

class HeaderViewHolder(val binding: GuardZoneHeaderBinding, val indent: Int) : RecyclerView.ViewHolder(binding.root)
