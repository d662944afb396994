/*
 * Page change callback of the events hub pager: it logs the page that is selected.
 */
package org.cyberix.android.feature.events

import androidx.viewpager2.widget.ViewPager2
import timber.log.Timber

class EventsPageChangeCallback : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        Timber.d("events page selected: $position")
    }
}
