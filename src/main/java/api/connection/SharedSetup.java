/*
 * Builds one process-wide Module when the class loads, runs ServiceLambda(0) on it, and
 * then publishes it as shared.
 */
package api.connection;

import org.koin.core.module.Module;

public abstract class SharedSetup {
    public static final Module shared;

    static {
        ServiceLambda serviceLambda = new ServiceLambda(0);
        Module registry = new Module();
        // Setup runs before the assignment, so readers of shared get the registry only after
        // invoke has finished with it.
        serviceLambda.invoke(registry);
        shared = registry;
    }
}
