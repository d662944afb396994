/*
 * Stand-in for Huawei AppGallery Connect core (not served): the configuration values, looked up
 * by a slash-separated path such as "client/app_id".
 */
package com.huawei.agconnect;

import org.json.JSONObject;

public class AGConnectOptions {
    private final JSONObject config;

    AGConnectOptions(JSONObject config) {
        this.config = config;
    }

    public String getString(String path) {
        Object node = config;
        for (String part : path.split("/")) {
            if (!(node instanceof JSONObject)) {
                return null;
            }
            node = ((JSONObject) node).opt(part);
        }
        return node == null || node instanceof JSONObject ? null : node.toString();
    }
}
