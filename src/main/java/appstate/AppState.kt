/*
 * App-wide state that the first sign-in screen reads when it resumes.
 */
package appstate

object AppState {
    /** Set while a local center is known to be reachable, so the screen offers it once resumed. */
    @JvmField
    @Volatile
    var shouldPostOnResume: Boolean = false
}
