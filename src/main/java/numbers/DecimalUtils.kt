/*
 * Number values of script conditions as the user reads them: a stored value such as "21.50" is
 * written with the decimal separator of the device's locale ("21,50"). A value that is not a
 * number is returned as it is.
 */
package numbers

import android.content.Context
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

object DecimalUtils {

    @JvmStatic
    fun formatValue(context: Context, value: String?): String {
        val text = value?.trim().orEmpty()
        val number = text.toBigDecimalOrNull() ?: return text
        val locale = context.resources.configuration.locales[0]
        val format = DecimalFormat("0", DecimalFormatSymbols.getInstance(locale))
        format.minimumFractionDigits = maxOf(number.scale(), 0)
        format.maximumFractionDigits = maxOf(number.scale(), 0)
        return format.format(number)
    }
}
