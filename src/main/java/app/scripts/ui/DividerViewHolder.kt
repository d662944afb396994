/*
 * Holder of the "or" divider row between condition blocks of a script; the row has nothing to
 * bind.
 */
package app.scripts.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DividerViewHolder(view: View) : RecyclerView.ViewHolder(view)
