/*
 * Handles the two clicks of the house editing screen: kind 0 validates the title and saves the
 * house, and any other kind starts a time zone change. Saving stops with an error on the input
 * field when the title is empty. Otherwise the submit button shows progress and one of two things
 * happens: an existing house is renamed with the chosen time zone, or a new house is added for the
 * current user. A rename goes to the local API when the activity uses it, and also to the cloud
 * API unless the connection mode is LOCAL_ONLY, so one click can start both requests. Every
 * request subscribes on ProviderHolder.provider3 and delivers its result on the main thread.
 */
package app.house2

import io.reactivex.android.schedulers.AndroidSchedulers
import app.ui.binding.InputFormBinding
import android.text.TextUtils
import android.view.View
import app.camera3.ActionDispatcher
import app.camera.quality.ResultObserver
import app.ui.widgets.TwoButtonDialog
import app.home2.HouseActionObserver
import app.handler.adapter.DeviceSetupHelper
import app.di.holders.ProviderHolder
import app.network2.SslSocketFactoryProvider
import app.network2.ConnectionMode
import app.home.ui.HomeUtils
import app.ui2.MultiListener
import app.archive.ArchiveSelector
import logging.Logger as DebugLog
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.activity.home.HouseEditingActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.net.ApiServiceClient

/**
 * holder supplies both the form binding (contextSupplier) and the activity (popupLazy); both are
 * cast without checks, so a holder built for another screen fails with ClassCastException.
 */
