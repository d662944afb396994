/*
 * PushCommand for a push registration that equals the one already stored, so nothing is sent.
 */
package push.commands

object RegistrationUnchanged : PushCommand
