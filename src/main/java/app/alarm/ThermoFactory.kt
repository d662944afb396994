/*
 * Supplies a new ThermoDetailsFragment each time it is invoked.
 */
package app.alarm

import androidx.fragment.app.Fragment

object ThermoFactory : () -> Fragment {
	override fun invoke(): Fragment {
		return ThermoDetailsFragment()
	}
}
