/*
 * Outcome of a settings screen's patchSectionItems request (lighting; cameras with its own codes).
 * On success the activity finishes with keptCode (12) when the applied sections keep included
 * items and emptyCode (11) when none are left; on failure restore runs (the apply button stops its
 * progress) and an error snackbar shows over the content, kept clear of the button while visible.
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
    private val applyButton: View,
    private val bodies: ArrayList<SectionItemBody>,
    private val emptyCode: Int = 11,
    private val keptCode: Int = 12,
    private val restore: () -> Unit = { (applyButton as CyberixButton).hideLoading() },
) : CompletableObserver {

    override fun onSubscribe(d: Disposable) {}

    override fun onComplete() {
        Timber.i("patchSectionItems")
        activity.setResult(if (SectionItemUtils.allBodiesVisible(bodies)) emptyCode else keptCode)
        activity.finish()
    }

    override fun onError(e: Throwable) {
        Timber.e(e)
        restore()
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
