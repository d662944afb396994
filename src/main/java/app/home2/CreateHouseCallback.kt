/*
 * Handles events from the house-creation screen. A failure shows a toast and stops the confirm
 * button's loading state. Text input is capped at 30 characters, and confirm is enabled only while
 * the text is non-empty. A created house goes to the house view model; if the local-server API was
 * active, the app is switched off it. Then the activity finishes and a house_created message is
 * shown.
 */
package app.home2

import lazyutil.LazyUtils
import logging.Logger
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home.ui.activity.home.CreateHouseActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.iotapi.entity.house.House
import app.util2.SharedHelpers
import app.lambda.ToastHelper
import android.widget.Toast
import app.ui.widgets.TextInputListener

class CreateHouseCallback(
    val activity: CreateHouseActivity
) : HouseCallback, TextInputListener {

    override fun onFinished() {
        Logger.tree.warn("addHouse error")
        ToastHelper.showToast(
            R.string.error_creating_home,
            Toast.LENGTH_SHORT
        )
        (activity.binding?.saveButton as CyberixButton?)?.hideLoading()
    }

    override fun onTextChanged(text: String) {
        // Longer input is cut to its first 30 characters and written back, so 35 typed characters
        // become 30, and the method returns without changing the button.
        if (text.length > 30) {
            val trimmed = text.substring(0, 30)
            (activity.binding!!.editName as CyberixEditTextInput).setText(trimmed)
            return
        }
        val hasText = text.isNotEmpty()
        activity.binding?.let { binding ->
            (binding.saveButton as CyberixButton).isEnabled = hasText
        }
    }

    override fun onLimitReached() = Unit

    override fun onHouseSelected(house: House) {
        val log = Logger.tree
        log.notice("House successfully created with id %s", house.id)
        activity.houseViewModel.setHouse(house)
        // Only when the local-server API is active: server type is set to 1, the stored isSLApi
        // flag and remote access are turned off, and LazyUtils is reset.
        if (SslSocketFactoryProvider.deviceSettings.isSlApi()) {
            SslSocketFactoryProvider.deviceSettings.setServerType(1)
            val settings = SslSocketFactoryProvider.deviceSettings
            log.info("setLocalServerApi %s", false)
            settings.authPrefs.edit().putBoolean("isSLApi", false).apply()
            SslSocketFactoryProvider.deviceSettings.setRemoteAccess(false)
            LazyUtils.discovery().reset()
        }
        // The message is shown after finish, through the view model's controllerState rather than
        // the closing activity.
        activity.finish()
        activity.houseViewModel.controllerState.showMessage(
            R.string.house_created
        )
    }
}
