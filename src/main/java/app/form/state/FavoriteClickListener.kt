/*
 * Toggles a device's favorite flag when its star button is pressed. A click reads the current
 * state from the button's tag, flips the icon and the tag at once and disables the button. It then
 * sends addFavoriteDevice or removeFavoriteDevice on an I/O thread, with results delivered on the
 * main thread. The subscription is kept in the DeviceViewModel's disposables, and its error
 * handler is built around a FavoriteStateUpdater that holds the old state.
 */
package app.form.state

import android.view.View
import app.device.ui.CompositeCallback
import app.eventutil.DeviceEventHelper
import app.logging.Logger3
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.activity.devices.ConnectionTypeResolver
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceViewModel
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixIconButton

class FavoriteClickListener(private val favoriteButton: CyberixIconButton, private val controller: DeviceViewModel, private val deviceId: String, private val anchorView: View, private val position: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        val vibrator = ApplicationSmartHome.vibrator
        DeviceEventHelper.vibrateOnce(vibrator)
        // The tag must already hold a Boolean; null or any other value makes this cast throw.
        val isFavorite = favoriteButton.tag as Boolean
        val nextIsFavorite = !isFavorite
        // Blocks further clicks while the request runs; FavoriteStateUpdater is where the button
        // is made clickable again.
        favoriteButton.isClickable = false
        favoriteButton.setIconResource(if (!isFavorite) R.drawable.ic_weather_star_filled else R.drawable.ic_weather_star)
        favoriteButton.tag = nextIsFavorite

        // Captures the state from before the click, so restoring returns the icon and tag to it.
        val restoreState =
            FavoriteStateUpdater(favoriteButton, isFavorite, anchorView, position)

        if (!isFavorite) {
            val notifyAlert =
                FavoriteToast(anchorView, position, favoriteButton, 0)
            val notifyGuard =
                InvokeRunnable(restoreState, 0)
            Logger3.log("addFavoriteDevice %s", deviceId)
            // The API is chosen by the connection type of the current house. RxJava routes errors
            // to the second subscribe argument, which here wraps an InvokeRunnable built on
            // restoreState.
            controller.disposables.add(
                DeviceViewModel.apiFor(ConnectionTypeResolver.resolveConnectionType(DeviceViewModel.currentHouseId()))
                    .addFavoriteDevice(DeviceViewModel.currentHouseId(), deviceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(CompositeCallback(25, notifyAlert), CompositeCallback(26, notifyGuard))
            )
            // Without this return the removal request below would also be sent.
            return
        }

        val notifyAlert =
            FavoriteToast(anchorView, position, favoriteButton, 1)
        val notifyGuard =
            InvokeRunnable(restoreState, 1)
        Logger3.log("removeFavoriteDevice %s", deviceId)
        controller.disposables.add(
            DeviceViewModel.apiFor(ConnectionTypeResolver.resolveConnectionType(DeviceViewModel.currentHouseId()))
                .removeFavoriteDevice(DeviceViewModel.currentHouseId(), deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CompositeCallback(27, notifyAlert), CompositeCallback(28, notifyGuard))
        )
    }
}
