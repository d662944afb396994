/*
 * Holds ControllersActivity's screen binding (primary) for the view updates of the controllers
 * list, together with the activity that shows it.
 */
package org.cyberix.android.app.smart_home.ui.activity.home

import org.cyberix.android.app.smart_home_services.databinding.ActivitySettingsControllersNewBinding

class ControllersRenderer(
    val primary: ActivitySettingsControllersNewBinding,
    val activity: ControllersActivity,
)
