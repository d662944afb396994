/*
 * The role of the signed-in user (demo users are reported apart in the analytics events), read from
 * the user info the house view model keeps.
 */
package account

import app.home2.HomeViewModel
import org.cyberix.android.iotapi.entity.account.UserInfo

fun currentUserRole(): UserInfo.Role = HomeViewModel.getInstance().getUserInfo().role

/** The signed-in user's role under the name the tab screens read it by. */
object CurrentUser {
    /** The role, non-null: [message] names the getter in the exception when the user info has none. */
    @JvmStatic
    fun requireRole(message: String): UserInfo.Role =
        HomeViewModel.getInstance().getUserInfo().role ?: throw NullPointerException(message)
}
