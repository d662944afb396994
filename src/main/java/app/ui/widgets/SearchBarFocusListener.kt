/*
 * Hands the search bar's focus to its text field: when the bar gains focus the field takes it and
 * the keyboard opens for it.
 */
package app.ui.widgets

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import org.cyberix.android.designapi.CyberixSearchBar

class SearchBarFocusListener(
    private val context: Context,
    private val searchBar: CyberixSearchBar,
) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (!hasFocus) return
        val field = searchBar.binding.searchField
        field.requestFocus()
        context.getSystemService(InputMethodManager::class.java)?.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT)
    }
}
