package app.archive

/** Outcome of closing a session: whether the close was confirmed and the HTTP code, if any. */
data class SessionCloseResult(val confirmed: Boolean, val httpCode: Int?)
