/*
 * a reports whether two alerts are equal as a whole, while b only checks that they share an id. So
 * an alert whose id stays the same but whose fields change passes b and fails a.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import org.cyberix.android.iotapi.entity.alert.AlertDto

/** Comparison of alert list items. */
internal object ActionHandler : n4.b_2<AlertDto>() {
    override fun a(oldItem: AlertDto, newItem: AlertDto) = oldItem.equals(newItem)

    override fun b(oldItem: AlertDto, newItem: AlertDto) = oldItem.id == newItem.id
}
