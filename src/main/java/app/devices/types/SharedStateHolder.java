/*
 * Holds one Module created at class load. It is passed to DispatchLambda(11) before being
 * published, so getInstance only ever returns it after that call.
 */
package app.devices.types;

import app.lambda.DispatchLambda;
import org.koin.core.module.Module;

public abstract class SharedStateHolder {
    public static final Module instance;

    static {
        Module registry = new Module();
        (new DispatchLambda(11)).invoke(registry);
        instance = registry;
    }

    public static final Module getInstance() {
        return instance;
    }
}
