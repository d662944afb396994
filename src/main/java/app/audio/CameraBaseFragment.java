/*
 * Base for the camera wizard screens. goNext moves forward at most once between d0 calls, using
 * the navigating flag. d0 resets that flag and shows or hides the host's back button. On the added
 * step, f0 adds a BackCallback and g0 removes it.
 */
package app.audio;

import android.content.Context;
import android.os.Bundle;

import app.dispatch4.TaggedDispatcher;
import app.lifecycle.d0_2;
import app.lifecycle.p_2;
import app.lifecycle.t_2;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.feature.camera.ui.onboarding.CameraAddedFragment;
import timber.log.Timber;

public abstract class CameraBaseFragment extends j1.e0_2 {

    /**
     * Holds at most one registered BackCallback in its callback field.
     */
    public final TaggedDispatcher backCallbacks = new TaggedDispatcher(16);

    public boolean navigating;

    /**
     * A null id calls s() on the navigation object; any other id goes to t with false.
     */
    public final void navigateTo(Integer num) {
        d4.g0_2 navigation = oe.c_2.j(this);
        if (num == null) {
            navigation.s();
        } else {
            navigation.t((int) num, false);
        }
    }

    public abstract int getNextDestination();

    public boolean isAddedStep() {
        return this instanceof CameraAddedFragment;
    }

    public Bundle getNavArgs() {
        return g;
    }

    public final void goNext() {
        // Navigation runs only when N() is true, D is false and the activity is not finishing;
        // otherwise a log line is written.
        if (N() && !D && !m0().isFinishing()) {
            // navigating blocks a second goNext until d0 clears it, so a double tap navigates only
            // once.
            if (navigating) {
                return;
            }
            navigating = true;

            int nextDestination = getNextDestination();

            // 0 означает, что дальше экранов нет и мастер закрывается
            if (nextDestination == 0) {
                ((CameraHost) m0()).getHostActivity().activity.finish();
                return;
            }

            Bundle bundle = getNavArgs();
            // A rejected navigation is logged, and navigating stays true until the next d0.
            try {
                oe.c_2.j(this).o(nextDestination, bundle, null);
            } catch (IllegalArgumentException e) {
                Timber.w(e, "Слишком быстрый переход, ждём смены пункта графа");
            }

        } else {
            Timber.w("goNext: экран откреплён, перехода нет");
        }
    }

    @Override
    public void V(Bundle bundle) {
        super.V(bundle);
        Context context = o0();
        u0(new e5.c1_2(context).c(R.transition.slide_right));

    }

    @Override
    public void d0() {
        G = true;
        // Clearing navigating here lets goNext run again once d0 has been called.
        navigating = false;

        if (isAddedStep()) {
            ((CameraHost) m0()).getHostActivity().activity.showBack();
        } else {
            ((CameraHost) m0()).getHostActivity().activity.hideBack();
        }
    }

    @Override
    public void f0() {
        G = true;

        if (isAddedStep()) {
            p_2 activity = m0();
            TaggedDispatcher tagged = this.backCallbacks;
            // Any earlier callback is removed first, so repeated f0 calls never leave two
            // registered.
            t_2 previous = (BackCallback) tagged.callback;
            if (previous != null) {
                previous.e();
            }
            tagged.callback = null;

            BackCallback backCallback = new BackCallback(0, true);
            tagged.callback = backCallback;
            d0_2 dispatcher = activity.a();
            dispatcher.c(backCallback);
        }
    }

    @Override
    public void g0() {
        G = true;
        // g0 removes and forgets the callback so it doesn't outlive the screen.
        TaggedDispatcher tagged = this.backCallbacks;
        t_2 current = (BackCallback) tagged.callback;
        if (current != null) {
            current.e();
        }
        tagged.callback = null;
    }

}
