/*
 * Template row; taps on its second item notify the adapter's listener only when the bound template
 * has isWithArrow set.
 */
package app.scripts.templates

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ModeItemBinding
import org.cyberix.android.iotapi.entity.script.ScriptTemplateItem

class TemplateItemHolder(val listener: TemplatesAdapter, val binding: ModeItemBinding) : RecyclerView.ViewHolder(binding.rootView), View.OnClickListener {

    /**
     * Must be set before any tap, because onClick reads it.
     */
    lateinit var mScript: ScriptTemplateItem

    init {
        binding.secondItem.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (mScript.isWithArrow) {
            listener.listener.onTemplateSelected(mScript)
        }
    }


}
