/*
 * Handles a click on an archive cell: in record mode it builds a popup whose download and delete
 * rows show according to the item's permissions, and anchors it under the clicked view; any other
 * mode passes the item to the holder's click callback. Each popup row gets a ClickActionListener
 * carrying the same popup helper, holder and item, plus its own index.
 */
package app.camera3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.camera2.ArchiveCellUi
import app.handler.adapter.DeviceSetupHelper
import app.ui.widgets.ContextMenuPosition
import app.ui.widgets.HorizontalAlignment
import app.ui.widgets.VerticalPosition
import org.cyberix.android.app.smart_home_services.R

class ArchiveMenuClickListener(
    val host: CameraCellViewHolder,
    val item: ArchiveCellUi,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (mode == MODE_RECORD) {
            val ctx: Context = v.context
            val popupView0 = LayoutInflater.from(ctx)
                .inflate(R.layout.layout_popup_menu_archive_record, null)
            val popupView1 = DeviceSetupHelper(popupView0)
            val container = popupView0.findViewById<LinearLayout>(R.id.archiveDownload)
            val deleteAction = popupView0.findViewById<LinearLayout>(R.id.archiveDelete)
            val divider = popupView0.findViewById<View>(R.id.archiveMenuDivider)
            val showDownload = item.canDownload
            val showDelete = item.canDelete
            container.visibility = if (showDownload) View.VISIBLE else View.GONE
            deleteAction.visibility = if (showDelete) View.VISIBLE else View.GONE
            // The divider only separates two visible rows; when delete is shown alone, its row
            // shrinks to its content width.
            divider.visibility = if (showDownload && showDelete) View.VISIBLE else View.GONE
            if (!showDownload && showDelete) {
                deleteAction.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            container.contentDescription =
                ctx.getString(R.string.feature_camera_archive_record_download_video)
            deleteAction.contentDescription =
                ctx.getString(R.string.feature_camera_delete)
            container.setOnClickListener(ClickActionListener(popupView1, host, item, 0))
            deleteAction.setOnClickListener(ClickActionListener(popupView1, host, item, 1))
            // Measuring without constraints gives the popup's natural width before it is shown,
            // which the offset below needs.
            popupView0.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            // Shifting by the anchor width minus the popup width lines up the popup's end with the
            // anchor's end: a 48 px anchor and a 200 px popup give -152.
            val xOffset = v.width - popupView0.measuredWidth
            popupView1.showMenuPopup(
                ctx,
                v,
                ContextMenuPosition(
                    HorizontalAlignment.START,
                    VerticalPosition.BOTTOM,
                    xOffset,
                    0
                )
            )
        } else {
            val holder = host
            holder.onClickCallback.invoke(item)
        }
    }

    companion object {
        private const val MODE_RECORD = 0
    }
}
