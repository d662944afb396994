/*
 * Decides whether the winter feature is shown: the season must still be running and the user's
 * stored flag must be on. That flag defaults to on when it was never written.
 */
package app.dashboard

import android.content.Context
import app.device.ui.DependencyFactory
import java.time.LocalDate

object WinterSeason {

    @JvmField
    val winterHelper: DependencyFactory = DependencyFactory(14)

    // Last day on which the winter season is active.
    @JvmField
    val winterEndDate: LocalDate = LocalDate.of(2027, 1, 14)

    @JvmStatic
    fun isWinterSeason(): Boolean = !LocalDate.now().isAfter(winterEndDate)

    @JvmStatic
    fun isWinterEnabled(context: Context): Boolean =
        isWinterSeason() && context.applicationContext.getSharedPreferences("home_winter", Context.MODE_PRIVATE)
            .getBoolean("enabled", true)
}
