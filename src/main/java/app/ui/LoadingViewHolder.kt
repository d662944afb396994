/*
 * Holds the progress bar of a loading row so that it can be hidden.
 */
package app.ui

import android.widget.LinearLayout
import android.widget.ProgressBar
import app.recycler.BaseViewHolder
import androidx.core.view.isVisible
import org.cyberix.android.app.smart_home_services.R

class LoadingViewHolder(itemView: LinearLayout) : BaseViewHolder(itemView) {

    /**
     * Looked up once at construction, so the item layout must contain loadProgressBar.
     */
    val progressBar: ProgressBar = itemView.findViewById(R.id.loadProgressBar)

    fun hideProgress() {
        progressBar.isVisible = false
    }
}
