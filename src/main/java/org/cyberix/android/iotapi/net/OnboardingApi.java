/*
 * Loads onboarding data of kind device from the IOnboarding service, passing the API token through
 * unchanged.
 */
package org.cyberix.android.iotapi.net;

public final class OnboardingApi extends BaseApiClient {
    public OnboardingApi() {
        super(IOnboarding.class, null);
    }

    public io.reactivex.Single loadDeviceOnboarding(String apiToken) {
        return ((IOnboarding) service).loadOnboarding("device", apiToken);
    }
}
