/*
 * Receives a list of DeviceMarketUrls and stores the matching markets info in the
 * ScriptViewModel's deviceClassStates, keyed by this device class. The chosen entry is the first
 * whose device class equals deviceType.label ignoring case, otherwise the first entry. A null or
 * empty input gives an empty list. run removes the class from requestedDeviceClasses.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import androidx.lifecycle.MutableLiveData;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.cyberix.android.iotapi.entity.script.DeviceMarketUrls;
import org.cyberix.android.iotapi.entity.script.EDeviceClassType;

public final class DeviceUrlsConsumer implements io.reactivex.functions.Action, io.reactivex.functions.Consumer<Object> {
    public final ScriptViewModel viewModel;
    public final EDeviceClassType deviceType;

    public DeviceUrlsConsumer(ScriptViewModel scriptViewModel, EDeviceClassType eDeviceClassType) {
        this.viewModel = scriptViewModel;
        this.deviceType = eDeviceClassType;
    }

    @Override
    public void accept(Object obj) {
        EDeviceClassType deviceType = this.deviceType;
        ScriptViewModel viewModel = this.viewModel;
        List<DeviceMarketUrls> urls = (List) obj;
        List list = Collections.EMPTY_LIST;
        if (urls != null && !urls.isEmpty()) {
            // Takes the entry for this device class, or the first entry when none matches
            boolean found = false;
            for (DeviceMarketUrls deviceMarketUrls : urls) {
                if (deviceMarketUrls.getDeviceClass().equalsIgnoreCase(deviceType.label)) {
                    list = deviceMarketUrls.getMarketsInfo();
                    found = true;
                    break;
                }
            }
            if (!found) {
                list = urls.get(0).getMarketsInfo();
            }
        }
        // A fresh EnumMap copies the current map from deviceClassStates, if there is one, and then
        // replaces only this class's entry. The previous map object is never changed, and other
        // classes keep their values.
        EnumMap enumMap = new EnumMap(EDeviceClassType.class);
        MutableLiveData states = viewModel.deviceClassStates;
        Map map = (Map) states.getValue();
        if (map != null) {
            enumMap.putAll(map);
        }
        enumMap.put(deviceType, list);
        states.setValue(enumMap);
    }

    @Override
    public void run() {
        EDeviceClassType deviceType = this.deviceType;
        this.viewModel.requestedDeviceClasses.remove(deviceType);
    }
}
