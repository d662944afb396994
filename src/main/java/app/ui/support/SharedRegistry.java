/*
 * Holds one SessionRegistry for the whole process; it is created and configured during class
 * initialization and returned by getRegistry.
 */
package app.ui.support;

import app.dsl.DslBlock;

import session.registry.SessionRegistry;

public abstract class SharedRegistry {
    public static final SessionRegistry registry;

    // Builds the shared registry once and configures it with its setup block.
    static {
        DslBlock block = new DslBlock(16);
        SessionRegistry sessionRegistry = new SessionRegistry();
        // The setup block runs before the field is assigned, so callers never obtain an
        // unconfigured registry.
        block.invoke(sessionRegistry);
        registry = sessionRegistry;
    }

    public static final SessionRegistry getRegistry() {
        return registry;
    }
}
