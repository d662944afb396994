/*
 * Builds one SessionRegistry when the class loads, runs SessionCallbacks(3).invoke on it, and then
 * publishes it in instance. Class initialization ensures getInstance never returns the registry
 * before invoke finishes.
 */
package app.targetcache;

import app.session2.SessionCallbacks;
import session.registry.SessionRegistry;

public abstract class ResolvedTargetHolder {
    public static final SessionRegistry instance;

    static {
        SessionCallbacks sessionCallbacks = new SessionCallbacks(3);
        SessionRegistry sessionRegistry = new SessionRegistry();
        sessionCallbacks.invoke(sessionRegistry);
        instance = sessionRegistry;
    }

    public static final SessionRegistry getInstance() {
        return instance;
    }
}
