/*
 * Supplies a value by kind. Kind 0 returns the selected house info read from the shared
 * HomeViewModel at call time, kind 1 returns a new empty VoiceSettings, and any other kind returns
 * a new ApiServiceClient in LOCAL mode.
 */
package app.smarthome.data;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import app.home2.HomeViewModel;

import org.cyberix.android.app.smart_home.service.SmartService;
import org.cyberix.android.iotapi.entity.device.VoiceSettings;
import org.cyberix.android.iotapi.net.ClientMode;
import org.cyberix.android.iotapi.net.ApiServiceClient;

public final class ServiceSupplier implements Supplier {
    public final int kind;

    public ServiceSupplier(int kind) {
        this.kind = kind;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.kind) {
            case 0:
                AtomicBoolean atomicBoolean = SmartService.autoSwitchInFlight;
                return HomeViewModel.getInstance().getSelectedHouseInfo();
            case 1:
                return new VoiceSettings();
            default:
                return new ApiServiceClient(ClientMode.LOCAL, 7);
        }
    }
}
