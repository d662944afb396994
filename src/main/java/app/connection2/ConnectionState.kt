/*
 * A controller's or IR remote's connection state as the lists read it (MultiTypeAdapter's remote
 * rows): the controller status enum.
 */
package app.connection2

typealias ConnectionState = org.cyberix.android.app.smart_home.utils.ControllerStatus.Statuses
