/*
 * The trailing radio of a property row in radio mode. Checking a row that is not the selected one
 * selects its property on the adapter and tells the adapter's callback; unchecking the selected
 * row checks it again, so the selection cannot be cleared this way.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import app.helpers.AppHelper

class PropertyRadioChangeListener(val holder: PropertyRadioViewHolder) : (Boolean) -> Unit {

    override fun invoke(checked: Boolean) {
        val property = holder.property
        if (checked && !holder.isSelected(property)) {
            holder.adapter.setSelected(property)
            holder.adapter.callback.onPropertySelected(property)
        } else if (!checked && holder.isSelected(property)) {
            AppHelper.setTrailingRadioChecked(holder.listItem, true)
        }
    }
}
