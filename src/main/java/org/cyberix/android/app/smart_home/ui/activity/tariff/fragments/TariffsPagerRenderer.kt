/*
 * The tariffs screen's observer of its tariffs and subscriptions, loaded together (the role that
 * the merged app.dispatch6.ScreenCallback ran as kind 2): on SUCCESS it hides the progress bar and
 * builds the tabs - connected and available when tariffs exist and there is a subscription or an
 * unpaid order, else available alone, the strip hidden for a lone tab - into the pager's adapter and
 * attaches them; on ERROR it shows the server's message, or the tariffs error dialog whose actions
 * close it (FragmentDismissAction 0) or leave the screen (1); LOADING shows the progress bar.
 */
package org.cyberix.android.app.smart_home.ui.activity.tariff.fragments

import app.dispatch6.FragmentDismissAction
import app.dispatch6.ListAdapterBinder
import app.dispatch6.PinLongClickListener
import app.resource.Resource
import app.resource.ResourceStatus
import app.ui.view.ViewUtils
import com.google.android.material.tabs.TabLayoutMediator
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.tariff.ErrorResponse
import org.cyberix.android.iotapi.entity.tariff.SubscriptionsResponse
import org.cyberix.android.iotapi.entity.tariff.TariffsResponse

class TariffsPagerRenderer(private val screen: ViewPagerFragment) : (Any?) -> Unit {

    override fun invoke(param: Any?) {
        val resource = param as Resource<*>? ?: return
        val binding = screen.binding
        when (resource.status) {
            ResourceStatus.SUCCESS -> {
                ViewUtils.hide(binding.progressBar)
                @Suppress("UNCHECKED_CAST")
                val data = resource.data as Pair<TariffsResponse, SubscriptionsResponse>? ?: return
                val available = screen.getString(R.string.available_string)
                val tabs = if (data.first.tariffs.isNotEmpty() &&
                    (data.second.subscriptions.isNotEmpty() || data.second.unpaidOrders.isNotEmpty())
                ) {
                    listOf(screen.getString(R.string.connected_string), available)
                } else {
                    listOf(available)
                }
                binding.tabLayout.visibility = if (tabs.size > 1) android.view.View.VISIBLE else android.view.View.GONE
                val adapter = screen.tariffsPagerAdapter
                adapter.titles.clear()
                adapter.titles.addAll(tabs)
                adapter.notifyDataSetChanged()
                // TabLayoutMediator.attach needs the pager's adapter set first; the tabs exist
                // only after attach, so their long-click listeners come last.
                binding.viewPager.adapter = adapter
                TabLayoutMediator(binding.tabLayout, binding.viewPager, ListAdapterBinder(tabs)).attach()
                for (i in 0 until binding.tabLayout.tabCount) {
                    binding.tabLayout.getTabAt(i)?.view?.setOnLongClickListener(PinLongClickListener(0))
                }
            }
            ResourceStatus.ERROR -> {
                ViewUtils.hide(binding.progressBar)
                val error = resource.error
                if (error is ErrorResponse) {
                    screen.showMessageDialog(error.title, error.errorMessage)
                } else {
                    screen.showDialog(
                        R.string.title_tariffs_error,
                        R.string.description_tariffs_error,
                        { FragmentDismissAction(screen, 0).invoke() },
                        { FragmentDismissAction(screen, 1).invoke() },
                    )
                }
            }
            ResourceStatus.LOADING -> ViewUtils.show(binding.progressBar)
            else -> {}
        }
    }
}
