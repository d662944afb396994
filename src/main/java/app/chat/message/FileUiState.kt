/*
 * Immutable file-attachment state; only the unit has no default, and progress and the click
 * handler default to null.
 */
package app.chat.message

import org.cyberix.android.app.smart_home_services.R

data class FileUiState(
    val name: String = "Example App.log",
    val currentSize: String? = null,
    val totalSize: String? = null,
    val unit: DataUnit,
    val icon: Int = R.drawable.ic_file_log,
    val progress: Int? = null,
    val onClick: (() -> Unit)? = null,
)
