/*
 * Manages the single two-button dialog and the error alert on the camera details screen. show
 * always dismisses the current dialog first. dismiss clears currentSnackbar and pendingCell and
 * then hands any pending cell to the downloader, so a cell deferred while a dialog was open is
 * selected once that dialog goes away.
 */
package app.camera3

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.archive.DownloadViewModel
import app.camera2.ArchiveCellUi
import messages.SnackbarFactory
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import app.ui.widgets.TwoButtonDialog
import binding.CameraDetailsBinding
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment

class CameraDetailsNotifier(
    val fragment: CameraDetailsFragment,
    val binding: CameraDetailsBinding,
    val downloader: DownloadViewModel,
    val detailsFragment: CameraDetailsFragment,
) {
    var currentSnackbar: TwoButtonDialog? = null
    var pendingCell: ArchiveCellUi? = null
    var lastCell: ArchiveCellUi? = null

    fun showMessage(res: Int) {
        // Привязываемся к нижней панели только когда она видна
        val bottomView: View = binding.archiveFab.root
        // When the panel is hidden, the anchor is null and the last flag passed is true instead.
        val anchor: View? = bottomView.takeIf { it.isShown }
        val root = binding.root
        val message = fragment.getString(res)
        val snack = SnackbarFactory.make(
            root,
            message,
            -1,
            fragment.resources.getDrawable(R.drawable.ic_symbol_xmark, null),
            Orientation.HORIZONTAL,
            null,
            SnackbarMargins(0, 0, 0, 6),
            Edge.BOTTOM,
            anchor,
            anchor == null,
        )
        snack.show()
        detailsFragment.snackbar = snack
    }

    fun dismiss() {
        val anchor = currentSnackbar
        if (anchor != null) {
            val cell = pendingCell

            pendingCell = null
            // pendingCell and the dismiss callback set by show are cleared before the dialog is
            // closed, and the saved cell is passed on only after currentSnackbar is null.
            anchor.dismissAction = null
            if (anchor.isShowing()) {
                anchor.dismiss()
            }
            currentSnackbar = null

            if (cell != null) {
                downloader.onCellSelected(cell)
            }
        }
    }

    fun show(
        title: String,
        text: String,
        action: String,
        actionClick: String? = null,
        rightClick: Function0<Unit>? = null,
        leftClick: RetryTask? = null,
        configure: (TwoButtonDialog) -> Unit,
    ) {
        // Dismissing first keeps at most one dialog in currentSnackbar and flushes any pending
        // cell before the new dialog replaces the old one.
        dismiss()
        val dialog = TwoButtonDialog(
            fragment.requireContext(),
            title,
            text,
            action,
            actionClick,
        )
        rightClick?.let { dialog.rightClickAction = it }
        leftClick?.let { dialog.leftClickAction = it }
        dialog.dismissAction = SettingsNavigator(this, 2)

        currentSnackbar = dialog
        // configure runs after the dialog is stored, so the dialog is already current when
        // configure sees it.
        configure(dialog)
    }
}
