/*
 * The static initializer runs once per class load, so every reader of registry sees the same
 * configured Module. An exception from invoke makes class initialization fail.
 */
package app.session;

import api.connection.ServiceLambda;

import org.koin.core.module.Module;

public abstract class SerializerRegistry {

  public static final Module registry;

  static {
    // the registry is filled in by the configuring function before it is published
    ServiceLambda configure = new ServiceLambda(1);
    Module instance = new Module();
    configure.invoke(instance);
    registry = instance;
  }
}
