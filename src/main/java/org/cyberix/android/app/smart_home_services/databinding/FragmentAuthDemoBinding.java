/*
 * View binding of fragment_auth_demo, with the names DemoAuthFragment reads: root is the column,
 * second the apply button and third the e-mail field; variant tells the layouts apart, as in the
 * other row bindings.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.Button;
import android.widget.LinearLayout;

import org.cyberix.android.designapi.CyberixEditTextInput;

public final class FragmentAuthDemoBinding {
    public final LinearLayout root;
    public final Button second;
    public final CyberixEditTextInput third;
    public final int variant;

    public FragmentAuthDemoBinding(LinearLayout root, Button second, CyberixEditTextInput third, int variant) {
        this.root = root;
        this.second = second;
        this.third = third;
        this.variant = variant;
    }

    public LinearLayout getRoot() {
        return root;
    }
}
