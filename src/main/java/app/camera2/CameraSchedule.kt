/*
 * Holds day numbers and a from/to time; by default there are no days and both times are
 * ScheduleTime(0, 0).
 */
package app.camera2

data class CameraSchedule(
    val days: Set<Int> = setOf(),
    val from: ScheduleTime = ScheduleTime(0, 0),
    val to: ScheduleTime = ScheduleTime(0, 0)
)
