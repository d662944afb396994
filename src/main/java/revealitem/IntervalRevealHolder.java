/*
 * View binding of an interval reveal row: the SlideRevealLayout root and the list item inside it
 * (R.id.intervalItem) that shows the chosen interval and opens the interval picker.
 */
package revealitem;

import android.view.View;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home.ui.view.SlideRevealLayout;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixListItem;

public final class IntervalRevealHolder implements ViewBinding {
    public final SlideRevealLayout rootView;
    public final CyberixListItem info;

    public IntervalRevealHolder(SlideRevealLayout rootView, CyberixListItem info) {
        this.rootView = rootView;
        this.info = info;
    }

    public static IntervalRevealHolder bind(View rootView) {
        CyberixListItem info = ViewBindings.findChildViewById(rootView, R.id.intervalItem);
        if (info == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.intervalItem));
        }
        return new IntervalRevealHolder((SlideRevealLayout) rootView, info);
    }

    @Override
    public SlideRevealLayout getRoot() {
        return rootView;
    }
}
