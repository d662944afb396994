/*
 * Shows the string from the qr_contents argument as a QR image in a full-screen dialog with a
 * close button. onCreateView inflates the layout and builds the view binding by hand, and throws
 * when a required child is missing. onViewCreated then renders the code and wires the close
 * button, so it needs binding to be set. onResume hides the system bars and calls dimBrightness on
 * the window, onPause calls restoreBrightness, and onDestroyView clears binding.
 */
package app.audio

import androidx.fragment.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import org.cyberix.android.app.smart_home_services.databinding.FeatureCameraDialogQrFullscreenBinding
import app.ui.WindowBrightness
import app.util2.SharedHelpers
import com.google.zxing.WriterException
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixIconButton
import timber.log.Timber

/**
 * Полноэкранный показ QR-кода из аргумента «qr_contents» с кнопкой закрытия.
 */
class CameraQrFullscreenDialog : DialogFragment() {

    /**
     * One instance serves both the onResume and onPause calls.
     */
    val fullscreenHelper = WindowBrightness()
    var binding: FeatureCameraDialogQrFullscreenBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.feature_camera_dialog_qr_fullscreen, container, false)
        // missingId tracks the view being looked up, so the exception names the first one not
        // found: closeButton if that lookup fails, otherwise qr.
        var missingId = R.id.closeButton
        val closeButton = SharedHelpers.findChildViewById(view, R.id.closeButton) as CyberixIconButton?
        if (closeButton != null) {
            missingId = R.id.qr
            val qr = SharedHelpers.findChildViewById(view, R.id.qr) as ImageView?
            if (qr != null) {
                // The cast requires the layout's root to be a FrameLayout.
                val layout = view as FrameLayout
                binding = FeatureCameraDialogQrFullscreenBinding(layout, closeButton, qr)
                return layout
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // When the dialog has no window, the method returns without touching brightness.
        val w = dialog?.window ?: return
        fullscreenHelper.restoreBrightness(w)
    }

    override fun onResume() {
        super.onResume()
        val w = dialog?.window ?: return
        // Immersive sticky full-screen flags hide the status and navigation bars, and they are set
        // again on every resume.
        w.decorView?.systemUiVisibility = (
            android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                or android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        )
        fullscreenHelper.dimBrightness(w)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val qrContents = arguments?.getString("qr_contents")
        // A missing or empty argument leaves the image blank, but the close button is still wired
        // below.
        if (!qrContents.isNullOrEmpty()) {
            try {
                // The code is requested at 1500 by 1500 pixels. An encoding failure is only logged
                // and the image stays blank.
                binding!!.qr.setImageBitmap(QrCodeBitmaps.toQrBitmap(1500, qrContents))
            } catch (e: WriterException) {
                Timber.e(e, "Error encoding QR for fullscreen")
            }
        }
        binding!!.closeButton.setOnClickListener(DialogClickListener(0, this))
    }
}
