/*
 * Runnable that calls openCameraDetails on the notification fragment with the stored text. kind
 * selects a branch, but both branches make the same call, so every kind value behaves alike.
 */
package app.scripts.ui;

import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.NotificationStepFragment;

public final class NotificationStepRunnable implements Runnable {
    public final int kind;
    public final NotificationStepFragment fragment;
    public final String text;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                fragment.openCameraDetails(text);
                return;
            default:
                fragment.openCameraDetails(text);
                return;
        }
    }

    public NotificationStepRunnable(NotificationStepFragment fragment, String text, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.text = text;
    }
}
