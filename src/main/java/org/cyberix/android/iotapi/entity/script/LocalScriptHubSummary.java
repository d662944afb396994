/*
 * Wraps a list of local script hubs, each with its devices, status, title, RTC flag and hub node
 * id. Getters turn absent values into empty strings or lists. A hub counts as connected only when
 * its status is exactly "CONNECTED".
 */
package org.cyberix.android.iotapi.entity.script;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.cyberix.android.iotapi.entity.device.Device;

public class LocalScriptHubSummary {
    public static class LocalScriptHub implements Serializable {
        private List<Device> devices;

        private String status;

        private String title;

        private boolean hasRTC;

        /**
         * Идентификатор узла хаба.
         */
        private String hubNodeId;

        public final List getDevices() {
            return devices == null ? new ArrayList() : devices;
        }

        public final String getHubNodeId() {
            return hubNodeId == null ? "" : hubNodeId;
        }

        public final String getTitle() {
            return title == null ? "" : title;
        }

        /**
         * The comparison is case-sensitive, and a null status gives false because equals is called
         * on the literal.
         */
        public final boolean isConnected() {
            return "CONNECTED".equals(
                    this.status
            );
        }
    }

    private final ArrayList<LocalScriptHub> hubs;

    /**
     * The list is stored as given, not copied, so later changes by the caller show through
     * getHubs.
     */
    public LocalScriptHubSummary(ArrayList hubs) {
        this.hubs = hubs;
    }

    /**
     * Получение списка контроллеров.
     *
     * @return Список контроллеров
     */
    public final ArrayList getHubs() {
        return hubs == null ? new ArrayList() : hubs;
    }
}
