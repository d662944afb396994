/*
 * Shows cameras in a RecyclerView, mixed with room title rows, and tracks which cameras the user
 * picks. Each item becomes a title row or a camera row depending on whether it carries a room
 * name. When layoutType is 1, one selectedPosition is kept and the listener is called on click.
 * Otherwise checkedStates holds one flag per position, a click toggles that flag, and the new
 * count goes to the selection listener, with layoutType as the cap. getSelectedCameras reads
 * checkedStates by index against items, so the two must stay aligned. When exactly one camera is
 * available, binding its row preselects it in either mode.
 */
package app.dispatch6

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import androidx.core.content.ContextCompat
import org.cyberix.android.app.smart_home_services.databinding.LayoutScriptCameraRoomTitleBinding
import org.cyberix.android.app.smart_home_services.databinding.LayoutAddTariffsCameraItemBinding
import app.dispatch6.SubscribeClickListener
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixCheckbox
import org.cyberix.android.core.ui.ShadowLayout
import org.cyberix.android.iotapi.entity.tariff.AvailableCamera

/**
 * Lists cameras grouped by room. A [layoutType] of 1 allows a single selection,
 * any other value is the maximum number of cameras that can be checked.
 */
class CameraTariffAdapter(
    val layoutType: Int,
    val items: ArrayList<CameraCheckItem>,
    val selectionListener: ProgressButtonAction,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index of the single chosen row in mode 1, where -1 means none is chosen. The multi-select
     * branch never reads or writes it.
     */
    @JvmField
    var selectedPosition = -1
    /**
     * One flag per item position. Its length is fixed from items.size at construction, so it only
     * covers positions that existed then.
     */
    @JvmField
    val checkedStates: Array<Boolean> = Array(items.size) { false }
    /**
     * Read each time a row is bound and passed into that row's SubscribeClickListener, so each row
     * keeps the value it had at its bind.
     */
    var clickHandler: ((String) -> Unit)? = null

    /**
     * Counts items whose camera is non-null and available; items with a null camera are skipped.
     * For example, three camera rows of which two are available gives 2. The list is built only to
     * read its size.
     */
    fun countAvailableCameras(): Int {
        val availableList: ArrayList<CameraCheckItem> = ArrayList()
        for (i in items) {
            if (i.camera?.available == true) {
                availableList.add(i)
            }
        }
        return availableList.size
    }

    /**
     * Walks checkedStates by index and collects the camera at each checked position, in item
     * order. A checked position whose item has a null camera adds nothing. For example, flags
     * [false, true, true] with items[2].camera null return one camera.
     */
    fun getSelectedCameras(): ArrayList<AvailableCamera> {
        val itemCheckBox: ArrayList<AvailableCamera> = ArrayList()
        var index = 0
        for (i in checkedStates) {
            if (i) {
                items[index].camera?.let { itemCheckBox.add(it) }
            }
            index++
        }
        return itemCheckBox
    }

    override fun getItemCount(): Int {
        return items.size
    }

    // 0 is a room title row, 1 is a camera row
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // A null or empty room gives a camera row, and any other room gives a title row. An item
        // that has both a room and a camera therefore shows only the title.
        return if (item.room.isNullOrEmpty()) 1 else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Only camera rows take part in selection; title rows just get their room text below.
        if (holder is ShadowCheckboxHolder) {
            val actionListener = selectionListener
            // Single-selection mode.
            if (layoutType == 1) {
                val binding = holder.binding
                item.camera?.let { camera ->
                    val isSelected = (selectedPosition == position)
                    val isOnlyOne = countAvailableCameras() == 1
                    val titleTv = binding.tariffCameraTitle
                    val descriptionTv = binding.aboutTariff
                    titleTv.text = camera.cameraName
                    if (camera.available) {
                        // Here value is always true, so every available row stays enabled; only
                        // the row at selectedPosition is shown checked.
                        holder.updateCheckbox(isOnlyOne, true, isSelected)
                    } else {
                        // Unavailable cameras skip updateCheckbox and only have their controls
                        // disabled.
                        holder.setControlsEnabled(false)
                    }
                    // The tariff comment is shown only when it contains non-whitespace text;
                    // otherwise the view is removed from layout.
                    if (!camera.commentAboutTariff.isBlank()) {
                        descriptionTv.visibility = View.VISIBLE
                        descriptionTv.text = camera.commentAboutTariff
                    } else {
                        descriptionTv.visibility = View.GONE
                    }
                }
                // With one available camera, binding its row makes it the selection. This runs
                // after the checkbox above was updated from the earlier selectedPosition.
                if (countAvailableCameras() == 1) {
                    if (item.camera != null) {
                        if (item.camera!!.available) {
                            selectedPosition = position
                        }
                    }
                }
                // On a null camera, toString on the null id gives the text "null".
                val cameraId = item.camera?.cameraId.toString()
                // When only one camera is available, clicks change nothing, so the preselected row
                // stays chosen. Otherwise the clicked position becomes the selection and the
                // listener is called in both branches, including a repeat click on the row already
                // selected.
                val onClick: () -> Unit = {
                    if (countAvailableCameras() != 1) {
                        if (selectedPosition == position) {
                            actionListener()
                        } else {
                            selectedPosition = position
                            actionListener()
                        }
                    }
                }
                // The click reaches onClick through SubscribeClickListener, which also receives
                // clickHandler, the camera id and the holder.
                binding.layoutTariffCameraRoot.setOnClickListener(
                    SubscribeClickListener(clickHandler, cameraId, holder, onClick, 2)
                )
            } else {
                // Multi-select mode, where layoutType is the most cameras that may be checked.
                val binding = holder.binding
                val camera = item.camera
                if (camera != null) {
                    val isChecked = checkedStates[position]
                    val isOnlyOne = countAvailableCameras() == 1
                    // A row stays enabled if it is itself checked, or if the checked count differs
                    // from the cap. For example, with a cap of 3: two checked leaves every row
                    // enabled, while three checked leaves only those three enabled.
                    val isEnabled = checkedStates[position] || getSelectedCameras().size != layoutType
                    val titleTv = binding.tariffCameraTitle
                    val switcher = binding.itemCheckBox
                    val descriptionTv = binding.aboutTariff
                    titleTv.text = camera.cameraName
                    binding.tariffCameraTitle.setTextColor(
                        ContextCompat.getColorStateList(binding.root.context, R.color.edit_text_colors)
                    )
                    if (camera.available) {
                        holder.updateCheckbox(isOnlyOne, isEnabled, isChecked)
                    } else {
                        holder.setControlsEnabled(false)
                    }
                    // Tinted checkbox images go onto the child views tagged "checked" and
                    // "unchecked"; if a drawable fails to load, that background is left as it was.
                    val switcherOn = switcher.loadTintedDrawable(R.drawable.checkbox_on, null)
                    switcherOn?.let {
                        switcher.findViewWithTag<View>("checked").background = switcherOn
                    }
                    val switcherOff = switcher.loadTintedDrawable(R.drawable.checkbox_off, null)
                    switcherOff?.let {
                        switcher.findViewWithTag<View>("unchecked").background = switcherOff
                    }
                    if (!camera.commentAboutTariff.isBlank()) {
                        descriptionTv.visibility = View.VISIBLE
                        descriptionTv.text = camera.commentAboutTariff
                    } else {
                        descriptionTv.visibility = View.GONE
                    }
                }
                // Binding alone marks the only available camera as checked, so getSelectedCameras
                // includes it without any click.
                if (countAvailableCameras() == 1 && camera != null) {
                    if (camera.available) {
                        checkedStates[position] = true
                    }
                }

                val cameraId = item.camera?.cameraId.toString()
                // Toggles this position and lets the selection listener recompute the button from
                // the new selection. Every row is then bound again, so each recomputes its enabled
                // state against the cap.
                val onClick: () -> Unit = {
                    checkedStates[position] = !checkedStates[position]
                    val selectedCameras = getSelectedCameras().size
                    selectionListener.invoke()
                    notifyDataSetChanged()
                }
                binding.layoutTariffCameraRoot.setOnClickListener(
                    SubscribeClickListener(clickHandler, cameraId, holder, onClick, 3)
                )
            }

        } else if (holder is ServiceItemHolder) {
            holder.binding.title.text = item.room
        }
    }

    /**
     * viewType 0 inflates the room title layout; every other value inflates the camera item
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_script_camera_room_title, parent, false)
            // The binding is assembled by hand, and a missing title view throws
            // NullPointerException naming the resource.
            val title = ViewBindings.findChildViewById<TextView>(view, R.id.title)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(R.id.title)
                )
            val binding = LayoutScriptCameraRoomTitleBinding(view as LinearLayout, title)
            return ServiceItemHolder(binding)
        }
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_add_tariffs_camera_item, parent, false)
        // missingId moves forward before each lookup, so the exception names the first view not
        // found. tariffCameraIcon is only checked for presence and is not kept in the binding.
        var missingId = R.id.aboutTariff
        val aboutTariff = ViewBindings.findChildViewById<TextView>(view, R.id.aboutTariff)
        if (aboutTariff != null) {
            missingId = R.id.itemCheckBox
            val itemCheckBox = ViewBindings.findChildViewById<CyberixCheckbox>(view, R.id.itemCheckBox)
            if (itemCheckBox != null) {
                missingId = R.id.layoutTariffCameraRoot
                val layoutTariffCameraRoot =
                    ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layoutTariffCameraRoot)
                if (layoutTariffCameraRoot != null) {
                    missingId = R.id.tariffCameraIcon
                    if (ViewBindings.findChildViewById<ImageView>(view, R.id.tariffCameraIcon) != null) {
                        missingId = R.id.tariffCameraTitle
                        val tariffCameraTitle = ViewBindings.findChildViewById<TextView>(view, R.id.tariffCameraTitle)
                        if (tariffCameraTitle != null) {
                            val binding = LayoutAddTariffsCameraItemBinding(
                                view as ShadowLayout,
                                aboutTariff,
                                itemCheckBox,
                                layoutTariffCameraRoot,
                                tariffCameraTitle,
                            )
                            return ShadowCheckboxHolder(binding)
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
