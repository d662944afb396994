/*
 * Adapter that holds the camera grid's items and binds them to CameraViewHolder cells.
 * updateCameras replaces the list, pads an odd count with a shared placeholder and diffs the old
 * list against the new one. applyCornerShapes rounds only the outer corners of the grid, so the
 * result depends on each item's position and the total count. updateCameraField swaps in a new
 * preview URL for one camera and requests a partial rebind, which the payload bind turns into an
 * image update. While a RecyclerView is attached, CameraAttachListener reapplies corners through it,
 * and detaching removes that listener again.
 */
package app.camera.ui;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OneShotPreDrawListener;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;

import app.camera.model.CameraAvailability;
import app.camera.model.CameraSummary;
import app.camera3.ItemDiffCallback;
import app.common.snackbar.AppUtils;

import java.util.ArrayList;
import java.util.List;


import org.cyberix.android.app.smart_home_services.R;

public final class CamerasAdapter extends RecyclerView.Adapter {
    /**
     * Single shared instance. getItemViewType recognises it only by the id "PLACEHOLDER" and gives it view type
     * 1.
     */
    public static final CameraSummary placeholderItem = new CameraSummary("PLACEHOLDER", "", "", "", CameraAvailability.OFFLINE, false, false, false, "", "", false);
    /**
     * Marker payloads that the payload bind compares by identity: refresh reloads the image, and selection
     * rebinds the room and the recording indicator.
     */
    public static final Object payloadRefresh = new Object();
    public static final Object payloadSelection = new Object();
    public final CameraAttachListener attachListener = new CameraAttachListener(this);
    public final boolean compact;
    public final boolean enableActions;
    public final CameraOpenCallback host;
    /**
     * updateCameras fills this list with the cameras in order, followed by an optional trailing
     * placeholder. ItemProvider and CameraAttachListener read it directly.
     */
    public final ArrayList items;
    public ArrayList rooms;
    /**
     * Non-null only while attached to a RecyclerView. While it is null, updateCameras and CameraAttachListener skip
     * their RecyclerView work.
     */
    public RecyclerView recyclerView;

    public CamerasAdapter(CameraOpenCallback dispatchingCallback, boolean compact, boolean enableActions) {
        this.host = dispatchingCallback;
        this.items = new ArrayList();
        this.compact = compact;
        this.enableActions = enableActions;
        setHasStableIds(true);
    }

