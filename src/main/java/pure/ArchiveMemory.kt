/*
 * Archive position shared by the camera details screen and its archive list: the day shown
 * (as a time in that day), the records loaded for it and the event types the filter lets through.
 */
package pure

class ArchiveMemory {
    var timeMillis: Long = 0L
    var items: List<Any> = emptyList()
    var filters: Set<ArchiveEventType> = emptySet()
}
