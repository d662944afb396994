/*
 * Maps four device kind strings to their factories once at class load, including an "unknown" key.
 * The map is exposed typed as Object.
 */
package app.alarm;

import kotlin.collections.MapsKt;
import java.util.Map;

import androidx.fragment.app.Fragment;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;

public abstract class DeviceKindRegistry {
    public static final Map<String, Function0<? extends Fragment>> kinds;

    static {
        kinds = MapsKt.mapOf(new Pair("ir_hub", ReferenceFactory.FACTORY), new Pair("ir_device", HandlerFactory.FACTORY), new Pair("smart_speaker", ControllerFactory.FACTORY), new Pair("unknown", BottomUnknownFactory.INSTANCE));
    }
}
