/*
 * Runs the barcode view of the local hub QR step: every decoded code goes, as the hub serial, to
 * the step's callback while the step is still added. The barcode view is kept in first, where the
 * fragment pauses and resumes it. The local center registration screen also gives a matcher: a
 * code it refuses (the one the server last turned down) is not handed on again.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs;

import android.content.Context;

import app.form.state.BooleanCondition;
import app.form.state.StringCallback;
import app.form.state.StringMatcher;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public final class LocalHubQrScanner implements BarcodeCallback {
    public final DecoratedBarcodeView first;
    public final BooleanCondition isActive;
    public final StringCallback onSerial;
    public final StringMatcher isNewCode;

    public LocalHubQrScanner(DecoratedBarcodeView view, BooleanCondition isActive, StringCallback onSerial) {
        this(view, isActive, null, onSerial);
    }

    public LocalHubQrScanner(DecoratedBarcodeView view, BooleanCondition isActive, StringMatcher isNewCode, StringCallback onSerial) {
        this.first = view;
        this.isActive = isActive;
        this.isNewCode = isNewCode;
        this.onSerial = onSerial;
    }

    /** Whether the camera preview is running, so decoded codes still arrive. */
    public boolean isScanning() {
        return first.getBarcodeView().isPreviewActive();
    }

    /**
     * Starts continuous decoding; the view's own camera settings are used, so the context only
     * names the caller's screen.
     */
    public void startScanner(Context context) {
        first.decodeContinuous(this);
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        String text = result.getText();
        // A detached step takes no code; any text is accepted as the serial.
        if (text == null || !isActive.check()) {
            return;
        }
        if (isNewCode != null && !isNewCode.matches(text)) {
            return;
        }
        onSerial.accept(text);
    }
}
