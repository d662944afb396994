/*
 * Shows guard zones as a flat RecyclerView list of zone headers, device rows and camera rows.
 * updateZones flattens an ordered zone map into rows, diffs them against the previous list and
 * dispatches the changes. getItemViewType, onCreateViewHolder and onBindViewHolder then dispatch
 * on the row type, so the three type constants must stay consistent across them. Camera rows also
 * read analytics state and camera power from the CamerasViewModel held by the TaggedDispatcher,
 * and they load a preview through Glide. The attached RecyclerView is kept only so that
 * updateZones can scroll back to the top.
 */
package app.guard

import androidx.viewbinding.ViewBindings
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.camera.util.getGuardColorRes
import app.camera.util.getGuardStatusText
import app.guard.DeviceRowVisual as GuardStatusStyle
import app.camera3.ItemDiffCallback
import app.gateway.ImageLoadListener
import app.helpers.AppHelper
import app.home.ui.HomeUtils
import app.network2.SslSocketFactoryProvider
import app.support.ImageOptions
import app.ui.binding.GuardZoneHeaderBinding
import app.ui.binding.ModeItemBinding
import app.ui.binding.ShapeableImageBinding
import app.ui.widgets.ControlType
import app.ui.widgets.ListItemHeader
import app.util2.SharedHelpers
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.google.android.material.imageview.ShapeableImageView
import org.cyberix.android.app.smart_home.ui.activity.camera.CamerasViewModel
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.camera.ECameraAbility
import org.cyberix.android.iotapi.entity.camera.SabotageOnOff
import org.cyberix.android.iotapi.entity.camera.SoundDetectionMode
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceStatus
import org.cyberix.android.iotapi.entity.house.EStatusCode
import org.cyberix.android.iotapi.entity.house.GuardModel

