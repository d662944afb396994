/*
 * States of the one-time code entry screen: nothing running, a code check or resend running, a
 * code sent again (with the moment a resend is allowed and the code's expiry, in UTC millis, each
 * absent when the server gave none) or a failed request with its reason.
 */
package otpflow

import auth.FailureReason

interface OtpCodeState

object InitialCodeState : OtpCodeState

object PendingCodeState : OtpCodeState

data class CodeSentState(val resendAt: Long?, val expireAt: Long?) : OtpCodeState

data class CodeFailedState(val reason: FailureReason) : OtpCodeState
