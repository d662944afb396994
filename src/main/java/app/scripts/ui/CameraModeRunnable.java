/*
 * Opens the camera details for a fixed channel on a settings page picked by kind: kinds 0 to 2
 * open DVR, while kind 3 and any other value open ANALYTICS. The fragment and channel are captured
 * at construction, so run() can be posted and executed later without further arguments.
 */
package app.scripts.ui;

import app.camera.settings.CameraSettingsPage;

import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.CameraAnalyticsStepFragment;

public final class CameraModeRunnable implements Runnable {

    public final int kind;

    public final String channel;

    public final CameraAnalyticsStepFragment fragment;

    public CameraModeRunnable(CameraAnalyticsStepFragment fragment, String channel, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.channel = channel;
    }

    @Override
    public final void run() {

        // The branches differ only in the page passed to openCameraDetails.
        switch (kind) {
            case 0:
                CameraAnalyticsStepFragment $this = this.fragment;
                CameraSettingsPage that = CameraSettingsPage.DVR;
                $this.openCameraDetails(this.channel, that);
                break;
            case 1:
                $this = this.fragment;
                that = CameraSettingsPage.DVR;
                $this.openCameraDetails(this.channel, that);
                break;
            case 2:
                $this = this.fragment;
                that = CameraSettingsPage.DVR;
                $this.openCameraDetails(this.channel, that);
                break;
            case 3:
                $this = this.fragment;
                that = CameraSettingsPage.ANALYTICS;
                $this.openCameraDetails(this.channel, that);
                break;
            default:
                $this = this.fragment;
                that = CameraSettingsPage.ANALYTICS;
                $this.openCameraDetails(this.channel, that);
        }
    }
}
