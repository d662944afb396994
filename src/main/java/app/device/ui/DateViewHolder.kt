/*
 * Holds a day-separator row; its click handler only logs, and the row is inflated non-clickable.
 */
package app.device.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import timber.log.Timber

class DateViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
    override fun onClick(v: View) {
        Timber.d("Date clicked")
    }
}
