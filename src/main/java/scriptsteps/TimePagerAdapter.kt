/*
 * Pages of the script time step pager: each position shows the page view given for it, so the
 * pages keep their state while the user switches tabs.
 */
package scriptsteps

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class TimePagerAdapter(val pages: Array<View>) : RecyclerView.Adapter<TimePagerAdapter.PageHolder>() {

    class PageHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = pages.size

    override fun getItemViewType(position: Int): Int = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val page = pages[viewType]
        page.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return PageHolder(page)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
    }
}
