/*
 * The cloud and local-server account names of the device settings, read together (DependencyFactory
 * mode 2).
 */
package app.session.state

class LegacyAccountNames(val accountName: String, val slAccountName: String)
