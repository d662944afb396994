/*
 * Supplies a new UnknownDeviceFragment each time it is invoked.
 */
package app.alarm

import androidx.fragment.app.Fragment

object BottomUnknownFactory : () -> Fragment {
	override fun invoke(): Fragment {
		return UnknownDeviceFragment()
	}
}
