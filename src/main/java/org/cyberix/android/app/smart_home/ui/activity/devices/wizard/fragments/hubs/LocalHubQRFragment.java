/*
 * Scans the local hub's code with a camera barcode view and moves on to the local-center auth step
 * with the serial under "local_hub_serial". onViewCreated asks for the camera permission, creates
 * the permission observer, sets the two button listeners, builds the LocalHubQrScanner around the
 * DecoratedBarcodeView with LocalHubQRCallback, and starts the scanner. Since onViewCreated runs
 * before onResume, captureHelper and scanner are always set when onResume checks the permission
 * and resumes the barcode view; onPause and onDestroyView pause it.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.lambda.PermissionHelper;
import org.cyberix.android.wizard.core.permission.PermissionScope;
import app.ui.stage.WizardStepFragment;
import app.form.state.CameraPermissionObserver;
import app.util2.SharedHelpers;

import com.google.firebase.messaging.ThreeViewBinding;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.app.smart_home_services.databinding.FragmentLocalHubQrBinding;
import org.cyberix.android.designapi.CyberixButton;

/**
 * Фрагмент осуществляет поиск кода локального центра.
 */
public class LocalHubQRFragment extends WizardStepFragment {

    /**
     * Cleared in onDestroyView after the barcode view has been used there.
     */
    public FragmentLocalHubQrBinding binding;
    public CameraPermissionObserver captureHelper;
    public LocalHubQrScanner scanner;

    /**
     * May still be null when getArgs runs; it is put into the bundle as is.
     */
    @Nullable
    public String serial;

    @Override
    public final int getNavigationId() {
        return R.id.toSlAuth;
    }

    @NonNull
    @Override
    public final Bundle getArgs() {
        // Reuses the incoming arguments bundle, so keys from earlier steps reach the next step
        // along with the serial.
        Bundle args = getArguments();
        args.putString("local_hub_serial", serial);
        return args;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        // scannerContent is the only required child view; all other views come through ThreeViewBinding.bindLocalHubQr.
        View root = inflater.inflate(R.layout.fragment_local_hub_qr, null, false);
        View scannerContent = SharedHelpers.findChildViewById(root, R.id.scannerContent);
        if (scannerContent == null) {
            String missingId = root.getResources().getResourceName(R.id.scannerContent);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        binding = new FragmentLocalHubQrBinding(
                (FrameLayout) root,
                ThreeViewBinding.bindLocalHubQr(scannerContent)
        );
        return root;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        scanner.first.pause();
        binding = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        scanner.first.pause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Checked on every resume, so a permission granted while the app was away takes effect
        // when the screen comes back.
        if (!captureHelper.hasCameraPermission()) {
            captureHelper.showPermissionDialog();
        } else {
            scanner.first.resume();
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        requestPermissions(
                PermissionHelper.toAndroidNames(PermissionScope.CAMERA_CAPTURE), 0
        );

        captureHelper = new CameraPermissionObserver(
                requireContext(),
                getViewLifecycleOwner()
        );

        ((CyberixButton) binding.scannerContent.d)
                .setOnClickListener(
                        new LocalHubQrClickListener(this, 0)
                );

        ((CyberixButton) binding.scannerContent.c)
                .setOnClickListener(
                        new LocalHubQrClickListener(this, 1)
                );

        // Both callback slots get their own LocalHubQRCallback bound to this fragment.
        scanner = new LocalHubQrScanner(
                (DecoratedBarcodeView) binding.scannerContent.e,
                new LocalHubQRCallback(this),
                new LocalHubQRCallback(this)
        );

        scanner.startScanner(requireContext());
    }
}
