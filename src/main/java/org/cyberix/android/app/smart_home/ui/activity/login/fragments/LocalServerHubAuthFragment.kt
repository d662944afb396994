/*
 * Asks for camera permission and starts a QR scanner, provided a login and password are already
 * present in the shared auth view model. onCreateView inflates the binding and takes the
 * AuthViewModel from the activity's scope, so it holds the same login and password as other
 * fragments of that activity. onViewCreated checks those credentials, then observes auth state,
 * requests the camera, wires the buttons and starts the scanner controller. The scanner's
 * pendingQueue is paused in onPause and resumed in onResume only while camera permission is
 * granted; otherwise a permission dialog is shown.
 */
package org.cyberix.android.app.smart_home.ui.activity.login.fragments

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import app.auth.password.AuthBaseFragment
import app.auth4.AuthViewModel
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.ui.auth.ActionClickListener
import app.ui.auth.HubAuthCallbacks
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.FragmentLocalServerRegHubSerialBinding
import app.form.state.CameraPermissionObserver
import app.auth3.AuthFlows
import app.session.DeviceRepository
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs.LocalHubQrScanner as QrScannerController
import app.auth.state.DeviceViewModelFactory

open class LocalServerHubAuthFragment : AuthBaseFragment() {

    private var serialNumber: String? = null

    private var pendingSerial: String? = null

    internal lateinit var binding: FragmentLocalServerRegHubSerialBinding

    internal lateinit var authViewModel: AuthViewModel

    /**
     * Set in onCreateView so that it is ready for the early return in onViewCreated.
     */
    private lateinit var authNavigator: NavController

    private var cameraPermissionObserver: CameraPermissionObserver? = null

    /** The code being registered, and the last one the server refused (the scanner skips it). */
    @JvmField
    var selectedAddress: String? = null

    @JvmField
    var savedAddress: String? = null

    internal lateinit var scanner: QrScannerController

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        authNavigator = NavHostFragment.findNavController(this)
        binding = FragmentLocalServerRegHubSerialBinding.inflate(inflater)
        val activity = requireActivity()
        requireAuthHost()
        // Scoped to the activity, so the factory is used only when the activity has no
        // AuthViewModel yet.
        authViewModel = ViewModelProvider(
            activity,
            DeviceViewModelFactory(AuthFlows.newDevicesScreen(DeviceRepository(1)), 3)
        )[AuthViewModel::class.java]
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        (binding.scannerContent.e as DecoratedBarcodeView).pause()
    }

    override fun onResume() {
        super.onResume()

        // The observer stays null until onViewCreated passes the credential check, so before that,
        // or after an early return, this block does nothing.
        cameraPermissionObserver?.let { observer ->
            if (!observer.hasCameraPermission()){
                observer.showPermissionDialog()
            } else {
                (binding.scannerContent.e as DecoratedBarcodeView).resume()
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /**
         * Логин и пароль должны быть заданы
         */
        if (authViewModel.login.length <= 0 || authViewModel.password.length <= 0){
            Toast.makeText(requireContext(),R.string.error, Toast.LENGTH_SHORT).show()
            authNavigator.popBackStack()
            return
        }
        // Tied to the view's lifecycle, so the observer stops when the view is destroyed, even if
        // the fragment itself survives.
        authViewModel.state.observe(viewLifecycleOwner, HubRegisterStateObserver(this))

        requestCameraPermission(arrayOf(Manifest.permission.CAMERA))

        cameraPermissionObserver = CameraPermissionObserver(requireContext(), viewLifecycleOwner)

        // The three listeners share one class and differ only by their index, 0 to 2.
        binding.bar.backButton.setOnClickListener(ActionClickListener(this, 0))

        (binding.scannerContent.d as View).setOnClickListener(ActionClickListener(this, 1))

        (binding.scannerContent.c as View).setOnClickListener(ActionClickListener(this, 2))

        // The controller uses the same barcode view that onPause and onResume pause and resume.
        // The three callbacks differ only by index.
        scanner = QrScannerController(binding.scannerContent.e as DecoratedBarcodeView, HubAuthCallbacks(this, 0), HubAuthCallbacks(this, 1), HubAuthCallbacks(this, 2))
        scanner.startScanner(requireContext())
    }

    /** Asks for the given permissions; CameraPermissionObserver explains a refusal on resume. */
    private fun requestCameraPermission(permissions: Array<String>) {
        requestPermissions(permissions, CAMERA_PERMISSION_REQUEST)
    }

    /** Registers the local center with the entered login and password and this hub serial. */
    fun registerSerial(serial: String) {
        authViewModel.fetchBySerial(serial)
    }

    private companion object {
        const val CAMERA_PERMISSION_REQUEST = 14
    }

}
