/*
 * Screen contract for device setup: step changes with optional animation, progress display,
 * finish-state updates, a title, reset and closing.
 */
package app.ui.stage;

import app.wizard.flow.FinishMode;

public interface DeviceSetupView {
    void close();

    String getTitle();

    void onStateChanged(FinishMode finishMode);

    void reset();

    void setStep(int step, boolean animate);

    void showProgress();
}
