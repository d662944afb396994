/*
 * The cloud platform version answer of the More tab (CLOUD_AND_LOCAL mode): the version is kept in
 * the showcase preferences as its string and its number, where the tab reads it in the other
 * modes, and the support center row is hidden on platforms below 1.25.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments

import android.content.Context
import android.view.View
import app.common.snackbar.AppUtils
import io.reactivex.functions.Consumer
import org.cyberix.android.iotapi.entity.account.PlatformVersion

class PlatformVersionConsumer(val fragment: MoreMainFragment) : Consumer<Any?> {

    override fun accept(value: Any?) {
        val version = value as PlatformVersion
        val preferences = fragment.requireContext().applicationContext.getSharedPreferences("showcase", Context.MODE_PRIVATE)
        val platformVersion = AppUtils.parseLegacyPlatformVersion(version)
        preferences.edit()
            .putString("platform_version_string_cloud", version.version)
            .putFloat("platform_version_cloud", platformVersion)
            .apply()
        if (platformVersion < 1.25f) {
            fragment.binding.moreSupportCenter.visibility = View.GONE
        }
    }
}
