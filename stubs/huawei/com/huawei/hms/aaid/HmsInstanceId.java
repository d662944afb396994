/*
 * Stand-in for Huawei Push Kit's token service (not served, and it needs HMS Core on the device,
 * which no machine here has): every token call fails as the real one does without HMS Core, so the
 * app's callers take their error path (an empty token).
 */
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    /** The status the real service reports when HMS Core is missing. */
    private static final int HMS_CORE_NOT_INSTALLED = 907135000;

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context.getApplicationContext());
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(HMS_CORE_NOT_INSTALLED, "HMS Core is not available");
    }

    public void deleteToken(String appId, String scope) throws ApiException {
        throw new ApiException(HMS_CORE_NOT_INSTALLED, "HMS Core is not available");
    }
}
