/*
 * Handles clicks on the camera connection sheet according to mode: 0 and 1 only dismiss it, and
 * any other mode sends the current camera selection to the server. That send takes one of four
 * paths. An existing subscription with no tariff change gets the cameras attached through
 * connectCameras. A tariff change goes through changeTariff. A paid, non-demo tariff goes through
 * subscribePaid. A free or demo tariff goes through subscribeFree. Each path turns on progress on
 * subscribeButton and runs the request on the io scheduler. Results come back on the main thread,
 * and the subscription is added to a view model collection.
 */
package app.dispatch6

import actions.TariffErrorAction
import analytics.AnalyticsLogger
import android.view.View
import handlers.PaidSubscriptionHandler
import io.appmetrica.analytics.AppMetrica
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.cyberix.android.iotapi.entity.tariff.OptionType
import org.cyberix.android.iotapi.entity.tariff.TariffSubscriptionBase
import timber.log.Timber
import viewmodel.CamerasConnectionHandler
import viewmodel.FreeSubscriptionHandler

/**
 * Click handler of [CamerasConnectionBottomSheet]: modes 0 and 1 close the sheet,
 * any other mode submits the selected cameras.
 */
class TariffsClickListener(
    val fragment: CamerasConnectionBottomSheet,
    val mode: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> fragment.dismiss()
            1 -> fragment.dismiss()
            else -> {
                val sheet = fragment
                val subscription = sheet.subscription
                // A subscription with a non-null id that is not a tariff change takes the connect
                // path. Every other case needs a non-null tariff, and does nothing if there is
                // none.
                if (subscription?.id != null && !sheet.isTariffChange()) {
                    // Existing subscription: attach the selected cameras to it
                    val subscriptionId = sheet.subscription!!.id
                    val selected = sheet.getSelectedCameras()
                    // A null selection becomes an empty id list, so this path still sends a
                    // request. The other paths send nothing when the selection is null.
                    val cameraIds =
                        if (selected != null) CamerasConnectionBottomSheet.toCameraIds(selected) else emptyList()
                    Timber.d("connect cameras to subscription %s", subscriptionId)
                    sheet.requireBinding().subscribeButton.setProgressMode(true)
                    val viewModel = sheet.obtainViewModel()
                    val callback = SubscriptionCallback(sheet, 3)
                    viewModel.subscriptionResult.q()
                    // This path uses connectDisposables, while the others use disposables. Both
                    // handlers share the view model and callback: the first is the success
                    // consumer and the second the error consumer.
                    viewModel.connectDisposables.add(
                        viewModel.api.connectCameras(subscriptionId, cameraIds)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                CamerasConnectionHandler(viewModel, callback, 0),
                                CamerasConnectionHandler(viewModel, callback, 1),
                            )
                    )
                } else {
                    val tariff = sheet.tariff
                    if (tariff != null) {
                        // A tariff change wins over the free and paid checks, even when the
                        // subscription has an id.
                        if (sheet.isTariffChange()) {
                            val selected = sheet.getSelectedCameras()
                            if (selected != null) {
                                Timber.d("change tariff  %s for %s", sheet.subscription?.tariffName, tariff.name)
                                // Only paid tariffs log purchase_start. The same event and
                                // parameters go to AnalyticsLogger and AppMetrica, with cost set
                                // to an empty string when the price or its cost is null.
                                if (tariff.isPaid) {
                                    val context = sheet.requireContext()
                                    val tariffName = tariff.name
                                    val cost = tariff.price?.cost ?: ""
                                    val params = mapOf("tariffName" to tariffName, "cost" to cost)
                                    AnalyticsLogger.logEvent(context, "ANALYTICS_TARIFFS_TAG", "purchase_start", params)
                                    AppMetrica.reportEvent("purchase_start", params)
                                }
                                sheet.requireBinding().subscribeButton.setProgressMode(true)
                                val viewModel = sheet.obtainViewModel()
                                // Falls back to an empty id when there is no subscription.
                                val subscriptionId = sheet.subscription?.id ?: ""
                                val paid = sheet.createPaidSubscription(
                                    tariff,
                                    CamerasConnectionBottomSheet.toCameraIds(selected),
                                )
                                // TariffPurchaseHandler is built here with the tariff first and
                                // used for success. In the paid path below it is built with the
                                // sheet first and used for errors.
                                val onSuccess = TariffPurchaseHandler(tariff, sheet)
                                val onError = TariffErrorAction(sheet, 24, tariff)
                                viewModel.disposables.add(
                                    viewModel.api.changeTariff(subscriptionId, paid)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(onSuccess, onError)
                                )
                            }
                        } else if (!tariff.isFree && !tariff.isDemo) {
                            val selected = sheet.getSelectedCameras()
                            if (selected != null) {
                                val context = sheet.requireContext()
                                val tariffName = tariff.name
                                val cost = tariff.price?.cost ?: ""
                                val params = mapOf("tariffName" to tariffName, "cost" to cost)
                                AnalyticsLogger.logEvent(context, "ANALYTICS_TARIFFS_TAG", "purchase_start", params)
                                AppMetrica.reportEvent("purchase_start", params)
                                sheet.requireBinding().subscribeButton.setProgressMode(true)
                                val viewModel = sheet.obtainViewModel()
                                val paid = sheet.createPaidSubscription(
                                    tariff,
                                    CamerasConnectionBottomSheet.toCameraIds(selected),
                                )
                                val callback = SubscriptionCallback(sheet, 1)
                                val onError = TariffPurchaseHandler(sheet, tariff)
                                viewModel.disposables.add(
                                    viewModel.api.subscribePaid(paid)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(PaidSubscriptionHandler(callback, onError, viewModel, 25), onError)
                                )
                            }
                        } else {
                            // Remaining case: a free or demo tariff.
                            val selected = sheet.getSelectedCameras()
                            if (selected != null) {
                                Timber.d("subscribeFreeOrDemoTariff %s", tariff.name)
                                sheet.requireBinding().subscribeButton.setProgressMode(true)
                                val viewModel = sheet.obtainViewModel()
                                val cameraIds = CamerasConnectionBottomSheet.toCameraIds(selected)
                                val tariffId = tariff.id
                                // Every selected camera occupies one camera slot of the tariff
                                val options = buildList {
                                    for (cameraId in cameraIds) {
                                        add(TariffSubscriptionBase.SubscriptionOption(cameraId, OptionType.CAMERA_SLOT))
                                    }
                                }
                                // An empty selection gives an empty option list, and the request
                                // is still sent with just the tariff id.
                                val base = TariffSubscriptionBase(tariffId, options)
                                val callback = SubscriptionCallback(sheet, 2)
                                viewModel.subscriptionResult.q()
                                // The first FreeSubscriptionHandler handles the result and the
                                // second handles the error; both share the view model and
                                // callback.
                                viewModel.disposables.add(
                                    viewModel.api.subscribeFree(base)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                            FreeSubscriptionHandler(viewModel, callback, 0),
                                            FreeSubscriptionHandler(viewModel, callback, 1),
                                        )
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
