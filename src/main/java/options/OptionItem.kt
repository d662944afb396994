/*
 * One radio row of the recording options screen: its value (a StorageType or RecordingMode, kept
 * as the row's tag), title, optional hint, leading icon (0 for none), whether it starts checked,
 * and the action a pick runs (null for a row that is not available).
 */
package options

data class OptionItem(
    val tag: Any,
    val title: String,
    val hint: String?,
    val iconRes: Int,
    val isSelected: Boolean,
    val onClick: (() -> Unit)?,
)
