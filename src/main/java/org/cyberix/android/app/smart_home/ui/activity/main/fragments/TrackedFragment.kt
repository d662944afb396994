/*
 * Base of the main screen's bottom-navigation tabs (home, cameras, scripts, more): an androidx
 * Fragment that adds nothing; the tabs override its lifecycle callbacks.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments

import androidx.fragment.app.Fragment

abstract class TrackedFragment : Fragment()
