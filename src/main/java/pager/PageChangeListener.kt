/*
 * Page events of a pager as the carousel indicator passes them on: scroll state, the selected page
 * and the scroll position (page index plus the offset 0..1 towards the next page).
 */
package pager

interface PageChangeListener {
    fun onScrollStateChanged(state: Int)

    fun onPageSelected(position: Int)

    fun onPageScrolled(position: Int, positionOffset: Float)
}
