/*
 * Packs many small conversions into one function object, which is picked by an integer selector.
 * Each branch casts its untyped input to the type it expects, so passing the wrong type throws a
 * cast exception. Several branches style a dialog window, one branch turns an HTTP response into a
 * Completable, and others build group cards, API clients or camera resource mappings. Any selector
 * without its own branch recycles a bitmap.
 */
package app.devicegroup2

import android.app.Dialog
import android.graphics.Bitmap
import android.view.Gravity
import android.widget.TextView
import app.camera.player.CameraDetailsActions
import org.cyberix.android.app.smart_home.ui.activity.camera.player.CameraDetailsViewModel
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import app.dashboard.toDeviceGroupCard
import app.form.state.PlatformVersionCheck
import app.hub.models.RoomDevice
import app.resource.Resource
import app.ui.window.applyWindowBackground
import io.reactivex.rxjava3.core.Completable
import org.cyberix.android.app.smart_home.ui.activity.devices.ConnectionTypeResolver
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.devicegroup.Group
import org.cyberix.android.iotapi.net.ClientMode
import org.cyberix.android.iotapi.net.GroupsApi
import retrofit2.HttpException
import retrofit2.Response

/**
 * Only 0 through 12 have dedicated branches. Any other selector, including negative ones, ends up
 * in the bitmap branch.
 */
class ResultMapper(val selector: Int) : (Any?) -> Any? {

    // Creates the camera resource mapping; the actions instance itself is not kept.
    constructor(@Suppress("UNUSED_PARAMETER") actions: CameraDetailsActions) : this(1)

    override fun invoke(value: Any?): Any? {
        return when (selector) {
            1 -> {
                CameraDetailsActions.mapDetails(value as Resource<Pair<CameraDetailsViewModel.CameraDataType, CameraCommon>>)
            }
            // If the dialog or its window is null, nothing is styled, but Unit is still returned.
            // Branches 3, 8, 9 and 12 behave the same way.
            2 -> {
                (value as Dialog?)?.window?.applyWindowBackground(
                    colorResId = R.color.bg_surface
                )
                Unit
            }
            3 -> {
                (value as Dialog?)?.window?.applyWindowBackground(
                    colorResId = R.color.bg_surface
                )
                Unit
            }
            4 -> {
                val response = value as Response<*>
                // Non-2xx responses are sent down the Rx error path as an HttpException, so
                // subscribers see them as errors rather than as a normal completion.
                if (response.raw().isSuccessful) {
                    Completable.complete()
                } else {
                    Completable.error(HttpException(response))
                }
            }
            5 -> {
                (value as List<Group>).mapNotNull { toDeviceGroupCard(it) }
            }
            6 -> {
                PlatformVersionCheck.isGroupCreationSupported2(value as String)
            }
            7 -> {
                GroupsApi(ConnectionTypeResolver.resolveConnectionType(value as String))
            }
            8 -> {
                (value as Dialog?)?.window?.applyWindowBackground(
                    colorResId = R.color.bg_surface
                )
                Unit
            }
            9 -> {
                (value as Dialog?)?.window?.applyWindowBackground(
                    colorResId = R.color.bg_surface
                )
                Unit
            }
            // This branch uses the accent background and also centres the sheetTitle view, if the
            // window contains one.
            10 -> {
                (value as Dialog?)?.window?.applyWindowBackground(
                    colorResId = R.color.bg_accent
                )
                (value as Dialog?)?.window?.findViewById<TextView>(R.id.sheetTitle)?.gravity =
                    Gravity.CENTER
                Unit
            }
            11 -> {
                // This cast only checks the type: it throws for null or for anything other than a
                // RoomDevice. When it succeeds, the result is always true.
                value as RoomDevice
                true
            }
            12 -> {
                (value as Dialog?)?.window?.applyWindowBackground(
                    colorResId = R.color.bg_surface
                )
                Unit
            }
            else -> {
                (value as Bitmap).recycle()
                Unit
            }
        }
    }
}
