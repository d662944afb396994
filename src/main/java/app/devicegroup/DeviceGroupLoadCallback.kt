/*
 * Receives the outcome of loading a device group for the card view model, with action 0 for
 * success and any other code for failure. On success the value is a pair of card list and device
 * list: the first card, if any, is passed to groupCard, the devices to groupDeviceList, and
 * CONTENT to loadState. On failure a not-found error goes to groupNotFound as true, while other
 * errors are logged with the group id and may set the ERROR state.
 */
package app.devicegroup

import app.dashboard.DeviceGroupCard
import app.http.ServerStatusException
import app.logging.Logger3
import app.text.StringUtils
import org.cyberix.android.app.smart_home.ui.activity.devicegroups.DeviceGroupCardViewModel
import java.io.IOException
import kotlin.jvm.functions.Function1

class DeviceGroupLoadCallback(private val viewModel: DeviceGroupCardViewModel, private val action: Int) : Function1<Any?, Unit> {
    override fun invoke(property: Any?) {
        val b1 = viewModel
        when (action) {
            0 -> {
                val pairVal = property as Pair<*, *>
                val ogen = pairVal.first as List<*>
                val nonEmptyArray = pairVal.second as List<*>
                val entity = ogen.firstOrNull() as DeviceGroupCard?
                if (entity != null) {
                    b1.groupCard.l(entity)
                }
                b1.groupDeviceList.l(nonEmptyArray)
                b1.loadState.l(DeviceGroupCardViewModel.LoadState.CONTENT)
            }
            else -> {
                val throwable = property as Throwable
                val mutableLiveData = b1.loadState
                // A missing group is reported as 404 or as an I/O error mentioning "not found"
                if ((throwable as? ServerStatusException)?.underlyingServerStatusCode != 404) {
                    val message = throwable.message
                    if (!((throwable is IOException && message != null && StringUtils.contains(message, "not found", false)))) {
                        Logger3.Logger2.log(throwable, "load group %s failed", b1.groupId)
                        // ERROR is not applied while loadState already holds CONTENT, e.g. when a
                        // reload fails after an earlier successful load.
                        if (mutableLiveData.value != DeviceGroupCardViewModel.LoadState.CONTENT) {
                            mutableLiveData.l(DeviceGroupCardViewModel.LoadState.ERROR)
                        }
                    } else {
                        b1.groupNotFound.l(true)
                    }
                } else {
                    b1.groupNotFound.l(true)
                }
            }
        }
    }
}
