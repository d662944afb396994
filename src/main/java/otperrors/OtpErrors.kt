/*
 * The failures the one-time code screen names: the reasons the auth flows report, under the
 * screen's names. A request error carries the server's description when there is one.
 */
package otperrors

import auth.FailureReason

typealias OtpError = FailureReason
typealias IncorrectEmailError = auth.InvalidEmail
typealias EmailProhibitedError = auth.EmailProhibited
typealias MessageError = auth.Rejected

data class RequestError(val errorDescription: String?) : FailureReason
