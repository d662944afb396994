/*
 * Views of common_top_fragment, the top card of a device: the photo, or for a sounding smoke or
 * gas sensor the alarm stop button and its hint, the status badge, the description and the
 * validation warning icon.
 */
package app.ui.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class AlarmBinding implements ViewBinding {
    public final int variant;
    public final View rootView;
    public final View alarmHint;
    public final View alarmStopButton;
    public final View devicePhoto;
    public final View deviceStatusBadge;
    public final View description;
    public final View validationWarningIcon;

    public AlarmBinding(View rootView, View alarmHint, View alarmStopButton, View devicePhoto,
            View deviceStatusBadge, View description, View validationWarningIcon, int variant) {
        this.rootView = rootView;
        this.alarmHint = alarmHint;
        this.alarmStopButton = alarmStopButton;
        this.devicePhoto = devicePhoto;
        this.deviceStatusBadge = deviceStatusBadge;
        this.description = description;
        this.validationWarningIcon = validationWarningIcon;
        this.variant = variant;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
