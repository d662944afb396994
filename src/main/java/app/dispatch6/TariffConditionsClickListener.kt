/*
 * Clicks of the tariff conditions sheet: kind 0, the back button, closes the sheet.
 */
package app.dispatch6

import android.view.View

class TariffConditionsClickListener(val sheet: TariffConditionsBottomSheet, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        sheet.dismiss()
    }
}
