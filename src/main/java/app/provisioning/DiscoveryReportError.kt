/*
 * Report error for the discovery step, printed as ReportDiscoveryError(message=...).
 */
package app.provisioning

public data class DiscoveryReportError(public val message: String): ReportError {
    override fun toString(): String = "ReportDiscoveryError(message=$message)"
}
