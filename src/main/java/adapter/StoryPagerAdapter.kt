/*
 * The pager adapter of a story's pages (StoryFragment): the fixed-list fragment pager adapter.
 */
package adapter

typealias StoryPagerAdapter = app.ui.FragmentPagerAdapterCompat
