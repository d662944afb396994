/*
 * The context a bound row reads its strings from: that of the row's view.
 */
package app.scripts.ui

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

val RecyclerView.ViewHolder.itemContext: Context
    get() = itemView.context
