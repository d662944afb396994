/*
 * Page transformer of the controllers wizard pager: pages cross-fade as the pager moves between
 * them (input swiping is off, so only setCurrentItem moves it).
 */
package app.controllers.wizard

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.controllers.ControllersWizardActivity

class WizardPageTransformer(val activity: ControllersWizardActivity) : ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        // position is 0 for the page in view and -1/1 for its neighbours.
        page.alpha = (1f - Math.abs(position)).coerceIn(0f, 1f)
    }
}
