/*
 * Recycler adapter for the camera settings list, mixing room header rows and camera rows held in
 * rows. A row's viewType feeds both getItemViewType and onCreateViewHolder, so the type stored in
 * a row decides which holder it is bound with. Camera rows show the item's title, a fixed camera
 * icon and a checkbox that reflects whether the item is included.
 */
package app.camera4;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.helpers.AppHelper;
import app.ui.widgets.ListItemHeader;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.iotapi.entity.dashboards.SectionItem;

public final class CameraSettingsAdapter extends RecyclerView.Adapter {

    public final ArrayList rows = new ArrayList();
    public final HashMap rowsById = new HashMap();
    public SettingsSaveCallback callback;
    public List sections;

    @Override
    public final int getItemCount() {
        return rows.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Returns 0 for a room header, and any other value yields a camera row.
        return ((CameraListRow) rows.get(position)).viewType;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CameraListRow row = (CameraListRow) rows.get(position);
        // Header holders need only the row title and ignore the row's item.
        if (viewHolder instanceof RoomViewHolder) {
            RoomViewHolder roomHolder = (RoomViewHolder) viewHolder;
            String title = row.title;
            roomHolder.titleView.setText(title);
            return;
        }
        CameraViewHolder cameraHolder = (CameraViewHolder) viewHolder;
        SectionItem.InnerItem sectionItem = row.item;
        // The item is replaced on every bind because holders are recycled across positions.
        cameraHolder.item = sectionItem;
        CyberixListItem listItem = cameraHolder.listItem;
        listItem.setHeader(new ListItemHeader(sectionItem.getTitle()));
        AppHelper.setLeadingImage(listItem, R.drawable.device_photo_camera);
        // The flag is raised only for the programmatic checkbox update and lowered straight after,
        // so anything that reads it sees true during this call alone.
        cameraHolder.suppressChanges = true;
        AppHelper.setTrailingCheckboxChecked(listItem, sectionItem.isIncluded());
        cameraHolder.suppressChanges = false;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        // View type 0 is a room header, any other type is a camera row.
        if (viewType == 0) {
            return new RoomViewHolder(from.inflate(R.layout.layout_cameras_settings_room, viewGroup, false));
        }
        return new CameraViewHolder(this, from.inflate(R.layout.layout_cameras_settings_item, viewGroup, false));
    }
}
