/*
 * Click handler for the report-issue screen. fragmentIds 0 opens the photo picker, 1 submits a
 * support ticket, and any other value goes back. Submitting checks both inputs, shows loading on
 * the button, adds the device type and brand to the description, and posts the ticket through the
 * view model's SupportApi. It uses either createTicket with login, house id and a log file, or
 * createTicketLegacy. In both cases the observer is added to the view model's disposables before
 * subscribing.
 */
package app.chat

import timber.log.Timber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import rendering.ReportIssueRenderer as ViewModelHolder
import android.view.View
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import app.session.TicketCreatedAction
import app.session.ProviderAction as TicketProgressAction
import app.util2.flushLogs
import app.account.callbacks.TicketObserver
import app.common.ResultCallbacks
import app.support.model.DeviceType
import app.camera3.TicketCallbacks
import java.io.File
import app.home2.TicketErrorAction
import app.network2.Preferences
import app.support.ReportIssueCallback
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.ReportIssueFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditText
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.iotapi.net.SupportApi

class SubmitTicketClickListener(
    val presenter: ViewModelHolder,
    val fragmentIds: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (fragmentIds) {
            0 -> (presenter.fragment as ReportIssueFragment).launchPhotoPicker()
            1 -> {
                val value = presenter.holder as ViewModelHolder
                val layout = value.holder as ConstraintLayout
                // The text of the type input is what both API calls receive as their first text
                // field. typeText holds the description and is extended below.
                val brandText = (value.type as CyberixEditTextInput).text
                var typeText = (value.summary as CyberixEditText).getText()
                // If either field is null or blank, a hint toast is shown and the handler returns
                // before the button shows loading.
                if (brandText.isNullOrBlank() || typeText.isNullOrBlank()) {
                    Toast.makeText(layout.context, R.string.ticket_summary_hint, Toast.LENGTH_LONG).show()
                    return
                }
                (value.button as CyberixButton).showLoading()
                val fragment = presenter.fragment as ReportIssueFragment
                val context = layout.context
                // brand is compared with the not-selected string to decide whether a brand line is
                // appended.
                val brand = presenter.deviceBrandText()
                val type = context.getString(R.string.device_type)
                val brandName = context.getString(R.string.device_brand)
                val screen = context.getString(R.string.not_selected)
                // Used as an expression, this when must cover every DeviceType, so adding a
                // constant needs a branch here.
                val deviceTypeName = context.getString(when (presenter.type as DeviceType) {
                    DeviceType.NOT_SELECTED -> R.string.not_selected
                    DeviceType.CAMERA -> R.string.video_camera_string
                    DeviceType.SENSOR -> R.string.cyberix_sensor
                    DeviceType.IR_DEVICE -> R.string.ir_hub
                    DeviceType.TV -> R.string.support_device_type_tv
                    DeviceType.LAMP -> R.string.lamp
                    DeviceType.RELAY -> R.string.relay
                    DeviceType.SOCKET -> R.string.add_smart_socket_title
                    DeviceType.ROUTER -> R.string.router
                    DeviceType.AC -> R.string.conditioner
                    DeviceType.HUB -> R.string.controller
                })
                // К описанию дописываются выбранный тип устройства и, если выбран, бренд.
                if (presenter.type as DeviceType != DeviceType.NOT_SELECTED) {
                    if (brand != screen) {
                        // For example, a description with type CAMERA and a chosen brand becomes
                        // three lines: the text, the device-type label with the camera name, and
                        // the brand label with the brand.
                        typeText = "$typeText\n$type: $deviceTypeName\n$brandName: $brand"
                    } else {
                        typeText = "$typeText\n$type: $deviceTypeName"
                    }
                }
                // isNewPlatform chooses between the createTicket and createTicketLegacy requests.
                if (fragment.isNewPlatform) {
                    val uri = fragment.attachmentUri
                    Timber.d("postTicket")
                    // The log file name comes from preferences with a default, and the file lives
                    // in a logs folder under the app's files directory.
                    val logFilename = Preferences.instance.prefs.getString("logFilename", "applog")
                    val logDir = File(fragment.requireContext().filesDir, "logs")
                    val logFile = File(logDir.absolutePath + File.separator + logFilename)
                    val context2 = fragment.requireContext().applicationContext
                    // flushLogs runs before the file length is logged and before the file is
                    // handed to the observer.
                    flushLogs()
                    val viewModel = fragment.reportIssueViewModel
                    val login = fragment.mHomeViewModel.userInfoRepository.getUserInfo().username
                    val houseIdCloud = fragment.mHomeViewModel.getSelectedHouseInfo().houseIdCloud
                    val onCreated = TicketCreatedAction(uri, context2, fragment)
                    val onError = TicketErrorAction(context2, fragment)
                    val onProgress = TicketProgressAction(context2, 2)
                    val callbacks = TicketCallbacks(onProgress, onError, onCreated)
                    Timber.d("postTicket logFile.length %s", logFile.length())
                    val observer = TicketPostObserver(viewModel, callbacks, logFile)
                    viewModel.disposables.add(observer)
                    // The SupportApi is created on first use and kept on the view model for later
                    // submissions.
                    if (viewModel.api == null) {
                        viewModel.api = SupportApi(1)
                    }
                    viewModel.api!!.createTicket(login, brandText, typeText, houseIdCloud).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
                } else {
                    // The legacy path reads the description straight from the summary field, so
                    // the device type and brand lines added above are not part of this request.
                    val value2 = ((fragment.renderer.holder as ViewModelHolder).summary as CyberixEditText).getText()
                    Timber.d("postTicketOld")
                    val viewModel = fragment.reportIssueViewModel
                    val observer2 = ReportIssueCallback(fragment, 0)
                    val observer3 = ReportIssueCallback(fragment, 1)
                    val observer4 = ResultCallbacks(observer3, observer2)
                    val observer5 = TicketObserver(observer4)
                    viewModel.disposables.add(observer5)
                    if (viewModel.api == null) {
                        viewModel.api = SupportApi(1)
                    }
                    viewModel.api!!.createTicketLegacy(brandText, value2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer5)
                }
            }

            else -> presenter.onBack()
        }
    }
}
