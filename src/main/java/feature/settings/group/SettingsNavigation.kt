/*
 * Page steps of the group settings screens, which the settings activity stacks in its
 * fragmentContainerView: popFragment goes back one page (the activity's back step, which closes
 * the screen at its first page), navigateTo opens the page T with this page's arguments on top.
 */
package feature.settings.group

import androidx.fragment.app.Fragment
import org.cyberix.android.app.smart_home_services.R

internal fun Fragment.popFragment() {
    requireActivity().onBackPressedDispatcher.onBackPressed()
}

internal inline fun <reified T : Fragment> Fragment.navigateTo() {
    val page = T::class.java.getDeclaredConstructor().newInstance()
    page.arguments = arguments
    val tag = T::class.java.simpleName
    parentFragmentManager.beginTransaction()
        .replace(R.id.fragmentContainerView, page, tag)
        .addToBackStack(tag)
        .commit()
}
