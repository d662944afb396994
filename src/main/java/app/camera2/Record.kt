/*
 * A ListItem entry that wraps one archive cell.
 */
package app.camera2

data class Record(val data: ArchiveCellUi) : ListItem()
