/*
 * Carries the ViewPager that a CyberixCarousel follows: attachToPager stores the pager, and
 * CarouselPageListener reads it and its adapter when a page is selected.
 */
package carousel.binding

import androidx.viewpager.widget.ViewPager

class CarouselPagerHost {
    /** Set by CyberixCarousel.attachToPager. */
    var pager: Any? = null

    /** The adapter of the pager, or null while none is attached. */
    val adapter: Any?
        get() = (pager as? ViewPager)?.adapter
}
