/*
 * The device-class step's search: each edit filters the class list by the text (an empty text shows
 * them all), the no-results state follows the filtered list, and the complete button the
 * selection, which filtering clears.
 */
package app.ui.stage;

import app.ui.widgets.ValueChangeListener;

import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.ChooseDeviceClassFragment;

public final class DeviceClassSearchWatcher implements ValueChangeListener {
    public final ChooseDeviceClassFragment fragment;

    public DeviceClassSearchWatcher(ChooseDeviceClassFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(String value) {
        String text = value == null ? "" : value;
        fragment.searchActive = !text.isEmpty();
        fragment.deviceList.filter(text);
        fragment.updateEmptyState();
        fragment.updateNextButton();
    }
}
