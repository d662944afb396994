/*
 * Base for the camera wizard screens. goNext moves forward at most once between onResume calls,
 * using the navigating flag. onResume resets that flag and shows or hides the host's back button.
 * On the added step, onStart adds a BackCallback and onStop removes it.
 */
package app.audio;

import android.content.Context;
import android.os.Bundle;

import app.dispatch4.TaggedDispatcher;
import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.transition.TransitionInflater;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.feature.camera.ui.onboarding.CameraAddedFragment;
import timber.log.Timber;

public abstract class CameraBaseFragment extends Fragment {

    /**
     * Holds at most one registered BackCallback in its callback field.
     */
    public final TaggedDispatcher backCallbacks = new TaggedDispatcher(16);

    public boolean navigating;

    /**
     * A null id pops the back stack; any other id pops back to that destination, not inclusive.
     */
    public final void navigateTo(Integer num) {
        NavController navigation = NavHostFragment.findNavController(this);
        if (num == null) {
            navigation.popBackStack();
        } else {
            navigation.popBackStack((int) num, false);
        }
    }

    public abstract int getNextDestination();

    public boolean isAddedStep() {
        return this instanceof CameraAddedFragment;
    }

    public Bundle getNavArgs() {
        return getArguments();
    }

    public final void goNext() {
        // Navigation runs only while the fragment is added, not being removed, and the activity is
        // not finishing;
        // otherwise a log line is written.
        if (isAdded() && !isRemoving() && !requireActivity().isFinishing()) {
            // navigating blocks a second goNext until onResume clears it, so a double tap navigates only
            // once.
            if (navigating) {
                return;
            }
            navigating = true;

            int nextDestination = getNextDestination();

            // 0 означает, что дальше экранов нет и мастер закрывается
            if (nextDestination == 0) {
                ((CameraHost) requireActivity()).getHostActivity().activity.finish();
                return;
            }

            Bundle bundle = getNavArgs();
            // A rejected navigation is logged, and navigating stays true until the next onResume.
            try {
                NavHostFragment.findNavController(this).navigate(nextDestination, bundle, null);
            } catch (IllegalArgumentException e) {
                Timber.w(e, "Слишком быстрый переход, ждём смены пункта графа");
            }

        } else {
            Timber.w("goNext: экран откреплён, перехода нет");
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Context context = requireContext();
        setEnterTransition(TransitionInflater.from(context).inflateTransition(R.transition.slide_right));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing navigating here lets goNext run again once onResume has been called.
        navigating = false;

        if (isAddedStep()) {
            ((CameraHost) requireActivity()).getHostActivity().activity.showActionButton();
        } else {
            ((CameraHost) requireActivity()).getHostActivity().activity.hideActionButton();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (isAddedStep()) {
            ComponentActivity activity = requireActivity();
            TaggedDispatcher tagged = this.backCallbacks;
            // Any earlier callback is removed first, so repeated onStart calls never leave two
            // registered.
            OnBackPressedCallback previous = (BackCallback) tagged.callback;
            if (previous != null) {
                previous.remove();
            }
            tagged.callback = null;

            BackCallback backCallback = new BackCallback(0, true);
            tagged.callback = backCallback;
            OnBackPressedDispatcher dispatcher = activity.getOnBackPressedDispatcher();
            dispatcher.addCallback(backCallback);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStop removes and forgets the callback so it doesn't outlive the screen.
        TaggedDispatcher tagged = this.backCallbacks;
        OnBackPressedCallback current = (BackCallback) tagged.callback;
        if (current != null) {
            current.remove();
        }
        tagged.callback = null;
    }

}
