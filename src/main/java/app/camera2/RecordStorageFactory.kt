/*
 * Companion of StorageType: reads where a camera records from the storage name, ignoring case;
 * an unknown name, or none, gives UNKNOWN.
 */
package app.camera2

class RecordStorageFactory {
    fun findByName(name: String?): StorageType =
        StorageType.entries.firstOrNull { it.name.equals(name, ignoreCase = true) } ?: StorageType.UNKNOWN
}
