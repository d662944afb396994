/*
 * Report error for the config step, printed as ReportConfigError(message=...).
 */
package app.provisioning

public data class ConfigReportError(public val message: String): ReportError {
    override fun toString(): String = "ReportConfigError(message=$message)"
}
