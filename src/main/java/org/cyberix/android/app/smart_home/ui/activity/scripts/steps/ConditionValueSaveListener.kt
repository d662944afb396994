/*
 * Script value step: the property selected in the adapter is saved as a condition value.
 * One of the roles that app.scripts.ui.ActionClickListener2 held under a type number; the caller
 * passes the same owner, payload and extra it passed there.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps

import android.view.View
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.script.Condition

class ConditionValueSaveListener(
    @JvmField val owner: Any?,
    @JvmField val payload: Any?,
    @JvmField val extra: Any?
) : View.OnClickListener {

    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View) {
        val fragment = owner as ListStepFragmentFinal
        val device = payload as Device?
        val condition = extra as Condition?
        val property = fragment.devicesScriptAdapter.selected
        // Nothing is saved until a property is selected in the adapter.
        if (property != null) {
            fragment.saveConditionValue(device, property, condition)
        }
    }
}
