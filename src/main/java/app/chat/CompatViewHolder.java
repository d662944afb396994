/*
 * Holder whose root is a LinearLayoutCompat, with a helper built from that same view by
 * ArchiveSelector.f when the holder is created.
 */
package app.chat;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.cyberix.android.app.smart_home_services.databinding.LayoutTicketSystemMessageBinding;

/**
 * ViewHolder backed by a LinearLayoutCompat.
 */
public final class CompatViewHolder extends RecyclerView.ViewHolder {
    public final LayoutTicketSystemMessageBinding helper;

    /**
     * Initializes the holder.
     * @param compat the layout compat view.
     */
    public CompatViewHolder(LinearLayoutCompat compat) {
        super(compat);
        this.helper = LayoutTicketSystemMessageBinding.bind(compat);
    }
}
