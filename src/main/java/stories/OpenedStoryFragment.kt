/*
 * The story sheet's page for one story is StoryFragment (its pager of pages with the progress on
 * top); the sheet and its helpers name it OpenedStoryFragment.
 */
package stories

typealias OpenedStoryFragment = StoryFragment
