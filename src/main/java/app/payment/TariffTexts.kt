/*
 * Texts of the tariff screens: a tariff's price (free for a free or demo tariff), its period ("for
 * one month", "for 3 months", optionally without the two-character prefix), the camera count it
 * covers and the recurrent payment description.
 */
package app.payment

import android.content.res.Resources
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.tariff.Price
import org.cyberix.android.iotapi.entity.tariff.Tariff
import org.cyberix.android.iotapi.entity.tariff.TariffDurationUnit

object TariffTexts {
    /**
     * duration picks the plural form of the outer sentence, and the embedded duration text is
     * formatted without its two-character prefix.
     */
    @JvmStatic
    fun getRecurrentPaymentDescription(resources: Resources, returnedPrice: Price): String {
        return resources.getQuantityString(
            R.plurals.enable_recurrent_payment_desc,
            returnedPrice.duration,
            formatTariffDuration(resources, returnedPrice, false)
        )
    }

    /**
     * A count of exactly 1 uses the dedicated singular strings. Every other count uses a plurals
     * resource with the count as both quantity and format argument, and any unit other than DAY,
     * MONTH or YEAR gives an empty string.
     */
    @JvmStatic
    fun formatTariffDuration(resources: Resources, price: Price, withPrefix: Boolean): String {
        val duration: TariffDurationUnit? = price.durationUnit
        val count = price.duration
        val result = if (count == 1) {
            when (duration) {
                TariffDurationUnit.DAY -> resources.getString(R.string.tariff_duration_day_one)
                TariffDurationUnit.MONTH -> resources.getString(R.string.tariff_duration_month_one)
                TariffDurationUnit.YEAR -> resources.getString(R.string.tariff_duration_year_one)
                else -> ""
            }
        } else {
            when (duration) {
                TariffDurationUnit.DAY -> resources.getQuantityString(R.plurals.tariff_duration_day, count, count)
                TariffDurationUnit.MONTH -> resources.getQuantityString(R.plurals.tariff_duration_month, count, count)
                TariffDurationUnit.YEAR -> resources.getQuantityString(R.plurals.tariff_duration_year, count, count)
                else -> ""
            }
        }
        // Without the prefix the first two characters are dropped, but only from results longer
        // than two characters.
        return if (withPrefix) result else if (result.length > 2) result.substring(2) else result
    }

    /** Zero or negative counts give an empty string, 1 the singular string, more the plural. */
    @JvmStatic
    fun formatCameraTariff(cameraCount: Int, resources: Resources): String {
        return when (cameraCount) {
            in Int.MIN_VALUE..0 -> ""
            1 -> resources.getString(R.string.tariff_for_camera_one)
            else -> resources.getQuantityString(R.plurals.tariff_for_camera, cameraCount, cameraCount)
        }
    }

    /** A free or demo tariff shows the "free" text; a paid one its first price, or nothing. */
    @JvmStatic
    fun formatTariffPrice(resources: Resources, tariff: Tariff): String {
        val price = tariff.firstPrice
        return when {
            tariff.isFree || tariff.isDemo -> resources.getString(R.string.free)
            price != null -> price.formatPrice()
            else -> ""
        }
    }
}
