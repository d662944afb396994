/*
 * Row of one voice phrase in VoicePhraseAdapter, bound to item_voice_phrase.
 */
package app.common.ui

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ServerStatusBinding

class PhraseViewHolder(val binding: ServerStatusBinding) : RecyclerView.ViewHolder(binding.root)
