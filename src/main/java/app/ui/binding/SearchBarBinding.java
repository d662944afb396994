/*
 * Holds a search bar's root layout, two buttons, an animated search icon and a hint text as public
 * fields. It is built only through its constructor, whose caller chooses kind, and getRoot returns
 * root whatever kind is.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.app.smart_home.ui.view.CyberixAnimationSearchIcon;
import org.cyberix.android.designapi.CyberixButton;

public final class SearchBarBinding implements ViewBinding {

    public final int kind;
    public final LinearLayout root;

    public final CyberixButton primaryButton;

    public final CyberixButton secondaryButton;

    public final CyberixAnimationSearchIcon searchIcon;

    public final TextView hintText;

    /**
     * primaryButton and secondaryButton share a type, so swapping these arguments compiles but
     * swaps the buttons. kind is stored without validation.
     */
    public SearchBarBinding(@NonNull LinearLayout rootView, @NonNull CyberixButton primaryButton,
            @NonNull CyberixButton secondaryButton, @NonNull CyberixAnimationSearchIcon searchIcon,
            @NonNull TextView hintText, int kind) {
        this.kind = kind;
        this.root = rootView;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.searchIcon = searchIcon;
        this.hintText = hintText;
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
