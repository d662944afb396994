/*
 * Registers a single entry at class load, mapping the "thermo" key to ThermoFactory.INSTANCE.
 */
package app.alarm;

import java.util.Map;

import kotlin.collections.MapsKt;
import androidx.fragment.app.Fragment;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;

public abstract class ThermoTypeRegistry {
    public static final Map<String, Function0<? extends Fragment>> types;

    static {
        types = MapsKt.mapOf(new Pair("thermo", ThermoFactory.INSTANCE));
    }
}
