/*
 * The push notification switch of the local center settings screen (the role that the merged
 * app.dispatch6.ScreenCallback ran as kind 11): a toggle writes the new push choice into the
 * screen's notification settings and stores the whole settings object through the view model.
 */
package org.cyberix.android.app.smart_home.ui.activity.home

import logging.Logger3 as Logger

class LocalCenterPushSwitch(private val screen: LocalCenterSettingsActivity) : (Boolean) -> Unit {

    override fun invoke(isChecked: Boolean) {
        Logger.debug("onCheckedChanged %s", *arrayOf<Any>(isChecked))
        val settings = screen.notificationSettings!!
        settings.setByPush(isChecked)
        screen.getRepository().updateNotificationSettings(settings)
    }
}
