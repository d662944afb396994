/*
 * Stand-in for AppMetrica Push (not served): the common type of the push providers that
 * AppMetricaPush.activate takes.
 */
package io.appmetrica.analytics.push.provider.api;

public interface PushServiceControllerProvider {
}
