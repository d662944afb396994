/*
 * The session snapshot that LogoutManager.runLogout takes before logging out (the logout role of
 * the merged app.state.StateHolder): the auth token, refresh token and account name, all from the
 * local-server store when isSlApi, else from the cloud store. LogoutSequence revokes authToken;
 * logoutLocally goes on only while the stored session still matches the snapshot.
 */
package app.home2

class LogoutSnapshot(
    @JvmField val authToken: String?,
    @JvmField val refreshToken: String?,
    @JvmField val accountName: String?,
    @JvmField val isSlApi: Boolean
)
