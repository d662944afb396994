/*
 * The archive list's event filter types are the server's archive record types.
 */
package pure

typealias ArchiveEventType = org.cyberix.android.iotapi.entity.camera.archive.EArchiveRecordType
