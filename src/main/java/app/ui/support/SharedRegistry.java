/*
 * Holds one Module for the whole process; it is created and configured during class
 * initialization and returned by getRegistry.
 */
package app.ui.support;

import app.dsl.DslBlock;

import org.koin.core.module.Module;

public abstract class SharedRegistry {
    public static final Module registry;

    // Builds the shared registry once and configures it with its setup block.
    static {
        DslBlock block = new DslBlock(16);
        Module sessionRegistry = new Module();
        // The setup block runs before the field is assigned, so callers never obtain an
        // unconfigured registry.
        block.invoke(sessionRegistry);
        registry = sessionRegistry;
    }

    public static final Module getRegistry() {
        return registry;
    }
}
