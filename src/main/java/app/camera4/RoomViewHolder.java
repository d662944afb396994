/*
 * View holder for a room header row, which looks up the roomTitle text view once so that binding
 * only has to set text.
 */
package app.camera4;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.cyberix.android.app.smart_home_services.R;

public final class RoomViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleView;

    public RoomViewHolder(View view) {
        super(view);
        titleView = (TextView) view.findViewById(R.id.roomTitle);
    }
}
