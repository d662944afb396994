/*
 * Holds an optional username and two optional tokens; Authorized wraps one as its success value.
 */
package auth

import format.StringFormatter
import app.text2.Utils

data class PendingSession(
    val username: String?,
    val accessToken: String?,
    val refreshToken: String?
) {
    /** The account the tokens belong to, as the session store and the auth calls name it. */
    val accountId: String? get() = username

    /**
     * The text is built in two stages: the first five pieces go through StringFormatter, then
     * Utils appends refreshToken and the closing bracket.
     */
    override fun toString(): String =
        Utils.appendTwo(
            StringFormatter.startBuilder(
                "PendingSession(username=",
                username,
                ", accessToken=",
                accessToken,
                ", refreshToken="
            ),
            refreshToken,
            ")"
        )
}
