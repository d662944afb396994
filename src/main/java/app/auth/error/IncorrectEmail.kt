/*
 * FailureReason of a code request for an email the server rejects as incorrect.
 */
package app.auth.error

import auth.FailureReason

object IncorrectEmail : FailureReason
