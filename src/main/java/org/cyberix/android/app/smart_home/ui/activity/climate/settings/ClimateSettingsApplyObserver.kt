/*
 * Outcome of ClimateSettingsActivity's apply: the section items patch followed by the notification
 * settings patch. On success the comfort-alarm sound choice is stored in the default preferences
 * and the activity finishes with result 14 when the applied sections keep included devices, 13
 * when none are left; on failure the apply button stops its progress and an error snackbar shows
 * over the content, kept clear of the button while it is visible.
 */
package org.cyberix.android.app.smart_home.ui.activity.climate.settings

import android.view.View
import androidx.preference.PreferenceManager
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
import listitem.isTrailingSwitchChecked
import messages.SnackbarFactory
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.dashboards.SectionItemBody
import sections.SectionItemUtils
import timber.log.Timber

class ClimateSettingsApplyObserver(
    private val activity: ClimateSettingsActivity,
    private val bodies: ArrayList<SectionItemBody>,
) : CompletableObserver {

    override fun onSubscribe(d: Disposable) {}

    override fun onComplete() {
        Timber.i("patchSectionItems")
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
            .putBoolean("use_comfort_alarm_sound", activity.notificationSwitch.isTrailingSwitchChecked())
            .apply()
        activity.setResult(if (SectionItemUtils.allBodiesVisible(bodies)) 13 else 14)
        activity.finish()
    }

    override fun onError(e: Throwable) {
        Timber.e(e)
        val button = activity.applyButton
        button.hideLoading()
        val root = activity.findViewById<View>(android.R.id.content) ?: return
        SnackbarFactory.make(
            root,
            activity.getString(R.string.error_apply_settings),
            -1,
            activity.resources.getDrawable(R.drawable.ic_symbol_xmark, null),
            Orientation.HORIZONTAL,
            null,
            SnackbarMargins(0, 0, 0, 12),
            Edge.BOTTOM,
            if (button.visibility == View.VISIBLE) button else null,
            true,
        ).show()
    }
}
