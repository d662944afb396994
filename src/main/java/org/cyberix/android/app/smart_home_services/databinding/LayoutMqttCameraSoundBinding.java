/*
 * View binding of layout_mqtt_camera_sound: the camera sound step: summary, title, distance image, equalizer, help, play and proceed.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.feature.camera.ui.onboarding.FakeEqualizer;

/**
 * There is no bind or inflate, so the caller supplies all eight views. The constructor derives
 * three aliases from them.
 */
public final class LayoutMqttCameraSoundBinding implements ViewBinding {
    public final NestedScrollView rootView;
    public final TextView summaryText;
    public final TextView titleText;
    public final ImageView distanceImage;
    public final FakeEqualizer equalizer;
    public final CyberixButton needHelpButton;
    public final ImageView playSound;
    public final CyberixButton proceedButton;
    /** The same views under the names the sound playback updater reads. */
    public final ImageView soundIcon;
    /**
     * Further aliases: statusText is summaryText and actionButton is proceedButton.
     */
    public final TextView statusText;
    public final CyberixButton actionButton;

    public LayoutMqttCameraSoundBinding(NestedScrollView rootView, TextView summaryText, TextView titleText, ImageView distanceImage, FakeEqualizer equalizer, CyberixButton needHelpButton, ImageView playSound, CyberixButton proceedButton) {
        this.rootView = rootView;
        this.summaryText = summaryText;
        this.titleText = titleText;
        this.distanceImage = distanceImage;
        this.equalizer = equalizer;
        this.needHelpButton = needHelpButton;
        this.playSound = playSound;
        this.proceedButton = proceedButton;
        // Each alias is assigned from the same parameter as its source field, and all fields are
        // final. An alias and its source therefore always name one object, and a change made
        // through soundIcon shows on playSound.
        this.soundIcon = playSound;
        this.statusText = summaryText;
        this.actionButton = proceedButton;
    }

    @Override
    public NestedScrollView getRoot() {
        // The root is the scroll view that holds every other view of the step.
        return rootView;
    }
}
