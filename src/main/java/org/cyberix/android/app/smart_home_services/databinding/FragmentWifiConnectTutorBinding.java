/*
 * View binding of fragment_wifi_connect_tutor: the "join the device's Wi-Fi" step (hint, device
 * image, the manual Wi-Fi settings button, the no-password sheet button, proceed and the title).
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.CyberixButton;

/**
 * Only a holder: there is no lookup here, so whoever builds it must pass views already found in
 * the layout.
 */
public final class FragmentWifiConnectTutorBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView hint;
    @NonNull
    public final ImageView image;
    @NonNull
    public final CyberixButton manual;
    @NonNull
    public final CyberixButton noPwdButton;
    @NonNull
    public final CyberixButton proceed;
    @NonNull
    public final TextView title;

    /**
     * The three CyberixButton parameters are positional (manual, noPwdButton, proceed). Swapping
     * them still compiles but wires the wrong button to each field.
     */
    public FragmentWifiConnectTutorBinding(@NonNull LinearLayout rootView, @NonNull TextView hint,
            @NonNull ImageView image, @NonNull CyberixButton manual, @NonNull CyberixButton noPwdButton,
            @NonNull CyberixButton proceed, @NonNull TextView title) {
        this.rootView = rootView;
        this.hint = hint;
        this.image = image;
        this.manual = manual;
        this.noPwdButton = noPwdButton;
        this.proceed = proceed;
        this.title = title;
    }

    /**
     * Overrides the ViewBinding method with the narrower LinearLayout return type, so callers need
     * no cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
