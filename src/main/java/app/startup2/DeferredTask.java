/*
 * Two-step startup task. Mode 0 calls StartupBootstrap.advance and then posts a mode 1 copy on
 * StartupBootstrap.handler. That copy marks the user info state as loading and calls
 * loadUserInfoStartApp(false) on the panel, as the start chain does for a cloud and local house.
 */
package app.startup2;

import app.home2.HomeViewModel;
import app.ui.ResourceViewModel;

public final class DeferredTask implements Runnable {

    public final int mode;
    public final ResourceViewModel session;
    public final HomeViewModel panel;

    public DeferredTask(ResourceViewModel session, HomeViewModel panel, int mode) {
        this.mode = mode;
        this.session = session;
        this.panel = panel;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                StartupBootstrap.advance();
                // Posting instead of running inline puts the reload in a later handler turn, after
                // advance has returned.
                StartupBootstrap.handler.post(new DeferredTask(this.session, this.panel, 1));
                return;
            }
            default:
                this.session.setLoading();
                this.panel.loadUserInfoStartApp(false);
                return;
        }
    }
}
