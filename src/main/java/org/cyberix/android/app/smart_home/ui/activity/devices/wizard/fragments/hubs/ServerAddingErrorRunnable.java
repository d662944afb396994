/*
 * Runnable that records ERROR_REG_DEVICE as the bound fragment's errorKey and then advances the
 * wizard from that fragment.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs;

public final class ServerAddingErrorRunnable implements Runnable {
    public final LocalServerProcessAddingFragment fragment;

    public ServerAddingErrorRunnable(LocalServerProcessAddingFragment localServerProcessAddingFragment) {
        this.fragment = localServerProcessAddingFragment;
    }

    @Override
    public final void run() {
        LocalServerProcessAddingFragment localServerProcessAddingFragment = this.fragment;
        // The key is written before navigateNext runs, so anything that call reads already sees
        // the new value.
        localServerProcessAddingFragment.errorKey = "ERROR_REG_DEVICE";
        localServerProcessAddingFragment.navigateNext();
    }
}
