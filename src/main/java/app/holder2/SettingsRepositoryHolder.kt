/*
 * Holds one RoomSource, exposed under the name repository.
 */
package app.holder2

import app.data.rooms.RoomSource

class SettingsRepositoryHolder(val repository: RoomSource)
