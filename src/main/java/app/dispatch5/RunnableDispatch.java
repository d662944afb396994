/*
 * A runnable that puts a resource view model into loading when kind is 0, and into idle-loaded for
 * any other kind.
 */
package app.dispatch5;

import app.ui.ResourceViewModel;

public final class RunnableDispatch implements Runnable {

    public final int kind;

    public final ResourceViewModel target;

    public RunnableDispatch(ResourceViewModel target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        ResourceViewModel target = this.target;
        switch (kind) {
            case 0:
                target.setLoading();
                break;

            // For example, kind 1 marks loading as finished.
            default:
                target.setIdleLoaded();
                break;
        }
    }
}
