/*
 * Binds the guard zone header layout, whose root is a single TextView. The factory uses that one
 * view as both titleView and subtitleView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.cyberix.android.app.smart_home_services.R;

import androidx.viewbinding.ViewBinding;

public final class GuardZoneHeaderBinding implements ViewBinding {
    public final int variant;

    public final TextView titleView;

    public final TextView subtitleView;

    public GuardZoneHeaderBinding(TextView titleView, TextView subtitleView, int i) {
        this.variant = i;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    /**
     * Inflates against parent without attaching, and a null result throws NullPointerException
     * with the message rootView. The cast requires the layout's top element to be a TextView, and
     * the variant is always 0.
     */
    public static GuardZoneHeaderBinding inflateGuardZoneHeader(LayoutInflater inflater, ViewGroup parent) {
        View inflate = inflater.inflate(R.layout.item_guard_zone_header_ds, parent, false);
        if (inflate != null) {
            TextView textView = (TextView) inflate;
            return new GuardZoneHeaderBinding(textView, textView, 0);
        }
        NullPointerException nullPointerException = new NullPointerException("rootView");
        throw nullPointerException;
    }

    @Override
    public View getRoot() {
        // All branches return titleView. With the factory's binding, the root and both fields are
        // therefore the same TextView.
        switch (this.variant) {
            default: {
                return this.titleView;
            }
            case 1: {
                return this.titleView;
            }
            case 0:
        }
        return this.titleView;
    }
}
