/*
 * PushCommand carrying one PushRegistration to register, compared as a data-class value.
 */
package push.commands

data class Register(val registration: PushRegistration) : PushCommand
