/*
 * A view binding shared by many small layouts: the root in b and up to three children in c, d
 * and e, which callers cast to the types their layout holds; a is the layout's number.
 */
package com.google.firebase.messaging;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;

public final class ThreeViewBinding implements ViewBinding {
    public final int a;
    public final Object b;
    public final Object c;
    public final Object d;
    public final Object e;

    public ThreeViewBinding(Object root, Object first, Object second, Object third, int layout) {
        this.a = layout;
        this.b = root;
        this.c = first;
        this.d = second;
        this.e = third;
    }

    @Override
    @NonNull
    public View getRoot() {
        return (View) b;
    }

    /**
     * Binds the local hub QR step's scanner content: b the content FrameLayout, c the help button,
     * d the button for typing the serial by hand, e the barcode view.
     */
    @NonNull
    public static ThreeViewBinding bindLocalHubQr(@NonNull View rootView) {
        int[] ids = {R.id.localHubHelpButton, R.id.localHubManualButton, R.id.zxingBarcodeScanner};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        + rootView.getResources().getResourceName(ids[i]));
            }
        }
        return new ThreeViewBinding(rootView, views[0], views[1], views[2], R.layout.fragment_local_hub_qr);
    }

    /**
     * Binds layout_service_stub: b the root LinearLayout, c the button, d the summary, e the title.
     */
    @NonNull
    public static ThreeViewBinding bindServiceStub(@NonNull View rootView) {
        int[] ids = {R.id.serviceStubButton, R.id.serviceStubSummary, R.id.serviceStubTitle};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        + rootView.getResources().getResourceName(ids[i]));
            }
        }
        return new ThreeViewBinding(rootView, views[0], views[1], views[2], R.layout.layout_service_stub);
    }
}
