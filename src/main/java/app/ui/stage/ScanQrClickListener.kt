/*
 * Handles three buttons on the QR scan screen by mode: 0 switches to entering a code by hand, 1
 * opens this app's page in system settings, and any other mode calls into the barcode view.
 */
package app.ui.stage

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import com.journeyapps.barcodescanner.DecoratedBarcodeView

import app.lambda.DskBottomSheet
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.ScanQRFragment

class ScanQrClickListener(
    private val owner: ScanQRFragment,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        val self = owner

        when (mode) {
            0 -> {
                // In scan modes 13 and 16 a code sheet opens, and the code typed there comes back
                // through ScanQrResultHandler.onCodeEntered. Every other mode skips scanning and
                // proceeds as a manual add.
                if (13 == self.scanMode || 16 == self.scanMode) {
                    val formatDskSheet = DskBottomSheet()
                    // Existing arguments are reused, so the flag is added without dropping other
                    // keys.
                    val sheetArguments = formatDskSheet.arguments ?: Bundle()
                    sheetArguments.putBoolean("keep_host_content_fixed", true)
                    formatDskSheet.arguments = sheetArguments
                    formatDskSheet.helper = ScanQrResultHandler(self)
                    formatDskSheet.showCodeSheet(self.requireContext(), self.childFragmentManager, "matter")
                }
                else {
                    // Wi-Fi credentials are cleared so that no values from an earlier scan carry
                    // into the manual flow.
                    self.password = ""
                    self.ssid = ""
                    self.isManualAdd = true
                    // Only mode 17 also records the manual flag in the fragment arguments.
                    if (self.scanMode == 17) {
                        self.requireArguments().putBoolean("MANUAL_ADD_KEY", self.isManualAdd)
                    }
                    self.proceed()
                }
            }

            1 -> {
                val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                val packageName = self.requireContext().packageName
                // Builds a package: URI with this app's package name, which the details settings
                // screen uses to pick the app.
                intent.data = Uri.fromParts("package", packageName, null as String?)
                self.startActivity(intent)
            }

            else -> {
                (self.requireBinding().barcodeView as DecoratedBarcodeView).resume()
            }
        }
    }
}