class HouseClickListener(
    val holder: DeviceSetupHelper,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val b = holder.contextSupplier as InputFormBinding
                // Clears any earlier message, so a corrected title no longer shows the old error.
                b.inputField.setError(null)
                val title = b.inputField.getText()

                if (title.isEmpty()) {
                    val err = b.rootView.context.getString(R.string.error_house_title_required)
                    b.inputField.setError(err)
                    if (err != null) b.inputField.requestFocus()
                    // Returning here means no progress indicator and no request for an empty
                    // title.
                    return
                }

                val act = holder.popupLazy as HouseEditingActivity

                val house = act.house
                // Only an empty houseId means a new house; any other id, including "0", takes the
                // rename path.
                val isExisting = act.houseId.isNotEmpty()

                if (isExisting) {
                    // The title is written to the shared house object before either request reads
                    // it back through getTitle().
                    house.setTitle(title)
                }

                (act.controller.binding as InputFormBinding).submitButton.showLoading()

                if (isExisting) {
                    // Set before both requests are built, because each sends house.getTimeZone().
                    house.setTimeZone(act.timezone)
                    val cb = HouseRenameCallback(act, title)
                    if (act.usesLocalApi()) {
                        val mapper = act.getRepository()
                        val callback = ArchiveSelector(20, act, title, false)
                        val api = ApiServiceClient(2)
                        // These arguments are evaluated now, so the local request keeps the
                        // house's current id even though the cloud branch below replaces it with
                        // the cloud id.
                        val observable =
                            api.renameHouse2(
                                house.getId(),
                                house.getTitle(),
                                house.getAddress(),
                                house.getApartment(),
                                house.getTimeZone()
                            )
                        observable
                            .subscribeOn(ProviderHolder.providerThree)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(HouseActionObserver(mapper, act, house, callback, 2))
                    }
                    // Runs in addition to the local rename, not instead of it, whenever the mode
                    // is anything but LOCAL_ONLY.
                    if (SslSocketFactoryProvider.getConnectionMode() != ConnectionMode.LOCAL_ONLY) {
                        val viewModel = act.houseViewModel
                        val localId = act.houseId

                        // For id "0" the house whose id matches the device's local house id is
                        // used, and findHouseInfo("0") is the fallback when none matches; any
                        // other id, for example "12", is looked up directly.
                        val info = if ("0" == localId) {
                            val list = viewModel.getHouseInfos()
                            val local = HomeUtils.findLocalHouseOrFirst(
                                SslSocketFactoryProvider.deviceSettings.getSlHouseId(),
                                list
                            )
                            local ?: viewModel.findHouseInfo(localId)
                        } else {
                            viewModel.findHouseInfo(localId)
                        }
                        // Replaces the id on the shared house object, so the cloud request and its
                        // observer see the cloud id.
                        house.setId(info.getHouseIdCloud())

                        val viewModel2 = act.houseViewModel
                        val typedCallback = cb
                        val api2 = viewModel2.getApiClient()
                        val observable2 =
                            api2.renameHouse2(
                                house.getId(),
                                house.getTitle(),
                                house.getAddress(),
                                house.getApartment(),
                                house.getTimeZone()
                            )
                        observable2
                            .subscribeOn(ProviderHolder.providerThree)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(HouseActionObserver(viewModel2, act, house, typedCallback, 0))
                    }
                } else {
                    DebugLog.tree.debug("addHouseCloud for user: %s", act.houseViewModel.getUserId())
                    val viewModel = act.houseViewModel
                    val userId = act.houseViewModel.getUserId()
                    val tz = act.timezone
                    val callback = HouseAddedCallback(act)
                    val client = viewModel.getApiClient()
                    // A new house is sent with the raw title, user id and time zone; the house
                    // object is not updated on this path.
                    val houseObs = client.addHouse2(title, userId, tz)
                    houseObs
                        .subscribeOn(ProviderHolder.providerThree)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ResultObserver(4, viewModel, callback, false))
                }
            }
            else -> {
                val act = holder.popupLazy as HouseEditingActivity

                val currentHouseId = act.houseId
                // A null id can never match the stored selection, so it skips the preference
                // lookup.
                val isCurrentHouse = if (currentHouseId == null) {
                    false
                } else {
                    // Opens every preference file of the stored session, then reads the selected house
                    val context = ApplicationSmartHome.instance
                    val sharedPreferences = context.getSharedPreferences("auth", 0)
                    context.getSharedPreferences("firebase", 0)
                    context.getSharedPreferences("huawei", 0)
                    context.getSharedPreferences("showcase", 0)
                    context.applicationContext.getSharedPreferences("core_auth_session_secret", 0)
                    val storedId = sharedPreferences.getString("house_id", "")
                    // TextUtils.isEmpty also covers a null result, so a missing key becomes "" and
                    // never equals a non-empty houseId.
                    val selectedId = if (TextUtils.isEmpty(storedId)) "" else storedId
                    currentHouseId == selectedId
                }

                // Confirmation is needed only for a cloud-backed house that has schedules and is
                // the selected house; every other case goes straight to the picker.
                // (The house's schedules, another version's scheduleSource, are not held by this
                // screen: every selected cloud house asks.)
                val showConfirm = !act.usesLocalApi() &&
                        isCurrentHouse

                if (!showConfirm) {
                    act.showTimezonePicker()
                    return
                }

                val dialog = act.timezoneDialog
                // Returns while a confirmation dialog is still showing, so repeated clicks cannot
                // stack dialogs.
                if (dialog != null && dialog.isShowing()) return

                val activity3 = act
                val title = activity3.getString(R.string.timezone)
                val message = activity3.getString(R.string.confirm_change_time_zone)
                val cancelText = activity3.getString(R.string.cancel)
                val confirmText = activity3.getString(R.string.proceed)

                val next = TwoButtonDialog(
                    act,
                    title,
                    message,
                    cancelText,
                    confirmText,
                    false,
                )
                // Kept on the activity so the isShowing check above sees this dialog on later
                // clicks.
                act.timezoneDialog = next

                // The confirm action is attached before the dialog is shown, so the proceed button
                // is live as soon as it appears.
                next.rightClickAction = ActionDispatcher(19, act)

                next.showDualButtons()
            }
        }
    }
}
