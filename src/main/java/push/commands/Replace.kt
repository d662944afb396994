/*
 * PushCommand pairing a registration to remove with one to add instead.
 */
package push.commands

data class Replace(
    val remove: PushRegistration,
    val add: PushRegistration,
) : PushCommand
