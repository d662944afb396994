/*
 * Immutable UI state for one device-group dashboard card.
 */
package app.dashboard

data class DeviceGroupCard(
    val id: String,
    val title: String,
    val iconRes: Int,
    val deviceCount: Int,
    val isOn: Boolean,
    val isAvailable: Boolean,
    val control: GroupControlUi,
    val voiceWarning: String?,
) {
    /** The group id under the name the home devices list reads. */
    val cardId: String get() = id
}
