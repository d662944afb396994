/*
 * The stories screens' tracker: the screens module's factory (ServiceDefinitions kind 19,
 * registered by SessionCallbacks 16) builds a new one for each screen that asks for it.
 */
package app.ui.support

class HapticsHelper
