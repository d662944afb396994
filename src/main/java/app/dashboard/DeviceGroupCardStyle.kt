/*
 * How a device group of one class type is shown on the dashboard: its control kind (item) and its
 * icon when off (index) and when on (flags).
 */
package app.dashboard

data class DeviceGroupCardStyle(
    val item: GroupControlUi,
    val index: Int,
    val flags: Int,
)
