/*
 * Config verdict holding the rejection text; toString prints Rejected(errorDescription=...).
 */
package app.provisioning

public data class RejectedConfigVerdict(public val errorDescription: String) : ConfigVerdict {
    override fun toString(): String = "Rejected(errorDescription=$errorDescription)"
}
