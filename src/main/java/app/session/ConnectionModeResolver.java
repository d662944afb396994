/*
 * Chooses Route.LOCAL when the shared SslSocketFactoryProvider settings report local-only, and
 * Route.CLOUD otherwise.
 */
package app.session;

import api.connection.Route;

import app.network2.SslSocketFactoryProvider;

public final class ConnectionModeResolver {

  public final Route resolveMode() {
    return SslSocketFactoryProvider.deviceSettings
            .isSlApi() ? Route.LOCAL : Route.CLOUD;
  }
}
