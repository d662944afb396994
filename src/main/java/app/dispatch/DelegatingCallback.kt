/*
 * The listener DeviceClassAdapter is built with: it carries the screen that shows the device class
 * rows (the script template sheet), which ClickDispatcher kind 16 takes as the host to open a
 * class's markets sheet from.
 */
package app.dispatch

import androidx.fragment.app.Fragment

class DelegatingCallback(@JvmField val host: Fragment)
