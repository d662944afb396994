/*
 * Buttons of the router search step. Kind 0 (addition button) leaves the wizard. Kind 1 (main
 * button, shown once the search timed out) searches again: the button hides, the icon comes back,
 * a new SSDP router discovery starts and a fresh two-second timeout is armed.
 */
package routerwizard;

import android.view.View;

import app.router.RouterDiscoveryHandler;

import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.router.RouterSearchFragment;

public final class SearchClickListener implements View.OnClickListener {
    public final RouterSearchFragment fragment;
    public final int kind;

    public SearchClickListener(RouterSearchFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            fragment.finishActivity();
            return;
        }
        fragment.binding.mainButton.setVisibility(View.GONE);
        fragment.binding.searchIcon.setEnabled(true);
        fragment.binding.searchIcon.collapse();
        RouterDiscoveryHandler.getInstance().discoverRouter(null);
        fragment.scheduleSearchTimeout();
    }
}
