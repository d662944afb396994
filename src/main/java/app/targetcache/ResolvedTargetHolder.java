/*
 * Builds one Module when the class loads, runs SessionCallbacks(3).invoke on it, and then
 * publishes it in instance. Class initialization ensures getInstance never returns the registry
 * before invoke finishes.
 */
package app.targetcache;

import app.session2.SessionCallbacks;
import org.koin.core.module.Module;

public abstract class ResolvedTargetHolder {
    public static final Module instance;

    static {
        SessionCallbacks sessionCallbacks = new SessionCallbacks(3);
        Module sessionRegistry = new Module();
        sessionCallbacks.invoke(sessionRegistry);
        instance = sessionRegistry;
    }

    public static final Module getInstance() {
        return instance;
    }
}
