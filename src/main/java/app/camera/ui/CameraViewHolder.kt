/*
 * Binds one camera row: its title, an optional room label, the recording and patrol indicators,
 * and either a freshly loaded snapshot or a placeholder icon. bind fixes the order: bindRoom, then
 * updateRecIndicator, then updateImage, which picks loadSnapshot or showPlaceholder from the
 * camera's availability and enabled flag. previousId and previousRoomId carry the last bound
 * identity across rebinds, so the holder can tell when it shows the same camera again. Click
 * handling is set once in init when a rowListener is given, and otherwise on every bindRoom.
 */
package app.camera.ui

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.camera.model.CameraRoom
import app.camera.model.CameraAvailability
import app.camera.model.CameraSummary
import app.camera.ui.SnapshotLoadListener as ImageLoadListener
import app.support.ImageOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.google.android.material.imageview.ShapeableImageView
import androidx.recyclerview.widget.RecyclerView
import org.cyberix.android.app.smart_home_services.R

open class CameraViewHolder(
    view: View,
    // Nullable: CamerasAdapter builds its grid-filling placeholders with no callbacks, which a
    // non-null parameter refused with a NullPointerException.
    val callbacks: CameraOpenCallback?,
    val rowListener: ItemProvider?,
    val showRoom: Boolean = true
) : RecyclerView.ViewHolder(view) {

    /**
     * Convenience form with no rowListener and the room label shown.
     */
    constructor(view: View, callbacks: CameraOpenCallback?) : this(view, callbacks, null)

    /**
     * previousRoomId stores the item's houseId, not its roomId; both start null, so the first bind
     * never counts as the same item.
     */
    @JvmField var previousId: String? = null
    @JvmField var previousRoomId: String? = null

    @JvmField val titleView: TextView = view.findViewById(R.id.cameraTitle)
    @JvmField val roomView: TextView = view.findViewById(R.id.cameraItemRoom)
    @JvmField val recordView: LinearLayout = view.findViewById(R.id.viewRec)
    @JvmField val imageView: ShapeableImageView = view.findViewById(R.id.cameraImage)
    @JvmField val constraintLayout: View = view.findViewById(R.id.device_constraint_layout)
    @JvmField val cameraTextScrimBg: ShapeableImageView = view.findViewById(R.id.cameraTextScrimBg)
    @JvmField val offIcon: ImageView = view.findViewById(R.id.iconCameraOff)
    @JvmField val unavailableIcon: ImageView? = view.findViewById(R.id.iconCameraUnavailable)
    @JvmField val patrolIcon: ImageView = view.findViewById(R.id.patrolIndicator)

    init {
        rowListener?.let { listener ->
            view.setOnClickListener(SelectableItemClickListener(this, listener, callbacks))
        }
    }

    fun bind(item: CameraSummary, rooms: List<CameraRoom>) {
        bindRoom(item, rooms)
        val currentDeviceId = item.houseId
        updateRecIndicator(item)

        val currentId = item.id

        // Rebinding the same cameraId in the same house while an image is still present passes
        // true, so the current drawable goes to the new load. Binding a different camera passes
        // false.
        val isSameItem = (currentId == previousId && currentDeviceId == previousRoomId)
        updateImage(
            item, isSameItem && imageView.drawable != null
        )

        // Recorded after the image decision, so the comparison above always sees the previous
        // bind's values.
        previousId = currentId
        previousRoomId = currentDeviceId
    }

    fun showPlaceholder(resid: Int) {
        imageView.setImageBitmap(null)
        imageView.setBackgroundColor(itemView.context.getColor(R.color.gray450))
        // Layouts that have the optional unavailable icon show the placeholder there; otherwise
        // offIcon is used.
        unavailableIcon?.apply {
            setImageResource(resid)
            visibility = View.VISIBLE
        } ?: run {
            offIcon.setImageResource(resid)
            offIcon.visibility = View.VISIBLE
        }
    }

    fun bindRoom(item: CameraSummary, rooms: List<CameraRoom>) {
        titleView.text = item.title
        roomView.visibility = if (showRoom) View.VISIBLE else View.GONE
        if (showRoom) {
            val roomId = item.roomId
            // An empty roomId, or one with no matching entry in rooms, falls back to the
            // without-group string.
            val roomTitle = roomId
                .takeIf { it.isNotEmpty() }
                ?.let { id -> rooms.firstOrNull { it.id == id }?.title }
            roomView.text = roomTitle ?: itemView.context.getString(R.string.feature_camera_without_group)
        }
        // Without a rowListener, the click handler is rebuilt on each bind so that it carries the
        // current item.
        if (rowListener == null) {
            itemView.setOnClickListener(CameraSummaryClickListener(this, item))
        }
    }

    fun loadSnapshot(item: CameraSummary, hasPreviousDrawable: Boolean) {
        // Dividing by 10000 groups time into buckets. For example, 25,000 ms and 29,999 ms both
        // give 2, while 30,000 ms gives 3, so requests within one bucket share the same key.
        val timestamp = System.currentTimeMillis()
        // The signature changes every 10 seconds, so a fresh snapshot is fetched
        val updateBucket = timestamp / 10000L
        // The shown drawable is passed on only when bind judged this to be the same camera;
        // otherwise null is passed.
        val lastDrawable = if (hasPreviousDrawable) imageView.drawable else null
        Glide.with(itemView.context)
            .asBitmap()
            .override(400, 275)
            .signature(ObjectKey(updateBucket.toString()))
            .load(Uri.parse(item.previewUrl))
            .apply(ImageOptions.requestOptions())
            .placeholder(lastDrawable)
            .listener(ImageLoadListener(this))
            .into(imageView)
    }

    fun updateRecIndicator(item: CameraSummary) {
        val isRecording = item.recording
        // Patrol counts only while recording, so patrolOn alone never shows patrolIcon.
        val isPatrolling = item.patrolOn && item.recording
        val shouldDim = !item.enabled || item.availability != CameraAvailability.ONLINE
        // A disabled or non-ONLINE camera hides both indicators, even when recording is set.
        if (isRecording && !shouldDim) {
            recordView.visibility = View.VISIBLE
            if (isPatrolling) {
                patrolIcon.visibility = View.VISIBLE
            } else {
                patrolIcon.visibility = View.GONE
            }
        } else {
            // INVISIBLE keeps the record indicator's space in the layout, while GONE removes
            // patrolIcon from it.
            recordView.visibility = View.INVISIBLE
            patrolIcon.visibility = View.GONE
        }
    }

    fun updateImage(item: CameraSummary, reuseDrawable: Boolean) {
        val online = item.availability == CameraAvailability.ONLINE
        // Runs for every camera that will end up on a placeholder, before the branch below picks
        // which icon.
        if (!online || !item.enabled) {
            Glide.with(itemView.context).clear(imageView)
        }
        when {
            online -> {
                if (!item.enabled) {
                    showPlaceholder(R.drawable.ic_cctv_video_slash)
                } else {
                    loadSnapshot(item, reuseDrawable)
                }
            }

            item.availability == CameraAvailability.INITIALIZING -> {
                showPlaceholder(R.drawable.ic_cctv_video_slash)
            }

            else -> {
                showPlaceholder(R.drawable.ic_connection_antenna_signal_slash)
            }
        }
    }
}
