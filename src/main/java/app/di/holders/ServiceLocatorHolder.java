/*
 * Creates one ServiceLocator when this class is first initialized and shares it through a
 * constant.
 */
package app.di.holders;

import services.ServiceLocator;

public abstract class ServiceLocatorHolder {
    public static final ServiceLocator serviceLocator;

    static {
        ServiceLocator locator = new ServiceLocator();
        serviceLocator = locator;
    }
}
