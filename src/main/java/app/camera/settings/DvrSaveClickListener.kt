/*
 * Saves the recording depth chosen on the DVR setup screen. A local center takes the archive and
 * event depths through the details activity's archive options request; the cloud takes the archive
 * depth in days as text in CHANGE_DVR_DEPTH (72 hours become "3").
 */
package app.camera.settings

import android.view.View
import app.targetcache.AppHelpers
import config.AppSettings
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.feature.camera.ui.settings.SetupDVRFragment

class DvrSaveClickListener(val fragment: SetupDVRFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.binding.confirmButton.showLoading()
        if (AppSettings.isLocalCenter()) {
            (fragment.requireActivity() as CameraDetailsActivity).lifecycleObserver.select(
                CameraArchiveOptions(fragment.savedArchiveDepth, fragment.savedEventDepth),
                DvrSetupAction(fragment, 1),
                SetupDvrCallback(fragment, 2),
            )
        } else {
            AppHelpers.sendAbilityCommand(
                fragment.requireActivity() as BaseActivity,
                "CHANGE_DVR_DEPTH",
                (fragment.savedArchiveDepth / 24).toString(),
                { DvrSetupAction(fragment, 2).invoke() },
                { DvrSetupAction(fragment, 3).invoke() },
            )
        }
    }
}
