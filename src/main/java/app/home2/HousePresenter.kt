/*
 * What LogoutManager tells its screen once the session is cleared, before it sets result 401 and
 * finishes. The profile, profile-delete and create-house screens have nothing more to do there.
 */
package app.home2

fun interface HousePresenter {
    fun onLoggedOut()
}
