/*
 * Effect that reports an error message of the discovery or config step to the main thread.
 */
package app.provisioning

interface ReportError : ProvisioningEffect
