/*
 * Row for editing a script template; a tap on its second item logs and then passes the bound
 * template to the adapter's listener.
 */
package app.scripts.templates

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListItemPairBinding
import logging.Logger
import org.cyberix.android.iotapi.entity.script.ScriptTemplateItem

class EditScriptHolder(val listener: TemplatesAdapter, val binding: ListItemPairBinding) : RecyclerView.ViewHolder(binding.rootView), View.OnClickListener {

    /**
     * Must be assigned when the row is bound; a tap before that throws.
     */
    lateinit var mScript: ScriptTemplateItem

    init {
        binding.secondItem.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        Logger.debug("Edit script")
        listener.listener.onEditScript(mScript)
    }
}
