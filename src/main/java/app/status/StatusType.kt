/*
 * A controller's status as the house cards read it: parseStatus turns the server's status text into
 * a StatusType, and text that names none of the known statuses is UNKNOWN (the house card drops such
 * controllers). The known statuses are those of ControllerStatus.Statuses, with their display
 * strings and activity.
 */
package app.status

import org.cyberix.android.app.smart_home.utils.ControllerStatus
import org.cyberix.android.app.smart_home_services.R

enum class StatusType {
    CONNECTED,
    DISCONNECTED,
    SYNC_IN_PROGRESS,
    REMOVING,
    FAILED,
    VIRTUAL,
    NEW,
    BACKUP_IN_PROGRESS,
    UNKNOWN;

    /** The display string; an unknown status reads as unavailable. */
    val statusString: Int
        get() = if (this == UNKNOWN) R.string.unavailable else ControllerStatus.Statuses.valueOf(name).statusString

    /** Disconnected and unknown controllers are inactive. */
    fun isActive(): Boolean = this != UNKNOWN && ControllerStatus.Statuses.valueOf(name).isActive()
}

fun String.parseStatus(): StatusType = StatusType.entries.firstOrNull { it.name == this } ?: StatusType.UNKNOWN
