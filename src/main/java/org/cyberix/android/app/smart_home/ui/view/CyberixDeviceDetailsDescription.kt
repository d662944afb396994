/*
 * Shows a device title and a second line of text, and exposes the favorite button. The inflated
 * layout must contain all seven named children, or the constructor throws. The constructor records
 * the title's starting maxWidth and registers a PreDrawAction on the title; showDevice restores
 * that width before each title change.
 */
package org.cyberix.android.app.smart_home.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import viewtools.ViewLookup as ViewUtils
import com.google.firebase.messaging.ThreeViewBinding
import app.chat.PreDrawAction
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.iotapi.entity.device.Device

public class CyberixDeviceDetailsDescription : LinearLayout {
    internal val binding: ThreeViewBinding
    /**
     * The title's maxWidth as inflated, read once in the constructor.
     */
    private val titleMaxWidth: Int

    @JvmOverloads
    public constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : super(context, attrs) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.layout_cyberix_device_details_description, this, false)
        addView(view)

        // Bind the child views, reporting the first one that is missing
        var missingId = R.id.deviceRoom
        val deviceRoom = ViewUtils.findChildViewById(view, R.id.deviceRoom) as TextView?
        if (deviceRoom != null) {
            missingId = R.id.deviceStatusBadge
            // The status badge, security icon, title container and warning icon are only checked
            // for presence. binding keeps just the root, room, title and favorite views.
            if ((ViewUtils.findChildViewById(view, R.id.deviceStatusBadge) as StatusTooltipImageView?) != null) {
                missingId = R.id.deviceTitle
                val deviceTitle = ViewUtils.findChildViewById(view, R.id.deviceTitle) as TextView?
                if (deviceTitle != null) {
                    missingId = R.id.favorite
                    val favorite = ViewUtils.findChildViewById(view, R.id.favorite) as CyberixIconButton?
                    if (favorite != null) {
                        missingId = R.id.securityIcon
                        if ((ViewUtils.findChildViewById(view, R.id.securityIcon) as ImageView?) != null) {
                            missingId = R.id.titleContainer
                            if ((ViewUtils.findChildViewById(view, R.id.titleContainer) as LinearLayout?) != null) {
                                missingId = R.id.validationWarningIcon
                                if ((ViewUtils.findChildViewById(view, R.id.validationWarningIcon) as StatusTooltipImageView?) != null) {
                                    binding = ThreeViewBinding(view as ConstraintLayout, deviceRoom, deviceTitle, favorite, 22)
                                    titleMaxWidth = deviceTitle.maxWidth

                                    deviceTitle.viewTreeObserver.addOnPreDrawListener(PreDrawAction(2, this))
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }
        // missingId names the lookup that failed, because it is advanced before each find.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * The title is rewritten only when its text differs. The recorded width limit is then restored
     * and a layout requested, so any narrower limit set since is dropped before the new title is
     * measured. serialNumber is written on every call, and null leaves that field empty.
     */
    public fun showDevice(
        device: Device,
        serialNumber: String?,
    ) {
        if ((binding.d as TextView).text != device.title) {
            (binding.d as TextView).maxWidth = titleMaxWidth
            (binding.d as TextView).requestLayout()
            (binding.d as TextView).text = device.title
        }
        (binding.c as TextView).text = serialNumber
    }

    /**
     * Every call returns the same button instance, so listeners set on it persist.
     */
    public val favorite: CyberixIconButton get() = binding.e as CyberixIconButton
}
