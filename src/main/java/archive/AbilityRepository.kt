/*
 * The archive's clip service (ArchiveRepository.clipService): the camera API, over the camera
 * client (DeviceRepository), that the archive's clip requests go through.
 */
package archive

import app.session.DeviceRepository

class AbilityRepository(val api: DeviceRepository)
