/*
 * What the opportunities (stories) screen shows: the loading skeleton, the list, the empty state
 * or the error state.
 */
package stories

enum class ContentState {
    SKELETON,
    LIST,
    EMPTY,
    ERROR,
}
