/*
 * Runs one Huawei push-token call for a given app ID: mode 0 deletes the HCM token and any other
 * mode fetches it. A static flag records a successful delete, so later fetches skip the network
 * call until resetTokenDeleted clears the flag. Failures are never thrown; they are logged and
 * turned into FALSE or an empty string.
 */
package app.push;

import android.content.Context;

import com.huawei.hms.aaid.HmsInstanceId;

import java.util.concurrent.Callable;

import timber.log.Timber;

public final class HuaweiTokenCallable implements Callable<Object> {
    /**
     * Shared by all instances; only a successful delete sets it.
     */
    public static boolean tokenDeleted;
    public final String appId;
    public final Context context;
    public final int mode;

    public HuaweiTokenCallable(Context context, int mode, String appId) {
        this.mode = mode;
        this.appId = appId;
        this.context = context;
    }

    public static void resetTokenDeleted() {
        tokenDeleted = false;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // Mode 0 returns a Boolean and every other mode returns a String, so callers must cast the
        // result according to the mode.
        switch (this.mode) {
            case 0:
                try {
                    HmsInstanceId.getInstance(this.context).deleteToken(this.appId, "HCM");
                    Timber.i("Huawei token deleted locally successfully", new Object[0]);
                    tokenDeleted = true;
                    return Boolean.TRUE;
                } catch (Exception e) {
                    Timber.e(e, "Error deleting Huawei token locally", new Object[0]);
                    return Boolean.FALSE;
                }
            default:
                if (tokenDeleted) {
                    Timber.i("Huawei token was already deleted locally, skipping getToken", new Object[0]);
                    // A fetch after a delete returns an empty token, the same value as a failed
                    // fetch.
                    return "";
                }
                try {
                    String token = HmsInstanceId.getInstance(this.context).getToken(this.appId, "HCM");
                    Timber.i("get huawei token", new Object[0]);
                    return token;
                } catch (Exception e) {
                    Timber.e(e, "Error getting Huawei token", new Object[0]);
                    return "";
                }
        }
    }
}
