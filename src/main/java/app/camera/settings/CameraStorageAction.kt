/*
 * The storage screen's no-argument actions, chosen by kind: 0 formats the SD card or drive (the
 * local center clears it and reports through the RECORD_RESET message), 2 toggles the record-loop
 * switch from a tap on its row, which the switch listener then saves.
 */
package app.camera.settings

import dispatch.AppUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import logging.Logger3
import org.cyberix.android.feature.camera.ui.settings.CameraStorageFragment
import org.cyberix.android.iotapi.net.CameraCacheClient
import org.cyberix.android.iotapi.net.ICameras

class CameraStorageAction(val fragment: CameraStorageFragment, val kind: Int) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                // The card shows the formatting state until the formatted event arrives.
                fragment.formatting = true
                fragment.applySdStatus(fragment.sdStatus)
                fragment.compositeDisposable.add(
                    (CameraCacheClient().service as ICameras).postResetSdCardLocalServer()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response ->
                            if (!response.isSuccessful) {
                                fragment.formatting = false
                                fragment.showConnectionError()
                                fragment.restoreSdStatus(false)
                            }
                        }, { error ->
                            Logger3.INSTANCE.warn("format request failed: %s", error.message)
                            fragment.formatting = false
                            fragment.showConnectionError()
                            fragment.restoreSdStatus(false)
                        })
                )
            }
            else -> AppUtils.findSwitch(fragment.vb.recordLoopItem)?.toggle()
        }
    }
}
