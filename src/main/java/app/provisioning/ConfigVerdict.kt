/*
 * What the device's reply to the configuration says: accepted, rejected, unexpected or unreadable.
 */
package app.provisioning

interface ConfigVerdict
