/*
 * Submit action of the tariff info sheets that the tariff details screen shows after a payment:
 * it logs that the sheet was dismissed (the role of app.camera3.DependencySupplier kinds 13/14).
 */
package app.dispatch6

import logging.Logger3

class TariffInfoDismissLog : () -> Unit {
    override fun invoke() {
        Logger3.logger.debug("TariffInfoBottomSheet dismissed")
    }
}
