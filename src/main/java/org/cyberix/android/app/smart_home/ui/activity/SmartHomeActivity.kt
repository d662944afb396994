/*
 * The app's base activity under the name the controller details screen and the device toggle use.
 */
package org.cyberix.android.app.smart_home.ui.activity

typealias SmartHomeActivity = SmartHomeBaseActivity
