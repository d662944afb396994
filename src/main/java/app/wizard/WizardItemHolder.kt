/*
 * One row of the add menu (MultiTypeAdapter's wizard list): the row is a list item itself.
 */
package app.wizard

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.cyberix.android.designapi.CyberixListItem

class WizardItemHolder(view: View) : RecyclerView.ViewHolder(view) {

    val item: CyberixListItem = view as CyberixListItem
}
