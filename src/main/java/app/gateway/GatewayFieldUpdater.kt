/*
 * Fills hint rows on the controller's binding when called with one loaded value. For type 0 that
 * value goes to the version row. For any other type a GatewayInfo is spread over the url, port and
 * secure-port rows. The cast to use depends on type, so a value of the wrong class throws
 * ClassCastException.
 */
package app.gateway

import controller.AboutPlatformController
import org.cyberix.android.app.smart_home_services.R

// type 0 receives the version string, any other type receives the gateway info (null on load error)
class GatewayFieldUpdater(
    val controller: AboutPlatformController,
    val type: Int
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (type) {
            0 -> {
                // The cast is to non-null String, so a null value here also throws.
                val version = value as String
                controller.setupHintItem(version, controller.binding.version)
            }
            else -> {
                val gatewayInfo = value as GatewayInfo?
                val binding = controller.binding
                // On a failed load all three rows get the same error-loading hint, tinted with
                // R.color.border_brand.
                if (gatewayInfo == null) {
                    val errorLoadingText = binding.root.context
                        .getString(R.string.feature_settings_error_loading)
                    for (item in listOf(binding.controllerUrl, binding.controllerPort, binding.controllerPortSsl)) {
                        item.setHint(errorLoadingText)
                        item.setHintColor(R.color.border_brand)
                    }
                } else {
                    // Each field goes through setupHintItem, the same path as the version row.
                    controller.setupHintItem(gatewayInfo.url, binding.controllerUrl)
                    controller.setupHintItem(gatewayInfo.port, binding.controllerPort)
                    controller.setupHintItem(gatewayInfo.securePort, binding.controllerPortSsl)
                }
            }
        }
    }
}
