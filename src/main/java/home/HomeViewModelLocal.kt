/*
 * The local-server house view model (house, accesses and USB media of a local center), as the
 * controller details screen names it.
 */
package home

typealias HomeViewModelLocal = app.home2.HomeViewModel2
