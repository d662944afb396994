/*
 * Stand-in for Huawei Push Kit (not served): a push message, read from the bundle it is built
 * from, with the fields the app's push service copies into a Firebase message.
 */
package com.huawei.hms.push;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public String getTo() {
        return bundle.getString("to");
    }

    public String getMessageId() {
        return bundle.getString("message_id");
    }

    public String getMessageType() {
        return bundle.getString("message_type");
    }

    public String getCollapseKey() {
        return bundle.getString("collapse_key");
    }

    public int getTtl() {
        return bundle.getInt("ttl");
    }

    public int getUrgency() {
        return bundle.getInt("urgency");
    }

    public int getOriginalUrgency() {
        return bundle.getInt("original_urgency");
    }

    /** The data part: every string entry of the "data" bundle. */
    public Map<String, String> getDataOfMap() {
        Map<String, String> map = new HashMap<>();
        Bundle data = bundle.getBundle("data");
        if (data != null) {
            for (String key : data.keySet()) {
                Object value = data.get(key);
                if (value instanceof String) {
                    map.put(key, (String) value);
                }
            }
        }
        return map;
    }
}
