/*
 * Holder for a guard device list row. Its root view is the binding's first item, and the second
 * item is kept as listItem for direct access.
 */
package app.guard;

import app.ui.binding.ListItemPairBinding;
import org.cyberix.android.designapi.CyberixListItem;
import androidx.recyclerview.widget.RecyclerView;

public final class DeviceRowItemHolder extends RecyclerView.ViewHolder {

    public final SpeakerNotificationsAdapter viewModel;

    public final ListItemPairBinding binding;

    public final CyberixListItem listItem;

    /**
     * This flag starts false and is the holder's only mutable field.
     */
    public boolean loading;

    public DeviceRowItemHolder(SpeakerNotificationsAdapter multiItemAdapter, ListItemPairBinding listItemPairBinding) {
        super(listItemPairBinding.rootView);
        this.viewModel = multiItemAdapter;
        this.binding = listItemPairBinding;
        this.listItem = listItemPairBinding.secondItem;
    }
}
