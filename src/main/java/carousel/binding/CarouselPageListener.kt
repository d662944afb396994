/*
 * Keeps a CyberixCarousel indicator in step with a ViewPager. idleFlag, shared through a Ref,
 * records whether the pager is idle. When scrolling settles, onScrollStateChanged re-runs
 * onPageSelected with the current item, and that is the only path that updates the dot count and
 * position. During a drag, only onPageScrolled acts.
 */
package carousel.binding

import androidx.viewpager.widget.ViewPager
import app.ui.FragmentPagerAdapterCompat
import kotlin.jvm.internal.Ref
import org.cyberix.android.designapi.carousel.CyberixCarousel
import pager.PageChangeListener
import pager.PageSource

/**
 * Связывает [ViewPager] с [CyberixCarousel]: количество точек, активная точка
 * и смещение при листании.
 */
class CarouselPageListener(
    val pagerHost: CarouselPagerHost,
    val carouselView: CyberixCarousel,
    val idleFlag: Ref.BooleanRef,
) : PageChangeListener {

    override fun onScrollStateChanged(state: Int) {
        idleFlag.element = state == ViewPager.SCROLL_STATE_IDLE
        if (idleFlag.element) onPageSelected((pagerHost.pager as ViewPager?)?.currentItem ?: 0)
    }

    override fun onPageSelected(position: Int) {
        // Точки обновляются, только когда листание остановлено.
        if (idleFlag.element) {
            val adapter = pagerHost.adapter as PageSource?
            val count = if (adapter != null) (adapter as FragmentPagerAdapterCompat).pages.size else 0
            carouselView.setDotCount(count)
            carouselView.setCurrentPosition((pagerHost.pager as ViewPager?)?.currentItem ?: 0)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float) {
        // The offset is clamped to 0..1; for example, 1.2 becomes 1 and -0.1 becomes 0.
        val clampedOffset = when {
            positionOffset < 0f -> 0f
            positionOffset > 1f -> 1f
            else -> positionOffset
        }
        carouselView.setScrollOffset(position, clampedOffset)
    }
}
