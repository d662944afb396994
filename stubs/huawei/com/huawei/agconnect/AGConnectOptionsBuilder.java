/*
 * Stand-in for Huawei AppGallery Connect core (not served): builds the options from the app's
 * agconnect-services.json asset, as the real builder does; without the file every value is null.
 */
package com.huawei.agconnect;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AGConnectOptionsBuilder {

    public AGConnectOptions build(Context context) {
        JSONObject config = null;
        try (InputStream in = context.getAssets().open("agconnect-services.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            config = new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            // No (readable) configuration: the options answer null.
        }
        return new AGConnectOptions(config);
    }
}
