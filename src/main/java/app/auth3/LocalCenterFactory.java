/*
 * Creates a new ApiServiceClient on every invoke: in ClientMode.LOCAL when local is true,
 * otherwise through the single-argument constructor. Both pass 5.
 */
package app.auth3;

import kotlin.jvm.functions.Function0;
import org.cyberix.android.iotapi.net.ApiServiceClient;
import org.cyberix.android.iotapi.net.ClientMode;

public final class LocalCenterFactory implements Function0 {
    public final boolean local;

    public LocalCenterFactory(boolean z) {
        this.local = z;
    }

    @Override
    public final Object invoke() {
        return this.local ? new ApiServiceClient(ClientMode.LOCAL, 5) : new ApiServiceClient(5);
    }
}
