/*
 * The view model of the IR wizard and remote screens under the name they use: the shared
 * HomeDevicesViewModel (roomsLiveData, deviceUpdates, onDeviceAdded, disposeAll).
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

typealias IRControlsViewModel = HomeDevicesViewModel
