/*
 * Kind 0 of HouseInfoPinFunction: a screen's house-info list observer (an empty list opens house
 * creation).
 */
package org.cyberix.android.app.smart_home.ui.activity

typealias ActivityStateCallback = HouseInfoPinFunction
