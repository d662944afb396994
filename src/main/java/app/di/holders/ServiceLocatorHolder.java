/*
 * Creates one ComputationScheduler when this class is first initialized and shares it through a
 * constant.
 */
package app.di.holders;

import io.reactivex.internal.schedulers.ComputationScheduler;

public abstract class ServiceLocatorHolder {
    public static final ComputationScheduler serviceLocator;

    static {
        ComputationScheduler locator = new ComputationScheduler();
        serviceLocator = locator;
    }
}
