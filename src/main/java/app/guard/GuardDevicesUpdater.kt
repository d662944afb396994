/*
 * Runs one deferred update on the guard devices fragment, chosen by the action code given at
 * construction. Codes 0 and 1 reload the device list, and code 2 applies the stored pending status
 * when one is set. Any other code copies each pending guard object's state into the matching
 * adapter rows, notifies the adapter row by row, and then clears the pending map.
 */
package app.guard

class GuardDevicesUpdater(private val owner: GuardDevicesFragment, private val action: Int) : Runnable {
    override fun run() {
        val fragment = owner
        when (action) {
            0 -> fragment.loadGuardDevices()
            1 -> fragment.loadGuardDevices()
            2 -> {
                val status = fragment.pendingStatus
                if (status != null) {
                    fragment.applyGuardStatus(status)
                }
            }
            else -> {
                // Apply the pending model updates to every matching adapter row
                val pendingMap = fragment.pendingGuardObjects
                val entries = pendingMap.values
                val adapter = fragment.mGuardDevicesAdapter
                for (updated in entries) {
                    for ((i, row) in adapter.rows.withIndex()) {
                        var matches = false
                        when (row) {
                            is DeviceRow -> {
                                val device = row.model
                                // A device row matches only when its model type is 1 and its
                                // deviceId equals the pending object's, so a type 2 model with the
                                // same id is skipped.
                                if (device.type == 1 && updated.deviceId == device.deviceId) {
                                    matches = true
                                }
                            }
                            is CameraRow -> {
                                val camera = row.model
                                // Camera rows match on type 2 and cameraId instead, so one pending
                                // object can update both a device row and a camera row.
                                if (camera.type == 2 && updated.cameraId == camera.cameraId) {
                                    matches = true
                                }
                            }
                            is ZoneHeader -> {
                            }
                        }
                        if (matches) {
                            @Suppress("NAME_SHADOWING") run {
                                // The row is read again by index before its model takes the new
                                // state; header rows give null, so nothing is copied into them.
                                when (val frozenRow = adapter.rows[i]) {
                                    is DeviceRow -> frozenRow.model
                                    is CameraRow -> frozenRow.model
                                    is ZoneHeader -> null
                                }?.copyStateFrom(updated)
                            }
                            adapter.notifyItemChanged(i)
                        }
                    }
                }
                // The map is cleared only after every entry has been tried, so a pending object
                // with no matching row is dropped rather than kept for a later run.
                pendingMap.clear()
            }
        }
    }
}
