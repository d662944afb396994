/*
 * Pairs a backend route with an optional endpoint; data-class equality compares both fields.
 */
package app.cache

import api.connection.Endpoint
import api.connection.Route

data class FlightContext(val backend: Route, val endpoint: Endpoint?)
