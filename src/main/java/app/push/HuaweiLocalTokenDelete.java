/*
 * The step of the logout's Huawei path between reading the push token and deleting it on the
 * server: an empty token (what the fetch answers once the token was deleted on this device, or when
 * it could not be read) becomes the ALREADY_DELETED sentinel that HuaweiTokenDeleteFunction answers
 * without a request; any other token is first deleted on the device (HuaweiTokenCallable mode 0)
 * and then handed on for the server deletion.
 */
package app.push;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

public final class HuaweiLocalTokenDelete implements Function<Object, SingleSource<Object>> {
    public final Context context;
    public final String appId;

    public HuaweiLocalTokenDelete(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public SingleSource<Object> apply(Object obj) {
        String token = (String) obj;
        if (TextUtils.isEmpty(token)) {
            return Single.just("ALREADY_DELETED");
        }
        return Single.fromCallable(new HuaweiTokenCallable(context, 0, appId)).map(deleted -> token);
    }
}
