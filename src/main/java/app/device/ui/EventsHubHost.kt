/*
 * The activity that hosts EventsHubPresenter: the events hub, with its intent and section id.
 */
package app.device.ui

typealias EventsHubHost = org.cyberix.android.app.smart_home.ui.activity.home.EventsHubActivity
