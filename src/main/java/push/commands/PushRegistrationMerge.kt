/*
 * What to do with a new push registration given the stored one: Register it when nothing is
 * stored, RegistrationUnchanged when it equals the stored one, otherwise Replace the stored one.
 */
package push.commands

object PushRegistrationMerge {
    @JvmStatic
    fun mergeValues(saved: PushRegistration?, registration: PushRegistration): PushCommand =
        when (saved) {
            null -> Register(registration)
            registration -> RegistrationUnchanged
            else -> Replace(saved, registration)
        }
}
