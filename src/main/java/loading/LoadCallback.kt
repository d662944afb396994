/*
 * The add page of the main bottom sheet (HubSheetFragment): a list with one row per thing the user
 * can create here - a device, a room and, where the platform offers device groups, a group - as
 * MultiTypeAdapter's add menu (type 6) shows them. A chosen row goes to the page's listener.
 */
package loading

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MultiTypeAdapter
import app.cytador.AlertClickListener
import org.cyberix.android.app.smart_home_services.R

class LoadCallback(
    private val listener: AlertClickListener,
    /** Whether the group row is offered. */
    private val withGroups: Boolean,
) {

    /** Fills the inflated list with the add menu. */
    fun bindView(view: View) {
        val list = view as RecyclerView
        list.layoutManager = LinearLayoutManager(view.context)
        list.adapter = MultiTypeAdapter(listener, withGroups)
    }

    companion object {
        /** The page's view: the list alone. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, container: ViewGroup?): View =
            inflater.inflate(R.layout.sheet_add_menu, container, false)
    }
}
