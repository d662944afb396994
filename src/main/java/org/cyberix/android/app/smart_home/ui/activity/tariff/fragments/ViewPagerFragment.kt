/*
 * Shows tariffs in a tabbed ViewPager2 whose pages come from the shared view model. createBinding
 * inflates the layout and resolves its three required child views into a ViewPagerBinding.
 * setupViews sets the toolbar title, creates pagerAdapter, sets the pager's offscreen limit and
 * hides the progress bar. initObservers then hands tariffs and subscriptions to TariffsPagerRenderer,
 * which fills that adapter's tabs. Because pagerAdapter is lateinit, setupViews must run first.
 */
package org.cyberix.android.app.smart_home.ui.activity.tariff.fragments

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import app.dispatch6.BasePaymentFragment
import org.cyberix.android.app.smart_home_services.databinding.FragmentViewPagerBinding as ViewPagerBinding
import com.google.android.material.tabs.TabLayout
import org.cyberix.android.app.smart_home_services.R
import tariffadapters.ShowCasePagerAdapter
import extensions.hide
import viewtools.ViewLookup

/**
 * Фрагмент, содержащий в себе ViewPager для отображения тарифов
 * @see BasePaymentFragment
 */
class ViewPagerFragment : BasePaymentFragment<ViewPagerBinding>() {

    /** Адаптер для ViewPager2 */
    private lateinit var pagerAdapter: ShowCasePagerAdapter

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewPagerBinding {
        val view = inflater.inflate(R.layout.fragment_view_pager, container, false)
        // missingId is moved to each ID just before its lookup, so the exception below names the
        // first required view that was absent.
        var missingId = R.id.loadProgressBar
        val progressBar = ViewLookup.findChildViewById(view, R.id.loadProgressBar) as ProgressBar?
        if (progressBar != null) {
            missingId = R.id.tariffsTabsLayout
            val tabsLayout = ViewLookup.findChildViewById(view, R.id.tariffsTabsLayout) as TabLayout?
            if (tabsLayout != null) {
                missingId = R.id.tariffsViewPager
                val viewPager = ViewLookup.findChildViewById(view, R.id.tariffsViewPager) as ViewPager2?
                if (viewPager != null) {
                    // The root is cast to ConstraintLayout, so a layout with a different root type
                    // fails here with a ClassCastException.
                    return ViewPagerBinding(view as ConstraintLayout, progressBar, tabsLayout, viewPager)
                }
            }
        }
        // This is reached only when a lookup returned null. For example, a missing tab layout
        // leaves missingId at tariffsTabsLayout, and getResourceName gives its full
        // "package:id/name" form.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun setupViews() {
        val toolbarTitle = getString(R.string.tariffs_string)
        viewModel.title.setIdleWithValue(toolbarTitle)

        pagerAdapter = ShowCasePagerAdapter(childFragmentManager, lifecycle)

        // ViewPager2 keeps up to two pages on each side of the current one created, so
        // neighbouring tariffs are ready before they are swiped to.
        binding.viewPager.offscreenPageLimit = 2
        // The progress bar is hidden as soon as the views are set up, not when the tariffs arrive.
        binding.progressBar.hide()
    }

    override fun initObservers() {
        // Tariffs and subscriptions arrive together (bannerLoads: TariffsActivity zips both
        // requests); TariffsPagerRenderer builds the tabs and pages from them, or shows the error.
        // (A list of tariffs fed into submitList/resetState stood here: another version's pager.)
        val renderer = TariffsPagerRenderer(this)
        viewModel.bannerLoads.observe(viewLifecycleOwner) { renderer(it) }
    }

    /** The pager's adapter under the name TariffsPagerRenderer fills it by. */
    val tariffsPagerAdapter: ShowCasePagerAdapter
        get() = pagerAdapter
}
