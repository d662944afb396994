/*
 * The screen side of DeviceSetupViewModel.requestData: told whether any suitable pattern came back
 * for the device, or why the request failed.
 */
package setup

interface DeviceSetupFragmentHelper {

    fun onPatternsLoaded(hasPatterns: Boolean)

    fun handleError(error: Throwable)
}
