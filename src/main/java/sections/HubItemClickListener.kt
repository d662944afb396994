/*
 * A row tap in SectionsAdapter's hub-item mode (mode 3): the callback kept in entries gets the
 * row's HubItem.
 */
package sections

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.cytador.HubItem

class HubItemClickListener(
    private val adapter: SectionsAdapter,
    private val holder: RecyclerView.ViewHolder,
) : View.OnClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View) {
        val position = holder.bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val item = (adapter.content as List<HubItem>)[position]
        (adapter.entries as (HubItem) -> Unit).invoke(item)
    }
}
