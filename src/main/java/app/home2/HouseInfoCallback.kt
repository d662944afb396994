/*
 * Routes one value from a house or timezone request to a HomeViewModel state holder, and the kind
 * fixed at construction picks the branch. Each kind casts the value to the one type it expects, so
 * a value of any other type throws ClassCastException. Success kinds store data as idle values in
 * guardState, accessState, houseObjectsState, timezonesState or ratesState. Failure kinds log the
 * error and then either set an error, put a state back to loading, or dispose the rooms
 * subscription. Kinds 2 and 6 also pass the ApiResponse on to presenter.onTimezonesLoaded.
 */
package app.home2

import android.util.Pair
import retrofit2.Response
import io.reactivex.functions.Consumer
import logging.Logger3
import app.helpers.MiscHelpers
import org.cyberix.android.iotapi.entity.account.LoggedInObj
import org.cyberix.android.iotapi.entity.house.House
import org.cyberix.android.iotapi.entity.house.timezone.CityTimeZone
import org.cyberix.android.iotapi.entity.house.timezone.TimeZoneCityDTO
import org.cyberix.android.iotapi.entity.house.timezone.TimezoneDTO

class HouseInfoCallback(
    private val presenter: HomeViewModel,
    private val kind: Int
) : Consumer<Any?> {

    override fun accept(value: Any?) {
        when (kind) {
            0 -> presenter.guardState.setIdleWithValue((value as LoggedInObj).data)

            // The incoming value is ignored here: accessState always becomes idle with an empty
            // string.
            1 -> presenter.accessState.setIdleWithValue("")

            2 -> {
                val result = value as Pair<Response<*>, House>
                presenter.houseObjectsState.setIdleWithValue(result.second)
                // The house is stored before the ApiResponse half of the pair goes on to
                // onTimezonesLoaded.
                presenter.onTimezonesLoaded(result.first)
            }

            3 -> {
                val response = value as Response<*>
                val state = presenter.timezonesState
                val status = response.raw()
                val body = response.body()
                // If the status is not successful or the body is null, no state is touched, so
                // timezonesState keeps whatever it held before.
                if (status.isSuccessful && body != null) {
                    val timezones = ArrayList<CityTimeZone>()
                    val zones = body as Map<String, TimezoneDTO>
                    // Flatten zone -> city entries into a single list
                    for (zone in zones.keys) {
                        // The keys come from the map being read, so these lookups find an entry;
                        // the !! throws only if the stored value itself is null.
                        for (city in zones[zone]!!.cities.keys) {
                            val dto: TimeZoneCityDTO = zones[zone]!!.cities[city]!!
                            // For example, a zone "Z1" whose cities map holds "C1" and "C2" adds
                            // two entries, (Z1, C1, …) and (Z1, C2, …), in the map's iteration
                            // order.
                            timezones.add(CityTimeZone(zone, city, dto.label, dto.offset))
                        }
                    }
                    // A successful response with an empty map, or with zones that have no cities,
                    // becomes an error rather than an empty idle list.
                    if (timezones.size > 0) {
                        state.setIdleWithValue(timezones)
                    } else {
                        state.setError(IllegalStateException("Empty timezones"))
                    }
                }
            }

            4 -> {
                val error = value as Throwable
                presenter.timezonesState.setError(error)
                // The state is set to error before the throwable is reported, so observers see the
                // failure even if reporting throws.
                Logger3.report(error)
            }

            5 -> {
                val error = value as Throwable
                Logger3.instance.warn(
                    "Retry request loadHouseInfo: %s",
                    error.message
                )
                // After a house-info failure, houseObjectsState goes back to loading instead of
                // error, which matches the retry wording in the log message.
                presenter.houseObjectsState.setLoading()
            }

            6 -> presenter.onTimezonesLoaded(value as Response<*>)
            7 -> {
                val error = value as Throwable
                presenter.timezonesState.setError(error)
                Logger3.report(error)
            }

            8, 9 -> MiscHelpers.applyDeleteResponse(
                presenter.emergencyModeState, value as Response<*>
            )

            // A null rate string is accepted and stored as is.
            10 -> presenter.ratesState.setIdleWithValue(value as String?)
            else -> {
                // Every kind not listed above lands here, and the value must be a Throwable.
                val error = value as Throwable
                val logger = Logger3.instance
                logger.warn(
                    "Retry request getRoomsRequest: %s",
                    error.message
                )
                // An "Access denied for this house" message disposes a live rooms subscription and
                // leaves deviceState alone; any other message, including a null one, sets
                // deviceState to loading.
                if (error.message != null && error.message?.contains("Access denied for this house") == true) {
                    if (presenter.roomsObserver != null && !presenter.roomsObserver?.isDisposed()!!) {
                        logger.debug("dispose disposeRooms")
                        presenter.roomsObserver?.dispose()
                    }
                } else {
                    presenter.deviceState.setLoading()
                }
            }
        }
    }


}
