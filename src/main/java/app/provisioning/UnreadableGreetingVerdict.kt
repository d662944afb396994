/*
 * Greeting verdict for an unreadable response; toString matches UnreadableConfigVerdict's format.
 */
package app.provisioning

public data class UnreadableGreetingVerdict(public val reason: String): GreetingVerdict {
    override fun toString(): String = "Unreadable(reason=$reason)"
}
