/*
 * The report-issue screen's views and state. ReportIssueFragment builds it twice: first over the
 * looked-up views (rootOrBinding is the root layout, titleInputOrDeviceType the title input,
 * sendButtonOrDialog the send button), then around that first one together with the fragment
 * (rootOrBinding is the view renderer, titleInputOrDeviceType the chosen DeviceType). The click
 * listeners read the same slots under their own names: holder for rootOrBinding, type for
 * titleInputOrDeviceType, button for the send button and summary for the summary field.
 */
package rendering

import adapters.PhotoAdapter
import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.support.model.DeviceType
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.ReportIssueFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditText
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.designapi.CyberixListItem

class ReportIssueRenderer {
    var rootOrBinding: Any?
    var titleInputOrDeviceType: Any?
    var sendButtonOrDialog: Any?
    var fragment: ReportIssueFragment? = null
    var attachmentButton: CyberixButton? = null
    var toolbar: ToolbarBinding? = null
    var photoRecycler: RecyclerView? = null
    var brandItem: CyberixListItem? = null
    var summaryText: CyberixEditText? = null
    var typeItem: CyberixListItem? = null

    /** The chosen brand; null or empty while none is chosen. */
    private var brand: String? = null

    /** The dialog shown over the screen (a file-size or file-type warning). */
    var dialog: Any? = null

    /** The attached photos; removing the one shown leaves the ticket without a photo. */
    val photoAdapter: PhotoAdapter by lazy { PhotoAdapter { fragment?.onPhotoRemoved() } }

    constructor(
        root: ConstraintLayout,
        attachmentButton: CyberixButton,
        toolbar: ToolbarBinding,
        photoRecycler: RecyclerView,
        brandItem: CyberixListItem,
        summaryText: CyberixEditText,
        titleInput: CyberixEditTextInput,
        typeItem: CyberixListItem,
        sendButton: CyberixButton,
    ) {
        rootOrBinding = root
        titleInputOrDeviceType = titleInput
        sendButtonOrDialog = sendButton
        this.attachmentButton = attachmentButton
        this.toolbar = toolbar
        this.photoRecycler = photoRecycler
        this.brandItem = brandItem
        this.summaryText = summaryText
        this.typeItem = typeItem
    }

    constructor(binding: ReportIssueRenderer, fragment: ReportIssueFragment) {
        rootOrBinding = binding
        titleInputOrDeviceType = DeviceType.NOT_SELECTED
        sendButtonOrDialog = null
        this.fragment = fragment
    }

    val holder: Any? get() = rootOrBinding
    val type: Any? get() = titleInputOrDeviceType
    val summary: Any? get() = summaryText
    val button: Any? get() = sendButtonOrDialog

    private val views: ReportIssueRenderer get() = rootOrBinding as ReportIssueRenderer

    /** Keeps the device type and shows its name on the type row. */
    fun setDeviceType(type: DeviceType) {
        titleInputOrDeviceType = type
        val item = views.typeItem ?: return
        item.hint = item.context.getString(deviceTypeName(type))
    }

    /** Keeps the brand and shows it on the brand row, or "not selected" when there is none. */
    fun setDeviceBrand(brand: String?) {
        this.brand = brand
        val item = views.brandItem ?: return
        item.hint = if (brand.isNullOrEmpty()) item.context.getString(R.string.not_selected) else brand
    }

    fun deviceBrand(): String? = brand

    /** The brand as the brand row shows it: the not-selected text while none is chosen. */
    fun deviceBrandText(): String =
        views.brandItem?.hint ?: (views.rootOrBinding as ConstraintLayout).context.getString(R.string.not_selected)

    /** A vendor picked in the vendor list becomes the brand. */
    fun showVendor(vendor: String) = setDeviceBrand(vendor)

    fun hideKeyboardAndNavigateBack() {
        val root = views.rootOrBinding as ConstraintLayout
        val imm = root.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(root.windowToken, 0)
        fragment!!.closeScreen()
    }

    fun onBack() = hideKeyboardAndNavigateBack()

    companion object {
        @JvmStatic
        fun deviceTypeName(type: DeviceType): Int = when (type) {
            DeviceType.NOT_SELECTED -> R.string.not_selected
            DeviceType.CAMERA -> R.string.video_camera_string
            DeviceType.SENSOR -> R.string.cyberix_sensor
            DeviceType.IR_DEVICE -> R.string.ir_hub
            DeviceType.TV -> R.string.support_device_type_tv
            DeviceType.LAMP -> R.string.lamp
            DeviceType.RELAY -> R.string.relay
            DeviceType.SOCKET -> R.string.add_smart_socket_title
            DeviceType.ROUTER -> R.string.router
            DeviceType.AC -> R.string.conditioner
            DeviceType.HUB -> R.string.controller
        }
    }
}
