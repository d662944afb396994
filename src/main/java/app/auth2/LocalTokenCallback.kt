/*
 * Runs one of three callbacks, picked by a kind tag that each constructor fixes, and casts
 * receiver and payload back to match that kind. Kinds 0 and 1 take the success or failure of a
 * saved-token validation and report it through LocalCenterDiscovery.deliver with the generation
 * captured at creation, so results from an older attempt are dropped there. Kind 2 takes resolved
 * LocalPlatformCreds and schedules an ApplyCredentialsTask on the manager under the same
 * generation.
 */
package app.auth2

import api.connection.ApplyContext
import api.connection.LocalPlatformCreds
import app.auth2.ContextSwitcher as LocalConnectionManager
import app.auth2.LoginAction as ApplyCredentialsTask


class LocalTokenCallback private constructor(
    val kind: Int,
    val receiver: Any,
    val generation: Long,
    val payload: Any,
) : (Any?) -> Unit {

    /**
     * Kind 0 expects a Boolean validation result.
     */
    constructor(url: String, discovery: LocalCenterDiscovery, generation: Long) : this(0, discovery, generation, url)

    /**
     * Kind 1 expects the Throwable of a failed validation.
     */
    constructor(discovery: LocalCenterDiscovery, generation: Long, url: String) : this(1, discovery, generation, url)

    /**
     * The context is stored as receiver and the manager as payload, the reverse of the other two
     * kinds.
     */
    constructor(manager: LocalConnectionManager, generation: Long, context: ApplyContext) :
        this(2, context, generation, manager)

    override fun invoke(result: Any?) {
        when (kind) {
            0 -> {
                val url = payload as String
                val discovery = receiver as LocalCenterDiscovery
                val accepted = result as Boolean
                timber.log.Timber.i(
                    "saved local token validation: %s",
                    when (accepted) {
                        true -> "accepted"
                        else -> "rejected"
                    },
                )
                // A rejected token is reported with the newest URL seen meanwhile, if there is one.
                discovery.deliver(generation, if (accepted) url else (discovery.latestUrl ?: url), true, accepted)
            }
            1 -> {
                val discovery = receiver as LocalCenterDiscovery
                val url = payload as String
                timber.log.Timber.w(result as Throwable, "saved local token validation failed, reauthenticate")
                // A failure is reported as validated with an invalid token, so the handler treats
                // it like a rejection.
                discovery.deliver(generation, discovery.latestUrl ?: url, true, false)
            }
            else -> {
                val manager = payload as LocalConnectionManager
                val context = receiver as ApplyContext
                val creds = result as LocalPlatformCreds
                manager.runIfCurrentEpoch(generation, ApplyCredentialsTask(manager, context, creds, generation))
            }
        }
    }
}
