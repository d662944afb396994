/*
 * Base for fragments with a back control. onCreate passes the slide_right and fade transitions
 * inflated by TransitionInflater to setEnterTransition and setExitTransition. onViewCreated looks up
 * the nav controller, wires an optional backButton, then calls initViews.
 */
package app.support;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.transition.TransitionInflater;


import org.cyberix.android.app.smart_home_services.R;

public abstract class BaseBackFragment extends Fragment {
    public NavController navController;

    public BaseBackFragment() {
    }

    public abstract void initViews();

    /**
     * Back from a support screen goes up the support navigation graph; on its first screen it
     * closes the support activity.
     */
    public void onBackPressed() {
        if (!this.navController.navigateUp()) {
            this.requireActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = this.requireContext();
        TransitionInflater adapter = TransitionInflater.from(context);
        this.setEnterTransition(adapter.inflateTransition(R.transition.slide_right));
        this.setExitTransition(adapter.inflateTransition(R.transition.fade));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.navController = NavHostFragment.findNavController(this);
        View backButton = view.findViewById(R.id.backButton);

        if (backButton != null) {
            backButton.setOnClickListener(v -> requireActivity().onBackPressed());
        }

        // Called last, so subclasses can use navController and the wired back button inside
        // initViews.
        this.initViews();
    }
}
