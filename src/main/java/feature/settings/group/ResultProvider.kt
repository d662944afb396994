/*
 * Contract for producing serializable data inside a coroutine body and for applying item lists
 * with a UI callback.
 */
package feature.settings.group

import app.hub.models.RoomDevice
import java.io.Serializable

interface ResultProvider {
    suspend fun provideData(): Serializable?

    fun applyItems(items: ArrayList<RoomDevice>, callback: (Boolean) -> Unit)
}
