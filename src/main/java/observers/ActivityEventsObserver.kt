/*
 * The screen's binding to SmartService while it is started (BaseActivity registers it with the
 * activity as both the binding context and the host).
 */
package observers

typealias ActivityEventsObserver = app.lifecycle2.SmartServiceBinder
