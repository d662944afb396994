/*
 * Base for fragments with a back control. V passes the slide_right and fade transitions built by
 * c1_2 to u0 and v0. h0 looks up the nav controller, wires an optional backButton, then calls
 * initViews.
 */
package app.support;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import d4.g0_2;

import e5.c1_2;

import j1.e0_2;

import app.audio.ActionClickListener;

import org.cyberix.android.app.smart_home_services.R;

public abstract class BaseBackFragment extends e0_2 {
    public g0_2 navController;

    public BaseBackFragment() {
    }

    public abstract void initViews();

    @Override
    public void V(Bundle savedInstanceState) {
        super.V(savedInstanceState);
        Context context = this.o0();
        c1_2 adapter = new c1_2(context);
        this.u0(adapter.c(R.transition.slide_right));
        this.v0(adapter.c(R.transition.fade));
    }

    @Override
    public void h0(View view, Bundle savedInstanceState) {
        this.navController = NavigationUtils.findNavController(this);
        View backButton = view.findViewById(R.id.backButton);

        if (backButton != null) {
            backButton.setOnClickListener(new ActionClickListener(20, this));
        }

        // Called last, so subclasses can use navController and the wired back button inside
        // initViews.
        this.initViews();
    }
}
