/*
 * How a story page came on screen, as StoryFragment reports it for each shown page: opened by the
 * user from the list, or forced (a required story shown on its own).
 */
package stories

enum class StoryOpenState {
    OPENED,
    FORCED_OPENED,
}
