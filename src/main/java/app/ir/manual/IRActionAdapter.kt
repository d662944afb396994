/*
 * Shows a list of IR actions as buttons in a grid, each bound through an IRActionButtonHolder. The
 * mode field decides whether buttons offer deletion or selection, and selectedPosition marks the
 * highlighted one. Both are read only while binding, so views change only when items are bound
 * again. Each click goes to an ActionButtonListener that gets the listener fragment, the action,
 * the holder's adapter and the bound position.
 */
package app.ir.manual

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ir.buttons.ActionButtonListener
import org.cyberix.android.app.smart_home_services.databinding.ItemIrActionBinding
import org.cyberix.android.app.smart_home.ui.view.ir_views.actionButton.IRActionButton
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Action

class IRActionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /** Режим: 1 = удалять, 2 = выбирать. */
    var mode: Int = 0

    /**
     * Supplies the item count and the item for each index, so positions given to listeners are
     * indices into this list.
     */
    @JvmField
    var actions: ArrayList<Action> = ArrayList()

    var actionListener: Fragment? = null

    /** Позиция выбранной кнопки в режиме выбора. */
    var selectedPosition: Int = -1

    override fun getItemCount(): Int = actions.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Only a GridLayoutManager gets the custom span lookup; any other layout manager is left
        // as it is.
        val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
        layoutManager.spanSizeLookup = GridSpanSizeLookup(layoutManager, this)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as IRActionButtonHolder
        val action = actions[position]
        val binding = holder.binding
        binding.root.bindContent(null, action.title)
        val button = binding.root
        val adapter = holder.adapter
        // The position is captured at bind time, so the listener keeps the index from the last
        // bind.
        button.setClickListener(ActionButtonListener(actionListener, action, adapter, position))
        button.isEnabled = true
        button.setDeletable(mode == 1)
        button.setSelectable(mode == 2)
        // The selection is read from the holder's adapter rather than from this instance.
        button.setSelect(adapter.selectedPosition == position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemIrActionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return IRActionButtonHolder(this, binding)
    }
}
