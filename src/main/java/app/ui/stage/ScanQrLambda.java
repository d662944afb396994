/*
 * Parameterless callback bound to a ScanQRFragment, whose type field picks the action. Type 0
 * finishes the wizard activity; any other value resumes the fragment's barcode scanner. Both
 * branches return Unit.INSTANCE and do nothing when the object they need is missing.
 */
package app.ui.stage;

import android.app.Activity;

import org.cyberix.android.app.smart_home_services.databinding.FragmentScanQrWizardBinding;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.ScanQRFragment;

public final class ScanQrLambda implements Function0 {
    public final int type;
    public final ScanQRFragment fragment;

    public ScanQrLambda(ScanQRFragment scanQRFragment, int type) {
        this.type = type;
        this.fragment = scanQRFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                {
                    ScanQRFragment scanQRFragment = this.fragment;
                    Activity activity = scanQRFragment.getWizardActivity();
                    if (activity != null) {
                        // The activity is finished only while the fragment is still added;
                        // otherwise the reference is dropped and nothing happens.
                        if (!scanQRFragment.isAdded()) {
                            activity = null;
                        }
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    // binding and its extraView are each checked for null before resume is called, so
                    // the callback does nothing when either is missing.
                    FragmentScanQrWizardBinding scanBinding = this.fragment.getBinding();
                    if (scanBinding != null) {
                        DecoratedBarcodeView decoratedBarcodeView = scanBinding.extraView;
                        if (decoratedBarcodeView != null) {
                            decoratedBarcodeView.resume();
                        }
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
