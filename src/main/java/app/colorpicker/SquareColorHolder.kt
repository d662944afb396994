/*
 * Holds the views of one square colour cell, so the adapter's bind can repaint its ring, fill
 * circle and inner circle and attach a click handler.
 */
package app.colorpicker

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.cyberix.android.app.smart_home_services.R

class SquareColorHolder(
    val adapter: LineCrossAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    val colorCircle: View = itemView.findViewById(R.id.colorCircle)
    val innerCircle: View = itemView.findViewById(R.id.colorSelectionInnerCircle)
    val root: View = itemView
}
