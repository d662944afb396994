/*
 * Keeps the room title row binding (LayoutScriptCameraRoomTitleBinding) and passes its rootView to the ViewHolder superclass constructor.
 */
package app.dispatch6;

import org.cyberix.android.app.smart_home_services.databinding.LayoutScriptCameraRoomTitleBinding;
import androidx.recyclerview.widget.RecyclerView;

public final class ServiceItemHolder extends RecyclerView.ViewHolder {
    public final LayoutScriptCameraRoomTitleBinding binding;

    public ServiceItemHolder(LayoutScriptCameraRoomTitleBinding binding) {
        super(binding.rootView);
        this.binding = binding;
    }
}
