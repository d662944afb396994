/*
 * Converts recording modes between their cloud and local forms and chooses which modes to offer.
 * typesFor narrows the supported list by isCloud, then maps each result through toLocalType, so
 * cloud entries are always reported in their local form.
 */
package app.camera2

internal object CameraRecordTypes {
  // For EVI storage every mode is offered; otherwise the supported modes are narrowed to the
  // local or the cloud ones and then reported in their local form.
  fun typesFor(
    isEvi: Boolean,
    wantLocalEvents: Boolean,
    supportedCloudTypes: ArrayList<RecordingMode>
  ): List<RecordingMode> {
    return when {
      isEvi -> allTypes
      // Only modes whose isCloud is false are kept here; the else branch keeps the opposite set,
      // and both branches then apply toLocalType.
      wantLocalEvents -> supportedCloudTypes
        .filterNot(RecordingMode::isCloud)
        .map { it.toLocalType() }
      else -> supportedCloudTypes
        .filter(RecordingMode::isCloud)
        .map { it.toLocalType() }
    }
  }

  fun hasCloudType(supportedCloudTypes: ArrayList<RecordingMode>): Boolean {
    return supportedCloudTypes.any(RecordingMode::isCloud)
  }

  /**
   * Modes with no cloud counterpart, such as OFF, are returned unchanged.
   */
  fun RecordingMode.toCloudType(): RecordingMode {
    return when (this) {
      RecordingMode.CONT -> RecordingMode.CLOUD_CONT
      RecordingMode.EVENT -> RecordingMode.CLOUD_EVENT
      RecordingMode.CONT_EVENT -> RecordingMode.CLOUD_CONT_EVENT
      else -> this
    }
  }

  fun RecordingMode.toLocalType(): RecordingMode {
    return when (this) {
      RecordingMode.CLOUD_CONT -> RecordingMode.CONT
      RecordingMode.CLOUD_EVENT -> RecordingMode.EVENT
      RecordingMode.CLOUD_CONT_EVENT -> RecordingMode.CONT_EVENT
      else -> this
    }
  }

  val recordingTypes = listOf(
    RecordingMode.CONT,
    RecordingMode.EVENT,
    RecordingMode.CONT_EVENT
  )
  val eventTypes = listOf(
    RecordingMode.CONT_EVENT,
    RecordingMode.EVENT
  )
  /**
   * This is the only list that includes OFF, and it is returned as is for EVI storage.
   */
  val allTypes = listOf(
    RecordingMode.OFF,
    RecordingMode.CONT,
    RecordingMode.EVENT,
    RecordingMode.CONT_EVENT
  )
}
