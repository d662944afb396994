/*
 * Immutable facts about a target house: platform locality, request id, target.
 */
package app.auth2

import api.connection.SwitchTarget

data class HouseFacts(
    val isLocalPlatform: Boolean,
    val requestId: String,
    val target: SwitchTarget,
)
