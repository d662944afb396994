/*
 * The feed of server events that DownloadManager2 subscribes to: the app's EventBus, as
 * DeferredInitStep hands it over (EventBusHolder(1)).
 */
package feed

typealias DownloadEventFeed = app.dispatch4.EventBusHolder