class GuardListAdapter(
    private val clickListener: DeviceStatusSource,
    private val cameraDataHolder: CamerasViewModel
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set only while attached and null otherwise, in which case the scroll in updateZones does
     * nothing.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Replaced as a whole by updateZones and never mutated in place, so the previous list stays
     * intact for diffing.
     */
    var rows: List<GuardRow> = emptyList()

    override fun getItemCount(): Int {
        return rows.size
    }

    override fun getItemViewType(i: Int): Int {
        return when (rows.get(i)) {
            is ZoneHeader -> TYPE_ZONE_HEADER
            is DeviceRow -> TYPE_DEVICE
            is CameraRow -> TYPE_CAMERA
            else -> throw NoWhenBranchMatchedException()
        }
    }

    override fun onAttachedToRecyclerView(recycler_view: RecyclerView) {
        recyclerView = recycler_view
    }

    override fun onBindViewHolder(baseViewHolder: RecyclerView.ViewHolder, i: Int) {
        val guardRow: GuardRow = rows.get(i)
        if (guardRow is ZoneHeader) {
            // Header rows get a DeviceRowHolder from onCreateViewHolder, so this cast holds as
            // long as the view types stay in step.
            baseViewHolder as DeviceRowHolder
            baseViewHolder.binding.subtitleView.setText(guardRow.title)
            return
        }
        if (guardRow is DeviceRow) {
            val deviceViewHolder: DeviceViewHolder = baseViewHolder as DeviceViewHolder
            val guardModel: GuardModel = guardRow.model
            val headerView: TextView? = deviceViewHolder.headerView
            val readonlyListItem: CyberixListItem = deviceViewHolder.listItem
            val context = readonlyListItem.context
            val guardColorRes: GuardStatusStyle = guardModel.getGuardColorRes()
            val title: String = guardModel.getTitle()
            readonlyListItem.setHeader(ListItemHeader(title))
            // Holders are recycled, so both branches set the header color. A triggered row gets
            // the disabled color, and any other row gets back the colors saved when the holder was
            // created; without that, a previous triggered row's color would linger.
            if (GuardStates.isGuardTriggered(guardModel)) {
                headerView?.setTextColor(deviceViewHolder.disabledColor)
            } else if (deviceViewHolder.headerTextColors != null && headerView != null) {
                headerView.setTextColor(deviceViewHolder.headerTextColors)
            }
            readonlyListItem.setHint(guardModel.getGuardStatusText(context))
            // A triggered model overrides the status color from getGuardColorRes with
            // text_disabled.
            readonlyListItem.setHintColor(
                if (GuardStates.isGuardTriggered(guardModel)) R.color.text_disabled else guardColorRes.statusColorRes
            )
            AppHelper.setLeadingImage(readonlyListItem, Device.getKindPhotoRes(guardModel.getPropertyKind()))
            AppHelper.setTrailingIconVisible(readonlyListItem, false)
            // The listener is rebuilt on every bind, so it carries the model of the row now shown
            // and not of a row this holder drew before.
            deviceViewHolder.binding.rootView.setOnClickListener(GuardDeviceClickListener(deviceViewHolder, guardModel))
            return
        } else {
            if (guardRow !is CameraRow) {
                throw NoWhenBranchMatchedException()
            }
            val cameraViewHolder: CameraViewHolder = baseViewHolder as CameraViewHolder
            val guardModel2: GuardModel = guardRow.model
            val shapeableImageBinding: ShapeableImageBinding = cameraViewHolder.binding
            val camerasViewModel: CamerasViewModel = cameraViewHolder.guardHelper
            val headerView2: TextView? = cameraViewHolder.headerView
            val readonlyListItem2: CyberixListItem = cameraViewHolder.listItem
            val context2 = readonlyListItem2.context
            val guardColorRes2: GuardStatusStyle = guardModel2.getGuardColorRes()
            val title2: String = guardModel2.getTitle()
            readonlyListItem2.setHeader(ListItemHeader(title2))
            if (GuardStates.isGuardTriggered(guardModel2)) {
                headerView2?.setTextColor(cameraViewHolder.disabledColor)
            } else if (cameraViewHolder.headerTextColors != null && headerView2 != null) {
                headerView2.setTextColor(cameraViewHolder.headerTextColors)
            }
            val cameraId: String = guardModel2.getCameraId()
            val findCamera: CameraCommon = camerasViewModel.findCamera(cameraId)
            val hasAbility: Boolean = findCamera.hasAbility("CHANGE_DETECTION_ON_OFF")
            // Each z flag is true only when the camera both supports the ability and reports it as
            // on. The plain states count as on when equal to "1", while person detection, sabotage
            // and sound detection use their own parsers, and sound detection counts only in high
            // mode.
            val z: Boolean = if (hasAbility && findCamera.getState(ECameraAbility.CHANGE_DETECTION_ON_OFF.getState()).equals("1")) true else false
            val hasAbility2: Boolean = findCamera.hasAbility("CHANGE_PERSON_ON_OFF")
            val z2: Boolean = if (hasAbility2 && findCamera.isPersonDetectionOn()) true else false
            val hasAbility3: Boolean = findCamera.hasAbility("CHANGE_PERIMETER_ON_OFF")
            val z3: Boolean = if (hasAbility3 && findCamera.getState(ECameraAbility.CHANGE_PERIMETER_ON_OFF.getState()).equals("1")) true else false
            val hasAbility4: Boolean = findCamera.hasAbility("CHANGE_LINECROSS_ON_OFF")
            val z4: Boolean = if (hasAbility4 && findCamera.getState(ECameraAbility.CHANGE_LINECROSS_ON_OFF.getState()).equals("1")) true else false
            val hasAbility5: Boolean = findCamera.hasAbility("CHANGE_SABOTAGE_ON_OFF")
            val z5: Boolean = if (hasAbility5 && SabotageOnOff.parse(
                    findCamera.getState(ECameraAbility.CHANGE_SABOTAGE_ON_OFF.getState())
                ).isOn()
            ) true else false
            val hasAbility6: Boolean = findCamera.hasAbility("CHANGE_SOUND_DETECTION_MODE")
            val z6: Boolean = if (hasAbility6 && SoundDetectionMode.fromString(
                    findCamera.getState(ECameraAbility.CHANGE_SOUND_DETECTION_MODE.getState())
                ).isHigh()
            ) true else false
            // No analytics enabled on an excluded or failed camera: show the analytics hint instead of the status
            val z7: Boolean = if (!z4 && !z3 && !z && !z2 && !z5 && !z6 && (guardModel2.getGuardStatusCode() == EStatusCode.EXCLUDE || guardModel2.getGuardStatusCode() == EStatusCode.ERROR) && !SslSocketFactoryProvider.deviceSettings.isCustomServer()) true else false
            // ALARM always shows the status text. Otherwise z7, which besides the conditions above
            // also requires a non-custom server, swaps the status for the analytics hint.
            val string: String =
                if (guardModel2.getGuardStatusCode() == EStatusCode.ALARM) {
                    guardModel2.getGuardStatusText(context2)
                } else if (z7) {
                    context2.getString(R.string.video_analytics_hint_guard)
                } else {
                    guardModel2.getGuardStatusText(context2)
                }
            readonlyListItem2.setHint(string)
            // The hint color follows the same precedence as the text: a triggered model wins with
            // text_disabled, then the z7 hint in text_secondary, then the status color.
            readonlyListItem2.setHintColor(
                if (GuardStates.isGuardTriggered(guardModel2)) R.color.text_disabled else if (z7) R.color.text_secondary else guardColorRes2.statusColorRes
            )
            AppHelper.setLeadingImage(readonlyListItem2, R.drawable.device_photo_camera)
            // The trailing item is set in both branches, so a recycled holder never keeps a
            // spinner from an earlier row.
            if (guardColorRes2.showSpinner) {
                readonlyListItem2.setTrailingItem(ControlType.SPINNER)
                AppHelper.setTrailingSpinnerVisible(readonlyListItem2, true)
            } else {
                readonlyListItem2.setTrailingItem(ControlType.EMPTY)
            }
            var cameraPreview: String = guardModel2.getCameraPreview()
            // Replace the preview host with the configured server host
            if (SslSocketFactoryProvider.deviceSettings.isCustomServer()) {
                val host: String? = cameraPreview.split("/").getOrNull(2)
                if (host != null) {
                    val serverUrl: String = SslSocketFactoryProvider.deviceSettings.getServerUrl() ?: ""
                    val host2: String? = serverUrl.split("//").getOrNull(1)
                    if (host2 != null) {
                        cameraPreview = cameraPreview.replace(host, host2)
                    }
                }
            }
            // z8 is read before lastCameraId is overwritten, so it tells whether this holder
            // already showed this same camera.
            val z8: Boolean = guardModel2.getCameraId() == cameraViewHolder.lastCameraId
            cameraViewHolder.lastCameraId = guardModel2.getCameraId()
            if (HomeUtils.isActiveGuardStatus(guardModel2)) {
                val materialCardViewExtended: View = shapeableImageBinding.card
                val imageView: AppCompatImageView = shapeableImageBinding.avatar
                materialCardViewExtended.setVisibility(8)
                // Clearing cancels any pending Glide load for the avatar, so an image requested by
                // an earlier bind can't arrive later.
                Glide.with(imageView).clear(imageView)
                imageView.setImageDrawable(null)
            } else {
                val materialCardViewExtended2: View = shapeableImageBinding.card
                val imageView2: ImageView = shapeableImageBinding.image
                val imageView3: ShapeableImageView = shapeableImageBinding.avatar
                materialCardViewExtended2.setVisibility(0)
                imageView3.setVisibility(0)
                imageView2.setVisibility(8)
                // A preview is loaded only when the URL isn't empty and, in local mode, only when
                // the camera is on. Otherwise the avatar's load is cancelled, its drawable is
                // dropped and the image view's visibility is changed.
                if (cameraPreview.length != 0 && (!SslSocketFactoryProvider.deviceSettings.isSlApi() || camerasViewModel.findCamera(guardModel2.getCameraId()).isCameraOn())) {
                    val parse: Uri = Uri.parse(cameraPreview)
                    Glide.with(imageView3)
                        .load(parse)
                        .override(800, 600)
                        .signature(ObjectKey((System.currentTimeMillis() / 10000L).toString()))
                        .apply(ImageOptions.requestOptions())
                        .placeholder(if (z8) imageView3.getDrawable() else null)
                        .listener(ImageLoadListener(6, cameraViewHolder) as com.bumptech.glide.request.RequestListener<android.graphics.drawable.Drawable>)
                        .into(imageView3)
                } else {
                    Glide.with(imageView3).clear(imageView3)
                    imageView3.setImageDrawable(null)
                    imageView2.setVisibility(0)
                }
            }
            // As with device rows, the listener is rebound with the current model on each bind.
            shapeableImageBinding.layoutRoot.setOnClickListener(GuardCameraClickListener(cameraViewHolder, guardModel2))
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val layoutInflater: LayoutInflater = LayoutInflater.from(viewGroup.getContext())
        // Any view type other than the header and camera constants falls through to the device
        // layout.
        if (i != TYPE_ZONE_HEADER) {
            if (i != TYPE_CAMERA) {
                val viewInflate: View? = layoutInflater.inflate(R.layout.item_guard_device_ds, viewGroup, false)
                if (viewInflate == null) {
                    throw NullPointerException("rootView")
                }
                val listItem: CyberixListItem = viewInflate as CyberixListItem
                // The inflated root is passed as both view arguments.
                val itemGuardDeviceDsBinding = ModeItemBinding(listItem, listItem, 2)
                return DeviceViewHolder(itemGuardDeviceDsBinding, clickListener)
            }
            val viewInflate: View = layoutInflater.inflate(R.layout.item_guard_camera_ds, viewGroup, false)
            // missingId is set to each view's ID just before that view is looked up, so a failed
            // lookup makes the exception name the first required view that is missing.
            var missingId: Int = R.id.cameraImage
            val imageCamera: ShapeableImageView? = ViewBindings.findChildViewById<ShapeableImageView>(viewInflate, R.id.cameraImage)
            if (imageCamera != null) {
                missingId = R.id.cameraImageCard
                // The card is only checked for presence, and the found view isn't kept in the
                // binding.
                if (ViewBindings.findChildViewById<CardView>(viewInflate, R.id.cameraImageCard) != null) {
                    missingId = R.id.cameraImageContainer
                    val cameraImageContainer: ConstraintLayout? = ViewBindings.findChildViewById<ConstraintLayout>(viewInflate, R.id.cameraImageContainer)
                    if (cameraImageContainer != null) {
                        missingId = R.id.guardCameraItem
                        val cameraItem: CyberixListItem? = ViewBindings.findChildViewById<CyberixListItem>(viewInflate, R.id.guardCameraItem)
                        if (cameraItem != null) {
                            // The root must be a LinearLayout, or this cast throws.
                            val rootView: LinearLayout = viewInflate as LinearLayout
                            missingId = R.id.iconCameraOff
                            val iconCameraOff: ImageView? = ViewBindings.findChildViewById<ImageView>(viewInflate, R.id.iconCameraOff)
                            if (iconCameraOff != null) {
                                return CameraViewHolder(ShapeableImageBinding(rootView, imageCamera, cameraImageContainer, cameraItem, iconCameraOff, 0), clickListener, cameraDataHolder)
                            }
                        }
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + viewInflate.getResources().getResourceName(missingId))
        } else {
            val guardZoneHeaderBinding: GuardZoneHeaderBinding = GuardZoneHeaderBinding.inflateGuardZoneHeader(layoutInflater, viewGroup)
            return DeviceRowHolder(guardZoneHeaderBinding)
        }
    }

    override fun onDetachedFromRecyclerView(recycler_view: RecyclerView) {
        recyclerView = null
    }

    /**
     * Builds rows in the map's iteration order, which for a LinkedHashMap is insertion order. Each
     * zone contributes its header and then its models, with type 2 models as camera rows and all
     * others as device rows. A zone with an empty list still yields its header.
     */
    fun updateZones(linkedHashMap: LinkedHashMap<String, List<GuardModel>>) {
        val oldRows: List<GuardRow> = rows
        val newRows: List<GuardRow> = buildList {
            for (entry in linkedHashMap.entries) {
                val headerTitle: String = entry.key
                add(ZoneHeader(headerTitle))
                for (guardModel in entry.value) {
                    if (guardModel.getType() == 2) {
                        add(CameraRow(guardModel))
                    } else {
                        add(DeviceRow(guardModel))
                    }
                }
            }
        }
        // Moves aren't detected, so a reordered row is reported as a removal plus an insertion.
        val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff(
            ItemDiffCallback(oldRows, newRows, this), false
        )
        // rows must be replaced before dispatchUpdatesTo, because the dispatched notifications can
        // trigger binds that read rows.
        rows = newRows
        diffResult.dispatchUpdatesTo(this)
        // Scroll to the top when the order of rows has changed
        if (oldRows.joinToString { rowKey(it) } != newRows.joinToString { rowKey(it) }) {
            // The key sequences differ only when rows are added, removed or reordered, so changes
            // to content alone keep the scroll position.
            recyclerView?.scrollToPosition(0)
        }
    }

    companion object {
        private const val TYPE_ZONE_HEADER = 0
        private const val TYPE_DEVICE = 1
        private const val TYPE_CAMERA = 2

        @JvmField
        val INACTIVE_STATUSES: Set<DeviceStatus> = setOf(
            DeviceStatus.OFFLINE, DeviceStatus.UNAVAILABLE,
            DeviceStatus.NOT_WORKING, DeviceStatus.SHUTDOWN, DeviceStatus.DISABLED, DeviceStatus.REMOVING
        )

        @JvmStatic
        fun areModelsEqual(guardModel: GuardModel, guardModel2: GuardModel): Boolean {
            // Two models count as equal when title, guard status code, status message, property
            // kind and preview URL all match, and any other field is ignored.
            return guardModel.getTitle() == guardModel2.getTitle() && guardModel.getGuardStatusCode() == guardModel2.getGuardStatusCode() && guardModel.getGuardStatusMessage() == guardModel2.getGuardStatusMessage() && guardModel.getPropertyKind() == guardModel2.getPropertyKind() && guardModel.getCameraPreview() == guardModel2.getCameraPreview()
        }

        @JvmStatic
        fun rowKey(guardRow: GuardRow): String {
            // The type prefix keeps the keys of different row kinds apart: a zone titled 42 gives
            // zone:42, and a device with ID 42 gives dev:42. A null ID yields the text null after
            // the prefix.
            val str: String
            val id: String?
            if (guardRow is ZoneHeader) {
                id = guardRow.title
                str = "zone:"
            } else if (guardRow is DeviceRow) {
                id = guardRow.model.getCameraOrDeviceId()
                str = "dev:"
            } else {
                if (guardRow !is CameraRow) {
                    throw NoWhenBranchMatchedException()
                }
                id = guardRow.model.getCameraOrDeviceId()
                str = "cam:"
            }
            return str + id
        }
    }
}
