/*
 * Observer of PaymentViewModel.subscriptionErrors for the tariff conditions sheet: a loaded Tariff
 * hides the progress bar, fills the advantages list and the banner with the tariff's description
 * and shows the content; an error hides the progress bar and shows a one-button error dialog,
 * kept in pendingJob so the sheet can dismiss it.
 */
package app.dispatch6

import android.view.View
import app.common.view.ViewUtils
import app.resource.Resource
import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.tariff.Tariff

class TariffConditionsResult(val sheet: TariffConditionsBottomSheet) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        val result = value as Resource<*>? ?: return
        val binding = sheet.binding
        val tariff = result.data as? Tariff
        when {
            result.isError() -> {
                ViewUtils.hideProgress(binding.loadProgressBar)
                sheet.setContentVisible(false)
                val dialog = TwoButtonDialog(
                    sheet.requireContext(),
                    sheet.getString(R.string.error_loading_tariff_title),
                    sheet.getString(R.string.error_loading_tariff_desc),
                    sheet.getString(R.string.ok_string_2)
                )
                dialog.leftClickAction = { sheet.dismiss() }
                sheet.pendingJob = dialog
                dialog.showSingleButton()
            }
            tariff != null -> {
                ViewUtils.hideProgress(binding.loadProgressBar)
                binding.tariffAdvantages.adapter = AdvantagesAdapter(tariff.advantages?.inList.orEmpty())
                binding.tariffDetailsBanner.hintText.text = tariff.description
                sheet.setContentVisible(true)
                if (tariff.description.isNullOrBlank()) {
                    binding.tariffDetailsBanner.shadowLayout.visibility = View.GONE
                }
            }
        }
    }
}
