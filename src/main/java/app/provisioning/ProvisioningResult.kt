/*
 * An event handed to WifiConnectThread.handleEvent: a connection state, a read greeting or
 * config response, or a config failure.
 */
package app.provisioning

interface ProvisioningResult
