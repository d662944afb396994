/*
 * The static initializer runs once per class load, so every reader of registry sees the same
 * configured SessionRegistry. An exception from invoke makes class initialization fail.
 */
package app.session;

import api.connection.ServiceLambda;

import session.registry.SessionRegistry;

public abstract class SerializerRegistry {

  public static final SessionRegistry registry;

  static {
    // the registry is filled in by the configuring function before it is published
    ServiceLambda configure = new ServiceLambda(1);
    SessionRegistry instance = new SessionRegistry();
    configure.invoke(instance);
    registry = instance;
  }
}
