/*
 * The role of the signed-in user (demo users are reported apart in the analytics events), read from
 * the user info the house view model keeps.
 */
package account

import app.home2.HomeViewModel
import org.cyberix.android.iotapi.entity.account.UserInfo

fun currentUserRole(): UserInfo.Role = HomeViewModel.getInstance().getUserInfo().role
