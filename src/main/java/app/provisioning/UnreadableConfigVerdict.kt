/*
 * Config verdict for a response that could not be read, with its reason.
 */
package app.provisioning

public data class UnreadableConfigVerdict(public val reason: String) : ConfigVerdict {
    override fun toString(): String = "Unreadable(reason=$reason)"
}
