/*
 * Runnable acting on a StageProgressPresenter. Type 0 completes the animation, 1 raises a TIMEOUT
 * stage event, and anything else cancels the presenter and closes its view.
 */
package app.ui.stage;

import app.wizard.flow.StageEvent;

public final class DeviceSetupTask implements Runnable {
    public final int type;
    public final StageProgressPresenter presenter;

    public DeviceSetupTask(StageProgressPresenter stageProgressPresenter, int type) {
        this.type = type;
        this.presenter = stageProgressPresenter;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                // The animation is completed only while isViewAvailable reports true; otherwise
                // the run does nothing.
                if (this.presenter.getIsViewAvailable().invoke()) {
                    this.presenter.completeAnimation();
                }
                return;
            case 1:
                this.presenter.handleEvent(StageEvent.TIMEOUT);
                return;
            default:
                this.presenter.cancel();
                this.presenter.getCallback().close();
                return;
        }
    }
}
