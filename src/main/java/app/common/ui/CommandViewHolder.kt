/*
 * The "show more" / "hide" row of VoicePhraseAdapter: a plain button (item_voice_phrase_hide) whose
 * label and click action are set on every bind.
 */
package app.common.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.router.RouterDiscoveryHandler
import org.cyberix.android.designapi.CyberixButtonPlain

class CommandViewHolder(val binding: RouterDiscoveryHandler) : RecyclerView.ViewHolder(binding.items as View) {

    fun bind(text: String, onClick: () -> Unit) {
        val button = binding.routerInfo as CyberixButtonPlain
        button.setText(text)
        button.setOnClickListener { onClick() }
    }
}
