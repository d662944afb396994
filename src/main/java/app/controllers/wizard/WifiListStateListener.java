/*
 * Shows the state of a Wi-Fi network list page of the controllers wizard (the controller's access
 * points or the home networks): the list while it has networks, the error summary with emptyText
 * when the scan found none, and the permission error block when the scan can't run.
 */
package app.controllers.wizard;

import android.view.View;

import adapters.AdapterStateListener;
import app.ui.binding.ListLayoutBinding;

import org.cyberix.android.app.smart_home.ui.view.WiFiDeviceAdapter$EAdapterState;

public final class WifiListStateListener implements AdapterStateListener {
    public final ListLayoutBinding binding;
    public final int emptyText;

    public WifiListStateListener(ListLayoutBinding binding, int emptyText) {
        this.binding = binding;
        this.emptyText = emptyText;
    }

    @Override
    public void onAdapterAvailable(WiFiDeviceAdapter$EAdapterState adapterState) {
        boolean available = adapterState == WiFiDeviceAdapter$EAdapterState.AVAILABLE;
        boolean empty = adapterState == WiFiDeviceAdapter$EAdapterState.EMPTY;
        binding.listView.setVisibility(available ? View.VISIBLE : View.GONE);
        binding.titleText.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            binding.titleText.setText(emptyText);
        }
        binding.footer.setVisibility(available || empty ? View.GONE : View.VISIBLE);
    }
}
