/*
 * Consumes one of two async results for HomeDevicesViewModel, chosen by scopeHandle. expectedId
 * has a different meaning in each: in case 0 it is the house key the groups were requested for,
 * and otherwise it is the router version to compare against.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.functions.Consumer;
import org.cyberix.android.iotapi.entity.device.RouterResponse;

public final class DeviceResponseConsumer implements Consumer {

    public final int scopeHandle;
    public final HomeDevicesViewModel controller;
    public final String expectedId;

    public DeviceResponseConsumer(HomeDevicesViewModel controller, String expectedId, int scopeHandle) {
        this.scopeHandle = scopeHandle;
        this.controller = controller;
        this.expectedId = expectedId;
    }

    @Override
    public final void accept(Object obj) {
        switch (scopeHandle) {
            case 0: {
                List groups = (List) obj;

                HomeDevicesViewModel controller = this.controller;
                /* Результат применяется, только если он относится к текущему запросу */
                if (expectedId.equals(controller.lastHouseKey)) {
                    controller.setGroups(groups);
                    if (controller.devices != null) {
                        // Posts a new ArrayList copy, so observers get a fresh list instance.
                        // postValue can be called from a background thread. Nothing is posted
                        // while devices is still null.
                        controller.devicesLiveData.postValue(new ArrayList<>(controller.devices));
                    }
                }
                return;
            }
            default: {
                RouterResponse response = (RouterResponse) obj;
                // The non-greedy group takes the text between the first <Version> and the next
                // </Version>. For example, a body of <Version>2.1</Version> gives "2.1", and a
                // body without the tag gives an empty string.
                Matcher matcher = Pattern.compile("<Version>(.*?)</Version>").matcher(response.getNonNullData());
                String version;
                if (matcher.find()) {
                    version = matcher.group(1);
                } else {
                    version = "";
                }

                /* Обновление доступно, если версия получена и отличается от текущей */
                boolean isNewerVersion = version.isEmpty() ? false : !expectedId.equals(version);

                this.controller.routerUpdateLiveData.postValue(isNewerVersion);
                return;
            }
        }
    }
}
