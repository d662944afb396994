/*
 * Holds one SessionRegistry created at class load. It is passed to DispatchLambda(11) before being
 * published, so getInstance only ever returns it after that call.
 */
package app.devices.types;

import app.lambda.DispatchLambda;
import session.registry.SessionRegistry;

public abstract class SharedStateHolder {
    public static final SessionRegistry instance;

    static {
        SessionRegistry registry = new SessionRegistry();
        (new DispatchLambda(11)).invoke(registry);
        instance = registry;
    }

    public static final SessionRegistry getInstance() {
        return instance;
    }
}
