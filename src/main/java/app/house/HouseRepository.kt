/*
 * Keeps the selected house id in shared preferences under "house_id" and mirrors it in a StateFlow
 * that collectors can observe. setHouseId writes the preference first and then the flow.
 * getHouseIdOrDefault falls back to the caller's default when the stored id is empty.
 */
package app.house

import app.cache.DataCache
import app.cache.SnapshotCache
import app.eventing.EventHandler
import app.session.PreferencesHolder
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.cyberix.android.iotapi.entity.house.HouseInfo

/**
 * Stores and retrieves information about houses
 */
class HouseRepository(
    deps: DataCache,
    private val store: PreferencesHolder
) : HouseSource {
    val houseInfoStore = SnapshotCache(
        transportName = "houses",
        type = HouseInfo::class.java,
        deps = deps,
        fetcher = HouseInfoFetcher()::fetch
    )

    /**
     * The flow is seeded from preferences when the repository is built. A missing key and a null
     * result both become an empty string, which getHouseIdOrDefault treats as unset.
     */
    private val houseIdState = MutableStateFlow(store.preferences.getString("house_id", "") ?: "")
    val houseIdFlow = houseIdState.asStateFlow()
    private val currentHouse = AtomicReference<List<HouseInfo>>(emptyList())



    override fun getHouseIdOrDefault(default: String): String = houseIdState.value.ifEmpty { default }

    override fun setHouseId(houseId: String) {
        // apply() writes to disk asynchronously, so collectors may see the new flow value before
        // the write has finished.
        store.preferences.edit().putString("house_id", houseId).apply()
        houseIdState.value = houseId
    }

    /** Forgets the selected house, as when the last one is gone and a new house is to be created. */
    fun reset() = setHouseId("")

    /** Fetches the selected house's infos again (its local center came back); a fetch in flight is joined. */
    fun reload() = houseInfoStore.refreshEntry(houseIdState.value)
}
