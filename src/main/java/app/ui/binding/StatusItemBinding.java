/*
 * Bundles a list row's root layout, icon, and title and subtitle texts as public fields; getRoot
 * returns the root for every kind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class StatusItemBinding implements ViewBinding {

    public final int kind;
    public final LinearLayout root;

    public final ImageView icon;

    public final TextView subtitleText;

    public final TextView titleText;

    /**
     * titleText comes before subtitleText here, and both are TextView. Swapping the arguments
     * compiles but swaps the texts. kind is stored unchecked.
     */
    public StatusItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
            @NonNull TextView titleText, @NonNull TextView subtitleText, int kind) {
        this.kind = kind;
        this.root = rootView;
        this.icon = icon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    /** In a service tile (kind 1) titleText holds the serviceSummary view. */
    @NonNull
    public final TextView getServiceSummary() {
        return titleText;
    }

    /** In a service tile (kind 1) subtitleText holds the serviceTitle view. */
    @NonNull
    public final TextView getServiceTitle() {
        return subtitleText;
    }

    @NonNull
    public final ImageView getServiceIcon() {
        return icon;
    }

    @Override
    @NonNull
    public final View getRoot() {
        switch (this.kind) {
            case 0: return this.root;
            default: return this.root;
        }
    }

}
