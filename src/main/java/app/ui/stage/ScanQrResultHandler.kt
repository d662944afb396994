/*
 * Receives scan results and hand-typed codes for the QR screen and turns them into fragment state
 * before calling proceed or handleCode. Typed codes skip all format checks. Scanned content is
 * sorted by scan mode: MAC-style modes parse a MAC and SSID, mode 4 accepts non-Wi-Fi content,
 * Wi-Fi modes parse SSID and password, and modes 13 and 16 pass the raw text on. Anything else
 * shows the invalid code error.
 */
package app.ui.stage

import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView

import java.util.Locale
import java.util.regex.Pattern

import app.events.ActivityEventCallback
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.ScanQRFragment
import org.cyberix.android.iotapi.entity.device.WifiQrInfo

class ScanQrResultHandler(private val owner: ScanQRFragment) : BarcodeCallback, ActivityEventCallback
{

    override fun onEvent(message: Any?) {
        val code = message as String?
        val self = owner
        // A null code throws here, before any state changes.
        self.qrContent = code!!
        self.isCodeEntered = true
        self.handleCode(code)
    }

    override fun barcodeResult(result: BarcodeResult) {
        val fragment = owner
        if (fragment.isAdded) {
            val contents = result.text
            // Modes 10, 14 and 18 go straight to the MAC parsing at the end.
            val isMacQr = listOf(10, 14, 18).contains(fragment.scanMode)
            if (!isMacQr) {
                if (fragment.scanMode == 4) {
                    val lowerContents = contents!!.lowercase(Locale.ROOT)
                    // Non-Wi-Fi content in mode 4 is stored, but it moves on only when a HUB_KEY
                    // argument is present; otherwise the method returns with just the content
                    // saved.
                    if (!lowerContents.contains("wifi")) {
                        fragment.qrContent = contents
                        (fragment.requireBinding().barcodeView as DecoratedBarcodeView).pause()
                        if (fragment.arguments?.getString("HUB_KEY") != null) {
                            fragment.isManualAdd = true
                            fragment.proceed()
                        }
                        return
                    }
                }
                if (fragment.expectsWifiQr()) {
                    val lowerContents = contents!!.lowercase(Locale.ROOT)
                    if (lowerContents.contains("wifi")) {
                        fragment.qrContent = contents
                        (fragment.requireBinding().barcodeView as DecoratedBarcodeView).pause()
                        val qr = fragment.qrContent
                        // For WIFI:S:Home;P:secret;; the SSID is the text between S: and ;P:,
                        // which is Home. The password is the text between P: and ;;, which is
                        // secret. A missing marker yields an empty string.
                        fragment.ssid =
                            qr.split("S:", limit = 2).getOrNull(1)
                                ?.split(";P:", limit = 2)?.first() ?: ""

                        fragment.password =
                            qr.split("P:", limit = 2).getOrNull(1)
                                ?.split(";;", limit = 2)?.first() ?: ""

                        // An empty SSID or password is rejected. When the IRC check is on, mode 3
                        // requires IRC in the SSID and every other mode rejects it.
                        if (fragment.ssid.isEmpty() || fragment.password.isEmpty() ||
                            SslSocketFactoryProvider.deviceSettings.isIrcSupported() && fragment.scanMode == 3 &&
                            !fragment.ssid.contains("IRC") ||
                            SslSocketFactoryProvider.deviceSettings.isIrcSupported() && fragment.scanMode != 3 &&
                            fragment.ssid.contains("IRC")
                        ) {
                            fragment.showInvalidCodeError()
                            (fragment.requireBinding().barcodeView as DecoratedBarcodeView).pause()
                            return
                        }
                        fragment.proceed()
                        return
                    }
                }
                // Content that matched no rule above is accepted only in modes 13 and 16.
                if (fragment.scanMode != 13 && fragment.scanMode != 16) {
                    fragment.showInvalidCodeError()
                    return
                }
                fragment.qrContent = contents!!
                (fragment.requireBinding().barcodeView as DecoratedBarcodeView).pause()
                fragment.handleCode(contents)
                return
            }

            fragment.qrContent = contents!!
            (fragment.requireBinding().barcodeView as DecoratedBarcodeView).pause()
            val qr = fragment.qrContent
            // Colons are stripped, so AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF. The result must then
            // be exactly 12 upper-case hex digits, and lower-case digits fail.
            val macAddress = ScanQRFragment.extractField(qr, "ELTXMAC").replace(":", "")
            if (Pattern.compile("[A-F0-9]{12}").matcher(macAddress).find() && macAddress.length == 12) {
                // The lookahead puts a colon after every pair but the last, turning AABBCCDDEEFF
                // back into AA:BB:CC:DD:EE:FF.
                val regex = Pattern.compile(".{2}(?=.)")
                val wifiQrInfo = WifiQrInfo(
                    regex.matcher(macAddress).replaceAll("$0:"),
                    ScanQRFragment.extractField(qr, "S"),
                    ""
                )

                val macp2 = wifiQrInfo.mac
                fragment.mac = macp2
                val ssidp2 = wifiQrInfo.ssid
                fragment.ssid = ssidp2
                fragment.proceed()
            } else {
                fragment.showInvalidCodeError()
            }
        }
    }
}
