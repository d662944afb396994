/*
 * Builds one process-wide SessionRegistry when the class loads, runs ServiceLambda(0) on it, and
 * then publishes it as shared.
 */
package api.connection;

import session.registry.SessionRegistry;

public abstract class SharedSetup {
    public static final SessionRegistry shared;

    static {
        ServiceLambda serviceLambda = new ServiceLambda(0);
        SessionRegistry registry = new SessionRegistry();
        // Setup runs before the assignment, so readers of shared get the registry only after
        // invoke has finished with it.
        serviceLambda.invoke(registry);
        shared = registry;
    }
}
