/*
 * The router search step's two-second timeout: when it fires, the step gives up the search and
 * shows its not-found message (RouterSearchFragment.onSearchTimedOut).
 */
package routerwizard;

import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.router.RouterSearchFragment;

public final class SearchTimeoutRunnable implements Runnable {
    public final RouterSearchFragment fragment;

    public SearchTimeoutRunnable(RouterSearchFragment fragment, int kind) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.onSearchTimedOut();
    }
}
