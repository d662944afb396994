/*
 * The cloud storage tariff list that the recording screen opens: the tariffs screen
 * (TariffsActivity, whose list is TariffsFragment), started over the screen that a fragment
 * manager holds.
 */
package org.cyberix.android.feature.camera.ui.settings

import android.content.Intent
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import org.cyberix.android.app.smart_home.ui.activity.tariff.TariffsActivity

typealias TariffListFragment = app.dispatch6.TariffsFragment

/** Starts the tariffs screen from the activity of this manager's fragments, [args] as its extras. */
fun FragmentManager.navigateToCloudTariffPage(vararg args: Pair<String, Any?>) {
    val activity = fragments.firstNotNullOfOrNull { it.activity } ?: return
    activity.startActivity(Intent(activity, TariffsActivity::class.java).putExtras(bundleOf(*args)))
}
