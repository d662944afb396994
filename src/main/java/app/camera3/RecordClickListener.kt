/*
 * Click on an archive record row (kind 1): hands the row's cell to the holder's click callback,
 * the same one its play button and content area call.
 */
package app.camera3

import android.view.View
import app.camera2.ArchiveCellUi

class RecordClickListener(
    val holder: CameraCellViewHolder,
    val cell: ArchiveCellUi,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.onClickCallback(cell)
    }
}
