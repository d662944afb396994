/*
 * The block the Wi-Fi device step (fragment_wifi_device_list) shows instead of the networks while
 * the app can't scan or Wi-Fi is off: its message (primary), the button shown with it
 * (quaternary), the retry button (tertiary) and the plain button that opens the app's settings
 * (secondary).
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixButtonPlain;

import views.ViewLookup;

public final class AddDeviceNoGeoBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final LinearLayout primary;
    @NonNull
    public final CyberixButtonPlain secondary;
    @NonNull
    public final CyberixButton tertiary;
    @NonNull
    public final CyberixButton quaternary;

    public AddDeviceNoGeoBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout primary,
            @NonNull CyberixButtonPlain secondary, @NonNull CyberixButton tertiary, @NonNull CyberixButton quaternary) {
        this.rootView = rootView;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.quaternary = quaternary;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /** The first missing child throws NullPointerException naming its resource id. */
    @NonNull
    public static AddDeviceNoGeoBinding bind(@NonNull View view) {
        return new AddDeviceNoGeoBinding((LinearLayout) view, required(view, R.id.noGeoMessage),
                required(view, R.id.noGeoSettings), required(view, R.id.noGeoRetry), required(view, R.id.noGeoAction));
    }

    private static <T extends View> T required(View root, int id) {
        T child = ViewLookup.findChildViewById(root, id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return child;
    }
}
