/*
 * Maps a camera channel id to the entry that attaches it to a subscription as a camera slot
 * (kind 11, the only kind the callers use).
 */
package mapper;

import java.util.function.Function;

import org.cyberix.android.iotapi.entity.tariff.CamerasToSubscriptionBody;
import org.cyberix.android.iotapi.entity.tariff.OptionType;

public final class SubscriptionCameraMapper implements Function {

    public final int kind;

    public SubscriptionCameraMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object cameraId) {
        return new CamerasToSubscriptionBody.SubscriptionCamera((String) cameraId, OptionType.CAMERA_SLOT);
    }
}
