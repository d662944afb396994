/*
 * View binding of fragment_device_details_bottom_unknown: the banner that offers to choose the type
 * of an unknown device.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.CyberixBanner;

public final class FragmentDeviceDetailsBottomUnknownBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final CyberixBanner chooseTypeBanner;

    public FragmentDeviceDetailsBottomUnknownBinding(LinearLayout rootView, CyberixBanner chooseTypeBanner) {
        this.rootView = rootView;
        this.chooseTypeBanner = chooseTypeBanner;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
