/*
 * Row holder keeping a mode item binding and a click callback taking an Int.
 */
package app.viewholder

import app.recycler.BaseViewHolder
import app.ui.binding.ModeItemBinding

class DeviceViewHolder(
    val binding: ModeItemBinding,
    val onClick: Function1<Int, Unit>
) : BaseViewHolder(binding.root)
