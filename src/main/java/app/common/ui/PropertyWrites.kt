/*
 * The writability ActionClickListener's section toggle reads: a property the device reports as not
 * supported (NOT_SUPPORTED) takes no writes, so the toggle skips it.
 */
package app.common.ui

import org.cyberix.android.iotapi.entity.device.DATA_STATUS
import org.cyberix.android.iotapi.entity.device.DeviceProperty

fun DeviceProperty.isReadOnly(): Boolean = dataStatus == DATA_STATUS.NOT_SUPPORTED
