/*
 * View binding of the router wizard's Wi-Fi connection step (fragment_router_wifi_connection):
 * firstView is the addition button, secondView the main button. The step builds it after checking
 * its views; the last constructor argument is the layout's kind, kept for the caller's form.
 */
package app.ui.holders;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class IrSetCommand2Binding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final View firstView;
    @NonNull
    public final View secondView;
    public final int kind;

    public IrSetCommand2Binding(@NonNull LinearLayout rootView, @NonNull View firstView, @NonNull View secondView, int kind) {
        this.rootView = rootView;
        this.firstView = firstView;
        this.secondView = secondView;
        this.kind = kind;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
