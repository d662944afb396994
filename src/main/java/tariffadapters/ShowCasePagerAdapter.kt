/*
 * The pages of the tariffs screen (ViewPagerFragment): one page a tab title, as its renderer
 * (TariffsPagerRenderer) fills titles once tariffs and subscriptions have arrived. With two tabs
 * the first page is the connected one (SubscriptionsFragment: subscriptions and unpaid orders) and the second the
 * available tariffs (TariffsFragment); a lone tab is the available tariffs.
 */
package tariffadapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.dispatch6.SubscriptionsFragment
import app.dispatch6.TariffsFragment

class ShowCasePagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /** The tab titles, in page order. */
    val titles = ArrayList<String>()

    override fun getItemCount(): Int = titles.size

    override fun createFragment(position: Int): Fragment =
        if (titles.size > 1 && position == 0) SubscriptionsFragment() else TariffsFragment()

    // The page a position holds changes with the number of tabs, so ids follow both.
    override fun getItemId(position: Int): Long = titles.size * 10L + position

    override fun containsItem(itemId: Long): Boolean =
        itemId / 10L == titles.size.toLong() && itemId % 10L < titles.size
}
