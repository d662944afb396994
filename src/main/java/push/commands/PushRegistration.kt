/*
 * Groups the account, environment, provider, installation and token of one push registration.
 */
package push.commands

data class PushRegistration(
    val accountKey: String,
    val environment: StorageLocation,
    val applicationId: String,
    val provider: PushProvider,
    val installationId: String,
    val token: String,
)
