/*
 * Outcome of CamerasSettingsActivity's apply (the cameras section items patch). On success the
 * activity finishes with result 20 when the applied sections keep included cameras and 21 when
 * none are left (the codes the cameras tab reads); on failure the tapped apply view is enabled
 * again and an error snackbar shows over the content.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments.cameras

import android.app.Activity
import android.view.View
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
import messages.SnackbarFactory
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.dashboards.SectionItemBody
import sections.SectionItemUtils
import timber.log.Timber

class CamerasSettingsApplyObserver(
    private val activity: Activity,
    private val applyView: View,
    private val bodies: ArrayList<SectionItemBody>,
) : CompletableObserver {

    override fun onSubscribe(d: Disposable) {}

    override fun onComplete() {
        Timber.i("patchSectionItems")
        activity.setResult(if (SectionItemUtils.allBodiesVisible(bodies)) 21 else 20)
        activity.finish()
    }

    override fun onError(e: Throwable) {
        Timber.e(e)
        applyView.isEnabled = true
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
            if (applyView.visibility == View.VISIBLE) applyView else null,
            true,
        ).show()
    }
}
