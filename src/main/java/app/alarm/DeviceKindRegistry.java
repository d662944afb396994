/*
 * Maps four device kind strings to their factories once at class load, including an "unknown" key.
 * The map is exposed typed as Object.
 */
package app.alarm;

import app.common.exception.CollectionUtils;
import app.common.exception.KeyValuePair;

public abstract class DeviceKindRegistry {
    public static final Object kinds;

    static {
        kinds = CollectionUtils.mapOfAll(new KeyValuePair("ir_hub", ReferenceFactory.FACTORY), new KeyValuePair("ir_device", HandlerFactory.FACTORY), new KeyValuePair("smart_speaker", ControllerFactory.FACTORY), new KeyValuePair("unknown", BottomUnknownFactory.INSTANCE));
    }
}
