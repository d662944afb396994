/*
 * Checkbox of a camera row on the cameras settings screen: a tick by the user includes or excludes
 * the camera and enables the screen's apply button; the adapter's own update while binding
 * (suppressChanges) changes nothing.
 */
package app.camera4

class CameraCheckListener(private val holder: CameraViewHolder) : (Boolean) -> Unit {

    override fun invoke(checked: Boolean) {
        if (holder.suppressChanges) return
        val item = holder.item ?: return
        item.isIncluded = checked
        holder.adapter.callback?.activity?.applyButton?.isEnabled = true
    }
}
