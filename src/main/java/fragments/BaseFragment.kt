/*
 * Base of the plain screen fragments (auth, climate, rooms, scripts, stories): an androidx Fragment
 * that adds nothing; subclasses override its lifecycle callbacks.
 */
package fragments

import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment()
