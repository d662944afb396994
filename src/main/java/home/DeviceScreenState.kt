/*
 * The house state a device screen reads (rooms, voice availability, refresh): the house view
 * model of the activity that hosts the screen.
 */
package home

typealias DeviceScreenState = app.home2.HomeViewModel
