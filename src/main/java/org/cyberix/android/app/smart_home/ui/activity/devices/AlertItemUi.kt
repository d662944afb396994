/*
 * One row of the alerts list screen: the alert it shows. The AlertDto views below are what the
 * screen reads of it: its frequency, whether it is switched on, and whether it is still unsaved
 * (no id yet).
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import org.cyberix.android.iotapi.entity.alert.AlertDto
import org.cyberix.android.iotapi.entity.alert.AlertFrequency

class AlertItemUi(val alert: AlertDto)

val AlertDto.frequency: AlertFrequency
    get() = alertInfo.frequency

val AlertDto.isActive: Boolean
    get() = alertInfo.enabled == true

val AlertDto.isNew: Boolean
    get() = id.isBlank()
