/*
 * Reacts to search text changes on an IRVendorFragment by either reloading brands or filtering the
 * current brand list.
 */
package app.ir.wizard;

import app.ui.widgets.ValueChangeListener;

import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.setup.IRVendorFragment;

public final class IRVendorSearchListener implements ValueChangeListener {
    public final IRVendorFragment fragment;

    public IRVendorSearchListener(IRVendorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(String text) {
        // While isFiltered is set, the typed text is not used here and brands reload from 0 with
        // true. Otherwise the text goes to the brand adapter's filter.
        if (fragment.isFiltered()) {
            fragment.getHubBrandsRequest(0, true);
        } else {
            fragment.getBrandAdapter().applyLocalFilter(text);
        }
    }
}
