/*
 * The LiveData observer around a function, under the name the device, IR and alarm screens use:
 * app.dashboard.FunctionObserver (function, index).
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

typealias CallbackObserver<T> = app.dashboard.FunctionObserver<T>
