/*
 * View binding of fragment_scan_qr_wizard, the wizard's QR scanner step. Its fields keep the names
 * ScanQRFragment reads: rootView the add-manually button, imageView the settings button, titleText
 * and subtitleText the title and its description, dateText the no-location hint, actionButton the
 * scanner card, footerButton the hint's text and extraView the barcode scanner.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixButtonPlain;

public final class FragmentScanQrWizardBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final CyberixButton rootView;
    @NonNull
    public final CyberixButtonPlain imageView;
    @NonNull
    public final NestedScrollView dateText;
    @NonNull
    public final LinearLayout actionButton;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView footerButton;
    @NonNull
    public final DecoratedBarcodeView extraView;
    /** The same scanner, under the name the scan result handler reads. */
    @NonNull
    public final DecoratedBarcodeView barcodeView;

    public FragmentScanQrWizardBinding(@NonNull LinearLayout root, @NonNull CyberixButton addManually,
            @NonNull CyberixButtonPlain goToSettings, @NonNull NestedScrollView noGeo,
            @NonNull LinearLayout scannerCard, @NonNull TextView title,
            @NonNull TextView titleDescription, @NonNull TextView titleGeo,
            @NonNull DecoratedBarcodeView zxingBarcodeScanner) {
        this.rootLayout = root;
        this.rootView = addManually;
        this.imageView = goToSettings;
        this.dateText = noGeo;
        this.actionButton = scannerCard;
        this.titleText = title;
        this.subtitleText = titleDescription;
        this.footerButton = titleGeo;
        this.extraView = zxingBarcodeScanner;
        this.barcodeView = zxingBarcodeScanner;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
