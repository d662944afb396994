/*
 * Registers a single entry at class load, mapping the "thermo" key to ThermoFactory.INSTANCE.
 */
package app.alarm;

import java.util.Map;

import app.common.exception.CollectionUtils;
import app.common.exception.KeyValuePair;

public abstract class ThermoTypeRegistry {
    public static final Map types;

    static {
        types = CollectionUtils.mapOfSingle(new KeyValuePair("thermo", ThermoFactory.INSTANCE));
    }
}
