/*
 * What happened to the story on screen: shown or hidden as the story pager moves, and paused or
 * resumed as the user holds and releases it. StoryFragment keeps the last one as its story state.
 */
package stories

enum class StoryEvent {
    STORY_VISIBLE,
    STORY_INVISIBLE,
    STORY_PAUSED,
    STORY_RESUMED,
}
