/*
 * The access point a provisioning hook asks WifiHelper to join (ssid, password): the wizard's
 * WifiNetwork under the name the hooks use.
 */
package provision

typealias WifiConnectRequest = app.dispatch5.WifiNetwork
