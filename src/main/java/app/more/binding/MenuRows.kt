/*
 * The more screen's row for each settings section, looked up on its binding. Callers reach it as
 * DeviceEventHelper.selectMenuItem(binding, section) to show, hide, relabel or disable one row.
 */
package app.more.binding

import app.eventutil.DeviceEventHelper
import app.gateway.Section2
import org.cyberix.android.designapi.CyberixListItem

fun DeviceEventHelper.selectMenuItem(binding: MoreScreenBinding, row: Section2): CyberixListItem = when (row) {
    Section2.NOTIFICATIONS -> binding.switchNotifications
    Section2.PROFILE -> binding.moreProfile
    Section2.CONTROLLERS -> binding.moreControllers
    Section2.IR_CONTROLLERS -> binding.irControllers
    Section2.HOUSES -> binding.moreHouses
    Section2.STORAGE_DEVICES -> binding.storageDevices
    Section2.LOCAL_CENTER -> binding.moreLocalServerSettings
    Section2.ABOUT_PLATFORM -> binding.moreAboutPlatform
    Section2.SUPPORT_CENTER -> binding.moreSupportCenter
    Section2.PRIVACY_POLICY -> binding.morePrivacyPolicy
    Section2.REMOTE_ACCESS -> binding.moreRemoteAccess
    Section2.UPDATES -> binding.updateProcesses
    Section2.REBOOT_LOCAL_CENTER -> binding.rebootLocalCenter
    Section2.LOGOUT -> binding.moreLogout
}
