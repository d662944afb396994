/*
 * Click on a camera row of the tariff connection sheet. Kind 2 (single choice) checks the clicked
 * row and rebinds the list so the row chosen before is unchecked; any other kind (multi-select)
 * flips the row's checkbox. Both then run the adapter's selection step and tell clickHandler, when
 * one is set, the id of the clicked camera.
 */
package app.dispatch6

import android.view.View

class SubscribeClickListener(
    val clickHandler: ((String) -> Unit)?,
    val cameraId: String,
    val holder: ShadowCheckboxHolder,
    val onClick: () -> Unit,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        val checkBox = holder.binding.itemCheckBox
        if (kind == 2) {
            checkBox.setCheckedAnimated(true, true)
        } else {
            checkBox.setCheckedAnimated(!checkBox.checked, true)
        }
        onClick()
        if (kind == 2) {
            holder.bindingAdapter?.notifyDataSetChanged()
        }
        clickHandler?.invoke(cameraId)
    }
}
