/*
 * The events hub's "event_type" extra under the name the cameras tab passes it: EventsHubActivity
 * reads it back as DeviceType.
 */
package app.device.ui

typealias EventType = DeviceType