    /**
     * @param allCameras полный список для загрузки в адаптер
     * @param rooms список групп
     * */
    public final void updateCameras(List allCameras, List rooms) {
        // Stores a copy of rooms, or null when none is given; bind and bindRoom receive this copy.
        this.rooms = rooms != null ? new ArrayList(rooms) : null;
        for (Object item : items) {
            "PLACEHOLDER".equals(((CameraSummary) item).id);
        }
        // Snapshot taken before clearing, because both the diff and the edge check below compare
        // against the old contents.
        ArrayList previousItems = new ArrayList(this.items);
        this.items.clear();
        this.items.addAll(allCameras);

        // При нечётном числе камер добавляется заглушка, чтобы заполнить сетку.
        if (allCameras.size() > 1 && allCameras.size() % 2 != 0) {
            // Example: five cameras become six items. A single camera gets no placeholder, because
            // the count must be greater than one.
            this.items.add(placeholderItem);
        }
        // The comparison built from ItemDiffCallback over the old and new lists is handed this
        // adapter.
        DiffUtil.calculateDiff(new ItemDiffCallback(previousItems, items, 1), false).dispatchUpdatesTo(this);

        // Only the first two and last two ids are compared, because those are the positions whose
        // corners applyCornerShapes rounds. With six items, indices 0, 1, 4 and 5 must keep their
        // ids, while a change at 2 or 3 leaves equalSets true.
        boolean equalSets = previousItems.size() == items.size();
        if (equalSets) {
            for (int i = 0; i < previousItems.size(); i++) {
                if ((i <= 1 || i >= previousItems.size() - 2) && !((CameraSummary) previousItems.get(i)).id.equals(((CameraSummary) items.get(i)).id)) {
                    equalSets = false;
                    break;
                }
            }
        }

        if (equalSets) {
            return;
        }
        // The count or an edge item changed, so corners may be stale; the RecyclerView and a
        // CornerShapesRefresh are passed to OneShotPreDrawListener.add.
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            OneShotPreDrawListener.add(recyclerView, new CornerShapesRefresh(this, recyclerView));
        }
    }

    public final void applyCornerShapes(CameraViewHolder cameraViewHolder, final int position, final int size) {
        View view = cameraViewHolder.itemView;
        // The radius is 7 dp in compact mode and 12 dp otherwise, converted to pixels for this
        // view's context.
        final float cornerRadius = this.compact ? AppUtils.dpToPx(7, view.getContext()) : AppUtils.dpToPx(12, view.getContext());

        // Assumes two items per row. With four items, item 0 gets top-left, 1 gets top-right, 2
        // gets bottom-left and 3 gets bottom-right. With two items, 0 gets both left corners and 1
        // both right corners, and a single item gets all four. Compact mode never rounds bottom
        // corners.
        float topLeft = (position == 0 || size == 1) ? cornerRadius : 0.0f;
        float topRight = (position == 1 || size == 1) ? cornerRadius : 0.0f;
        float bottomLeft = (!this.compact && (position == size - 2 || size == 1)) ? cornerRadius : 0.0f;
        float bottomRight = (this.compact || (position != size + -1 && size != 1)) ? 0.0f : cornerRadius;

        // The background, the image and the scrim each get their own shape, and the filled
        // background is tinted white.
        MaterialShapeDrawable background = new MaterialShapeDrawable(cornerShape(topLeft, topRight, bottomRight, bottomLeft));
        background.setFillColor(ColorStateList.valueOf(view.getContext().getColor(R.color.white)));
        cameraViewHolder.constraintLayout.setBackground(background);

        cameraViewHolder.imageView.setShapeAppearanceModel(cornerShape(topLeft, topRight, bottomRight, bottomLeft));
        if (cameraViewHolder.cameraTextScrimBg != null) {
            // The scrim rounds only the bottom corners; its top corners stay square.
            cameraViewHolder.cameraTextScrimBg.setShapeAppearanceModel(cornerShape(0.0f, 0.0f, bottomRight, bottomLeft));
        }
    }

    // Новая модель формы с заданными радиусами углов и стандартными рёбрами.
    private static ShapeAppearanceModel cornerShape(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // A new shape is built on each call, so callers never share one instance.
        return ShapeAppearanceModel.builder()
                .setTopLeftCorner(new RoundedCornerTreatment())
                .setTopRightCorner(new RoundedCornerTreatment())
                .setBottomRightCorner(new RoundedCornerTreatment())
                .setBottomLeftCorner(new RoundedCornerTreatment())
                .setTopLeftCornerSize(new AbsoluteCornerSize(topLeft))
                .setTopRightCornerSize(new AbsoluteCornerSize(topRight))
                .setBottomRightCornerSize(new AbsoluteCornerSize(bottomRight))
                .setBottomLeftCornerSize(new AbsoluteCornerSize(bottomLeft))
                .setTopEdge(new EdgeTreatment())
                .setRightEdge(new EdgeTreatment())
                .setBottomEdge(new EdgeTreatment())
                .setLeftEdge(new EdgeTreatment())
                .build();
    }

    /** A preview frame pushed for a camera of a house: the matching row reloads its image. */
    public final void updatePreview(String cameraId, String houseId, String previewUrl) {
        updateCameraField(cameraId, houseId, previewUrl);
    }

    /**
     * @param currentCameraId id камеры на экране
     * @param previewUrl адрес нового кадра
     * */
    public final void updateCameraField(String currentCameraId, String currentCameraRoomId, String previewUrl) {
        // Finds the first item whose id and houseId both match; the second argument is compared
        // with houseId. If nothing matches, nothing changes.
        int i = 0;
        while (i < this.items.size()) {
            CameraSummary camera = (CameraSummary) this.items.get(i);
            String id = camera.id;
            String houseId = camera.houseId;
            if (!id.equals(currentCameraId) || !houseId.equals(currentCameraRoomId)) {
                i++;
            } else {
                // The CameraSummary is rebuilt with every field copied except the preview URL, and
                // then the list slot is replaced.
                this.items.set(i, new CameraSummary(camera.id, houseId, camera.title, camera.nodeId, camera.availability, camera.enabled, camera.recording, camera.patrolOn, camera.roomId, previewUrl, camera.favorite));
                // payloadRefresh is the marker that the payload bind checks in order to reload only the image
                // instead of doing a full bind.
                notifyItemChanged(i, payloadRefresh);
                return;
            }
        }
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder baseViewHolder) {
        CameraViewHolder cameraViewHolder = (CameraViewHolder) baseViewHolder;
        // Placeholders and compact cells are skipped. For other cells, the image view, wrapped in
        // Glide's request manager for the cell's context clears it.
        if (!(cameraViewHolder instanceof PlaceholderViewHolder) && !this.compact) {

            RequestManager requestManager = Glide.with(cameraViewHolder.itemView.getContext());
            ShapeableImageView shapeableImageView = cameraViewHolder.imageView;

            requestManager.clear(shapeableImageView);
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * The value is the hash code of the camera id, so the placeholder always gets the same value.
     */
    @Override
    public final long getItemId(int i) {
        return (long) ((CameraSummary) this.items.get(i)).id.hashCode();
    }

    /**
     * Type 1 makes onCreateViewHolder create a PlaceholderViewHolder; every other item is type 2.
     */
    @Override
    public final int getItemViewType(int i) {
        return "PLACEHOLDER".equals(((CameraSummary) this.items.get(i)).id) ? 1 : 2;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Registering attachListener here pairs with its removal on detach.
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(this.attachListener);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int i) {
        CameraViewHolder cameraViewHolder = (CameraViewHolder) baseViewHolder;
        // Corners are applied before anything else, so placeholders are rounded too.
        applyCornerShapes(cameraViewHolder, i, this.items.size());
        if (cameraViewHolder instanceof PlaceholderViewHolder) {
            PlaceholderViewHolder placeholderViewHolder = (PlaceholderViewHolder) cameraViewHolder;
            placeholderViewHolder.titleView.setVisibility(View.GONE);
            placeholderViewHolder.roomView.setVisibility(View.GONE);
            placeholderViewHolder.recordView.setVisibility(View.GONE);
            placeholderViewHolder.imageView.setBackgroundColor(placeholderViewHolder.itemView.getContext().getColor(R.color.bg_accent_disabled));
            if (placeholderViewHolder.cameraTextScrimBg != null) {
                placeholderViewHolder.cameraTextScrimBg.setVisibility(View.GONE);
            }
            if (placeholderViewHolder.offIcon != null) {
                placeholderViewHolder.offIcon.setVisibility(View.GONE);
            }
            if (placeholderViewHolder.unavailableIcon != null) {
                placeholderViewHolder.unavailableIcon.setVisibility(View.GONE);
            }
            // The placeholder gets no click listener, and its image is painted with the disabled
            // accent colour.
            placeholderViewHolder.itemView.setOnClickListener(null);
            placeholderViewHolder.patrolIcon.setVisibility(View.GONE);
            return;
        }
        cameraViewHolder.bind((CameraSummary) this.items.get(i), this.rooms);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int i, List list) {
        CameraViewHolder cameraViewHolder = (CameraViewHolder) baseViewHolder;
        // An empty payload list, or a placeholder holder, falls back to a full bind.
        if (list.isEmpty() || (cameraViewHolder instanceof PlaceholderViewHolder)) {
            onBindViewHolder(cameraViewHolder, i);
            return;
        }
        CameraSummary camera = (CameraSummary) this.items.get(i);
        // Both markers may arrive together, and each one is handled independently.
        if (list.contains(payloadRefresh)) {
            cameraViewHolder.updateImage(camera, true);
            // previousId and previousRoomId record what the image now shows; the room value stored
            // here is houseId.
            cameraViewHolder.previousId = camera.id;
            cameraViewHolder.previousRoomId = camera.houseId;
        }
        if (list.contains(payloadSelection)) {
            cameraViewHolder.bindRoom(camera, this.rooms);
            cameraViewHolder.updateRecIndicator(camera);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Both view types inflate the same layout. Only a real camera holder gets the host
        // callback, the ItemProvider and enableActions; the placeholder gets a null callback.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_shadow_camera_item, viewGroup, false);
        if (i != 1) {
            return new CameraViewHolder(itemView, this.host, new ItemProvider(this), this.enableActions);
        }
        return new PlaceholderViewHolder(itemView, null);
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Clearing recyclerView stops CameraAttachListener and updateCameras from touching the
        // detached view.
        recyclerView.removeOnChildAttachStateChangeListener(this.attachListener);
        this.recyclerView = null;
    }
}
