/*
 * The archive screen's observer of failed day loads (archiveTimeError, kind 2): the spinner goes
 * and the screen says the command failed. Written from its caller (CameraArchiveFragment).
 */
package stream

import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment
import timber.log.Timber

class ArchiveErrorObserver(val fragment: CameraArchiveFragment, val kind: Int) : (Any?) -> Any? {

    override fun invoke(error: Any?): Any? {
        val throwable = error as Throwable? ?: return Unit
        Timber.w(throwable, "archive load error")
        fragment.hideProgressIndicator()
        fragment.showError(R.string.error_command)
        return Unit
    }
}
