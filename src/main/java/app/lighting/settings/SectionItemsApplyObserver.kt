/*
 * Outcome of LightingSettingsActivity's patchSectionItems request. On success the activity
 * finishes with result 12 when the applied sections keep included devices and 11 when none are
 * left; on failure the apply button stops its progress and an error snackbar shows over the
 * content, kept clear of the button while it is visible.
 */
package app.lighting.settings

import android.app.Activity
import android.view.View
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
import messages.SnackbarFactory
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.iotapi.entity.dashboards.SectionItemBody
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import sections.SectionItemUtils
import timber.log.Timber

class SectionItemsApplyObserver(
    private val activity: Activity,
    private val applyButton: CyberixButton,
    private val bodies: ArrayList<SectionItemBody>,
) : CompletableObserver {

    override fun onSubscribe(d: Disposable) {}

    override fun onComplete() {
        Timber.i("patchSectionItems")
        activity.setResult(if (SectionItemUtils.allBodiesVisible(bodies)) 11 else 12)
        activity.finish()
    }

    override fun onError(e: Throwable) {
        Timber.e(e)
        applyButton.hideLoading()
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
            if (applyButton.visibility == View.VISIBLE) applyButton else null,
            true,
        ).show()
    }
}
