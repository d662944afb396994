/*
 * Gathers free-standing helpers for the camera, guard and device-adding screens. sampleGrid reads
 * a grid of cells out of an image through a perspective transform. applyWidgetOptimizations and
 * resolveGroup sort constraint-layout widgets into connected groups, so a WRAP_CONTENT container
 * can be sized from its widest or tallest group. Recording file names pass from
 * resolveVideoFileName or buildRecordFileName through fileNameOf into buildRecordName, which
 * formats a UTC timestamp. The rest map API entities such as CameraCommon, GuardModel and
 * SdCardBase onto view models, strings and resources, or build tooltips, pending intents and
 * navigation targets; the only shared state is the WidgetGroup id counter.
 */
package app.camera.util

import com.google.zxing.NotFoundException
import app.common.snackbar.VersionUtils
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import app.camera.settings.CameraStorageInfo
import app.camera.settings.ModeOption
import app.camera2.CameraAbilityInfo
import app.camera2.CameraAnalyticsAreas
import app.camera2.CameraLineFacts
import app.camera2.CameraSchedule
import app.camera2.CameraSettings
import app.camera2.LineCrossLimits
import org.cyberix.android.iotapi.entity.camera.TouchLineMode as LineMode
import app.camera2.PerimeterLimits
import org.cyberix.android.iotapi.entity.camera.PerimeterMode
import app.camera2.PerimeterVertex
import app.camera2.PerimeterZone
import app.camera2.PersonRanges2
import app.camera2.ScheduleTime
import app.camera2.SenseRange
import app.camera2.ThemeMode
import app.guard.DeviceRowVisual
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home_services.databinding.TooltipStatusLayoutBinding
import app.router.RouterDiscoveryHandler
import app.startup2.BottomNavSelector
import app.support.model.SupportChatMessage
import app.ui.PopupAlignment
import app.ui.PopupPlacement
import app.ui.TooltipConfig
import app.ui.TooltipController
import app.update.AbsentValue
import app.update.HouseStateLocal
import app.update.UpdateStatus
import app.update.Unavailable
import com.google.gson.Gson
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home.ui.activity.main.MainActivity
import org.cyberix.android.app.smart_home.ui.activity.scripts.TimeRange
import org.cyberix.android.app.smart_home.ui.view.StatusTooltipImageView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.camera.ui.settings.AnalyticShadowSwitch
import org.cyberix.android.iotapi.entity.account.PlatformVersion
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.camera.CameraRecordScheduler
import org.cyberix.android.iotapi.entity.camera.ECameraAbility
import org.cyberix.android.iotapi.entity.camera.SDStatus
import org.cyberix.android.iotapi.entity.camera.RecordLocationStatus
import org.cyberix.android.iotapi.entity.camera.SdCardBase
import org.cyberix.android.iotapi.entity.camera.SdCardInfo
import org.cyberix.android.iotapi.entity.camera.SenseValue
import org.cyberix.android.iotapi.entity.camera.UsbMedia
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.house.EStatusCode
import org.cyberix.android.iotapi.entity.house.GuardModel
import devices.model.DeviceProtocol
import androidx.constraintlayout.core.widgets.ConstraintAnchor
import androidx.constraintlayout.core.widgets.Barrier
import androidx.constraintlayout.core.widgets.ConstraintWidget
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer
import androidx.constraintlayout.core.widgets.ConstraintWidget.DimensionBehaviour
import androidx.constraintlayout.core.widgets.Guideline
import androidx.constraintlayout.core.widgets.HelperWidget
import androidx.constraintlayout.core.widgets.Placeholder
import androidx.constraintlayout.core.widgets.analyzer.WidgetGroup
import com.google.zxing.qrcode.encoder.ByteMatrix
import androidx.constraintlayout.core.widgets.analyzer.BasicMeasure
import androidx.constraintlayout.core.widgets.analyzer.BasicMeasure.Measurer
import com.google.zxing.common.BitMatrix
import com.google.zxing.common.PerspectiveTransform
import units.dp
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.media3.common.Metadata
import androidx.media3.common.util.Assertions
import androidx.media3.extractor.metadata.MetadataInputBuffer
import java.io.Serializable
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.time.LocalTime
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.sqrt

/**
 * Base for decoders that need a ByteBuffer whose backing array can be read directly; subclasses
 * supply the two-argument decode, and callers use the one-argument form, which checks the buffer
 * first.
 */
abstract class AppUtils {

    /**
     * Takes the buffer from the input and throws a NullPointerException when the input carries
     * none; the buffer is handed on only after the layout check below.
     */
    fun decode(input: MetadataInputBuffer): Metadata? {
        val buffer = input.data!!
        // Requires the buffer to be unread (position 0) and array-backed with no array offset, so
        // index 0 of the backing array is the first byte of the data.
        Assertions.checkArgument(buffer.position() == 0 && buffer.hasArray() && buffer.arrayOffset() == 0)
        return decode(input, buffer)
    }

    abstract fun decode(input: MetadataInputBuffer, buffer: ByteBuffer): Metadata?

    /** The download helpers the archive download code calls through this name. */
    companion object {
        /** The device's range for a property kind (the top-level getPropertyRange), for callers that name this class. */
        @JvmStatic
        fun getPropertyRange(device: Device, propertyKind: String): Pair<Float, Float> =
            app.camera.util.getPropertyRange(device, propertyKind)

        /** resolveVideoFileName under the download record's names: the record file, start time and range flag. */
        @JvmStatic
        fun resolveVideoFileName(fileName: String? = null, recordFile: String?, startTime: Long, isRange: Boolean): String =
            app.camera.util.resolveVideoFileName(fileName, recordFile, startTime, isRange)

        /**
         * Opens the camera's details screen from a download notification; requestKey keeps the
         * PendingIntents of different cameras apart.
         */
        @JvmStatic
        fun openCameraPendingIntent(context: Context, cameraId: String, requestKey: String): PendingIntent? {
            val intent = Intent(context, CameraDetailsActivity::class.java)
                .putExtra("camera_id", cameraId)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            return PendingIntent.getActivity(
                context,
                requestKey.hashCode(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        }
    }

}

/**
 * Turns a start-time text and a repeat length in minutes into a range; null or unparsable text
 * gives null rather than an exception.
 */
fun parseTimeRange(repeat: Long, time: String?): TimeRange? {
    if (time == null) return null

    // LocalTime.parse accepts ISO forms such as "08:30" or "08:30:15"; runCatching catches any
    // parse failure, and it becomes null.
    val start = runCatching { LocalTime.parse(time) }
        .getOrNull()
        ?: return null

    // A repeat of 1 or less, including zero and negatives, gives a single instant where from
    // equals to. Otherwise the end is start plus repeat minutes and wraps past midnight: "08:30"
    // with 90 gives 08:30 to 10:00, and "23:30" with 60 gives 23:30 to 00:30.
    val end = when {
        repeat <= 1L -> start
        else -> start.plusMinutes(repeat)
    }

    return TimeRange(
        from = start,
        to = end
    )
}

/**
 * Chooses a recording file name in three steps: an explicit name, then the file name taken from
 * the path, then a name generated from time and the dvr flag. Each step runs only when the one
 * before gave nothing usable.
 */
fun resolveVideoFileName(
    rawName: String?,
    path: String?,
    time: Long,
    dvr: Boolean,
): String {
    // A blank or null name trims to empty and falls through to the next step. " clip " becomes
    // "clip" and then "clip.mp4", while "clip.MP4" is kept as it is because the suffix check
    // ignores case.
    val explicitName = rawName?.trim().orEmpty()
    if (explicitName.isNotEmpty()) {
        return if (explicitName.endsWith(".mp4", ignoreCase = true)) {
            explicitName
        } else {
            "$explicitName.mp4"
        }
    }

    // fileNameOf returns null for a blank path or one that ends in a separator, and that sends
    // control on to the generated name.
    val pathName = fileNameOf(path)
    if (pathName != null) return pathName

    return buildRecordName(time, dvr)
}

/**
 * Rounds to the nearest Int, with halves moving away from zero: 2.5f gives 3 and -2.5f gives -3.
 * toInt truncates toward zero, so -2.4f becomes -2.9f and then -2.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun Float.roundHalfAwayFromZero(): Int =
    (this + if (this < 0.0f) -0.5f else 0.5f).toInt()

/**
 * Samples a dimensionX by dimensionY grid from image. Each cell centre is mapped through transform
 * into image coordinates, and the pixel found there sets the matching bit in the result. Points
 * that land at most one pixel outside the image are pulled onto its edge. Anything further out, or
 * a non-positive size, throws NotFoundException.
 */
@Throws(NotFoundException::class)
fun sampleGrid(
    image: BitMatrix,
    dimensionX: Int,
    dimensionY: Int,
    transform: PerspectiveTransform,
): BitMatrix {
    // A zero or negative size cannot form a grid, so it is reported the same way as a failed
    // sample.
    if (dimensionX <= 0 || dimensionY <= 0) {
        throw NotFoundException.getNotFoundInstance()
    }
    val bits = BitMatrix(dimensionX, dimensionY)
    // The array holds one row at a time as interleaved x,y pairs, so it is twice the column count
    // long and is reused for every row.
    val points = FloatArray(2 * dimensionX)
    for (y in 0 until dimensionY) {
        val max = points.size
        val iValue = y.toFloat() + 0.5f
        var x = 0
        while (x < max) {
            // Cell centres sit at half-pixel offsets. For dimensionX 3 and row 0 the pairs are
            // (0.5,0.5), (1.5,0.5) and (2.5,0.5); x/2 turns the array index back into a column.
            points[x] = (x / 2).toFloat() + 0.5f
            points[x + 1] = iValue
            x += 2
        }

        // Map the row of points through the perspective transform
        transform.transformPoints(points)

        // Quick check to see if points transformed to something inside the image;
        // points just outside the border are moved back onto it
        val width = image.width
        val height = image.height
        // nudged starts true, so the first pair is always checked. The scan goes on only while the
        // previous pair needed moving, which means only a run of edge points at the start of the
        // row is corrected; the first pair that needs no change ends the scan.
        var nudged = true
        var offset = 0
        while (offset < max - 1 && nudged) {
            val pointX = points[offset].toInt()
            val pointY = points[offset + 1].toInt()
            // Truncation turns -0.7 into 0, so only values of -1.0 or below reach -1. A pair whose
            // integer part lies more than one pixel past any edge ends the sample with
            // NotFoundException.
            if (pointX < -1 || pointX > width || pointY < -1 || pointY > height) {
                throw NotFoundException.getNotFoundInstance()
            }
            nudged = false
            if (pointX == -1) {
                points[offset] = 0.0f
                nudged = true
            } else if (pointX == width) {
                points[offset] = (width - 1).toFloat()
                nudged = true
            }
            if (pointY == -1) {
                points[offset + 1] = 0.0f
                nudged = true
            } else if (pointY == height) {
                points[offset + 1] = (height - 1).toFloat()
                nudged = true
            }
            offset += 2
        }
        // The same correction runs again from the last pair backward. Runs of edge points at both
        // ends of the row are handled this way, while interior points are left to the bounds check
        // during the read.
        nudged = true
        offset = max - 2
        while (offset >= 0 && nudged) {
            val pointX = points[offset].toInt()
            val pointY = points[offset + 1].toInt()
            if (pointX < -1 || pointX > width || pointY < -1 || pointY > height) {
                throw NotFoundException.getNotFoundInstance()
            }
            nudged = false
            if (pointX == -1) {
                points[offset] = 0.0f
                nudged = true
            } else if (pointX == width) {
                points[offset] = (width - 1).toFloat()
                nudged = true
            }
            if (pointY == -1) {
                points[offset + 1] = 0.0f
                nudged = true
            } else if (pointY == height) {
                points[offset + 1] = (height - 1).toFloat()
                nudged = true
            }
            offset -= 2
        }

        // Interior points that were never nudged can still fall outside the image; the index
        // exception this raises is turned into NotFoundException below.
        try {
            x = 0
            while (x < max) {
                if (image.get(
                        points[x].toInt(),
                        points[x + 1].toInt()
                    )
                ) {
                    // Black(-ish) pixel
                    bits.set(x / 2, y)
                }
                x += 2
            }
        } catch (aioobe: ArrayIndexOutOfBoundsException) {
            // A point outside the image means the transform cannot be used
            throw NotFoundException.getNotFoundInstance()
        }

    }
    return bits
}

/**
 * Shows a tooltip holding a string resource next to this view and returns its controller. The
 * caller keeps the controller and passes it back as previous on the next call.
 */
fun StatusTooltipImageView.showTooltipRes(
    previous: TooltipController?,
    @StringRes text: Int,
    lifecycleOwner: LifecycleOwner?,
    placement: PopupPlacement,
    verticalOffsetDp: Int,
    onClick: () -> Unit,
    onDismiss: () -> Unit
): TooltipController {
    // Dismissing the earlier controller first keeps at most one tooltip from these calls on
    // screen.
    previous?.dismiss()
    // The layout binding is inflated fresh on every call, so each tooltip owns its own content
    // view.
    val binding = TooltipStatusLayoutBinding.inflate(LayoutInflater.from(context))
    binding.statusText.setText(text)
    return TooltipController(
        context = context,
        view = binding.root,
        config = TooltipConfig(
            placement = placement,
            arrowPositionRules = PopupAlignment.ALIGN_ANCHOR,
            maxWidthPx = 220.dp,
            marginStartPx = 8.dp,
            marginTopPx = 8.dp,
            marginEndPx = 8.dp,
            marginBottomPx = 8.dp,
            arrowWidthPx = 15.dp,
            arrowHeightPx = 10.dp,
            arrowPaddingPx = 2.dp,
            shadowInsetPx = 12.dp,
            verticalOffsetPx = verticalOffsetDp.dp,
            horizontalOffsetPx = 0.dp,
            onTooltipClickListener = { onClick() },
            onDismissListener = { onDismiss() }
        )
    ).also {
        // With an owner, the controller is added as an observer of the owner's lifecycle before it
        // is shown. Without one, nothing ties it to a lifecycle, and the caller has to dismiss it.
        lifecycleOwner?.lifecycle?.addObserver(it)
        it.show(this)
    }
}

/**
 * Works like showTooltipRes but takes ready text as a CharSequence instead of a string resource;
 * every layout value is the same.
 */
fun StatusTooltipImageView.showTooltipText(
    previous: TooltipController?,
    text: CharSequence,
    lifecycleOwner: LifecycleOwner?,
    placement: PopupPlacement,
    verticalOffsetDp: Int,
    onClick: () -> Unit,
    onDismiss: () -> Unit
): TooltipController {
    previous?.dismiss()
    val binding = TooltipStatusLayoutBinding.inflate(LayoutInflater.from(context))
    binding.statusText.text = text
    return TooltipController(
        context = context,
        view = binding.root,
        config = TooltipConfig(
            placement = placement,
            arrowPositionRules = PopupAlignment.ALIGN_ANCHOR,
            maxWidthPx = 220.dp,
            marginStartPx = 8.dp,
            marginTopPx = 8.dp,
            marginEndPx = 8.dp,
            marginBottomPx = 8.dp,
            arrowWidthPx = 15.dp,
            arrowHeightPx = 10.dp,
            arrowPaddingPx = 2.dp,
            shadowInsetPx = 12.dp,
            verticalOffsetPx = verticalOffsetDp.dp,
            horizontalOffsetPx = 0.dp,
            onTooltipClickListener = { onClick() },
            onDismissListener = { onDismiss() }
        )
    ).also {
        lifecycleOwner?.lifecycle?.addObserver(it)
        it.show(this)
    }
}

/**
 * Reports whether a child's size is known without measuring in at least one direction. FIXED and
 * WRAP_CONTENT always count; MATCH_PARENT counts only when the parent in that direction is not
 * WRAP_CONTENT.
 */
fun isDimensionResolved(
    parentHorizontal: DimensionBehaviour,
    parentVertical: DimensionBehaviour,
    childHorizontal: DimensionBehaviour,
    childVertical: DimensionBehaviour,
): Boolean {
    val horizontalResolved = (
            childHorizontal == DimensionBehaviour.FIXED ||
                    childHorizontal == DimensionBehaviour.WRAP_CONTENT ||
                    childHorizontal == DimensionBehaviour.MATCH_PARENT && parentHorizontal != DimensionBehaviour.WRAP_CONTENT
            )
    val verticalResolved = (
            childVertical == DimensionBehaviour.FIXED ||
                    childVertical == DimensionBehaviour.WRAP_CONTENT ||
                    childVertical == DimensionBehaviour.MATCH_PARENT && parentVertical != DimensionBehaviour.WRAP_CONTENT
            )
    // Either direction is enough on its own: a child that is FIXED horizontally and
    // MATCH_CONSTRAINT vertically gives true.
    return horizontalResolved || verticalResolved
}

/**
 * Tries to size a container by splitting its children into separate groups for each direction. It
 * returns false early when any child fails isDimensionResolved or is a Placeholder, and again when
 * at most one group forms. Otherwise, for each WRAP_CONTENT direction, the largest measured group
 * fixes the container's size; true means at least one size was set.
 */
fun applyWidgetOptimizations(
    container: ConstraintWidgetContainer,
    measurer: Measurer,
): Boolean {
    val children = container.children
    val system = container.system
    val dimensions = container.mListDimensionBehaviors
    // all stops at the first failing child, and an empty child list passes the check.
    val optimizingValid = children.all {
        isDimensionResolved(
            dimensions[0],
            dimensions[1],
            it.mListDimensionBehaviors[0],
            it.mListDimensionBehaviors[1],
        ) && it !is Placeholder
    }
    if (!optimizingValid) return false
    val horizontalGuidelines = mutableListOf<Guideline>()
    val verticalGuidelines = mutableListOf<Guideline>()
    val horizontalBarriers = mutableListOf<HelperWidget>()
    val verticalBarriers = mutableListOf<HelperWidget>()
    val horizontalIndependent = mutableListOf<ConstraintWidget>()
    val verticalIndependent = mutableListOf<ConstraintWidget>()
    children.forEach { widget ->
        val dimensionsResolved = isDimensionResolved(
            dimensions[0],
            dimensions[1],
            widget.mListDimensionBehaviors[0],
            widget.mListDimensionBehaviors[1],
        )
        // A child whose size is not yet known is measured here, before grouping, with the
        // container's measure counter.
        if (!dimensionsResolved) {
            ConstraintWidgetContainer.measure(0, widget, measurer, container.mMeasure, BasicMeasure.Measure.SELF_DIMENSIONS)
        }

        val isGuideline = widget is Guideline
        if (widget is Guideline) {
            if (widget.orientation == 0) {
                horizontalGuidelines += widget
            }
            if (widget.orientation == 1) {
                verticalGuidelines += widget
            }
        }
        // A barrier goes to the list that matches its orientation. Any other helper widget goes
        // into both lists, so it is grouped in each direction.
        if (widget is HelperWidget) {
            if (widget is Barrier) {
                if (widget.orientation == 0) {
                    horizontalBarriers += widget
                }
                if (widget.orientation == 1) {
                    verticalBarriers += widget
                }
            } else {
                horizontalBarriers += widget
                verticalBarriers += widget
            }
        }
        // A widget with neither horizontal anchor connected is free horizontally and later seeds
        // its own group. Guidelines and barriers are left out because they are grouped from their
        // own lists.
        if (widget.mLeft.target == null
            && widget.mRight.target == null
            && !isGuideline
            && widget !is Barrier
        ) {
            horizontalIndependent += widget
        }
        if (widget.mTop.target == null
            && widget.mBottom.target == null
            && widget.mBaseline.target == null
            && !isGuideline
            && widget !is Barrier
        ) {
            verticalIndependent += widget
        }
    }
    // The seeding order matters. resolveGroup adds each widget and passes the group on through its
    // anchors, so a later seed that already carries a group id reuses that group instead of
    // creating a new one.
    val groups = ArrayList<WidgetGroup>()
    val rootId = 0

    // Horizontal pass, orientation 0: vertical guidelines first, then helper widgets, then widgets
    // attached to the container's left, right and centre anchors, and finally the free widgets.
    verticalGuidelines.forEach {
        resolveGroup(
            widget = it,
            orientation = rootId,
            groups = groups,
            currentGroup = null
        )
    }
    // For a helper, the returned group is also given to the helper's addToGroup and then to
    // mergeInto with the group list.
    horizontalBarriers.forEach { widget ->
        val group = resolveGroup(widget, rootId, groups, null)
        widget.addDependents(groups, rootId, group)
        group.cleanup(groups)
    }
    container.getAnchor(ConstraintAnchor.Type.LEFT).dependents.orEmpty().forEach { dependent ->
        resolveGroup(
            widget = dependent.owner,
            orientation = rootId,
            groups = groups,
            currentGroup = null
        )
    }
    container.getAnchor(ConstraintAnchor.Type.RIGHT).dependents.orEmpty().forEach { dependent ->
        resolveGroup(
            widget = dependent.owner,
            orientation = rootId,
            groups = groups,
            currentGroup = null
        )
    }
    container.getAnchor(ConstraintAnchor.Type.CENTER).dependents.orEmpty().forEach { dependent ->
        resolveGroup(
            widget = dependent.owner,
            orientation = rootId,
            groups = groups,
            currentGroup = null
        )
    }
    horizontalIndependent.forEach { widget ->
        resolveGroup(widget, rootId, groups, null)
    }
    // The vertical pass, orientation 1, mirrors the horizontal one, using the top, baseline,
    // bottom and centre anchors.
    val verticalId = 1

    horizontalGuidelines.forEach {
        resolveGroup(
            widget = it,
            orientation = verticalId,
            groups = groups,
            currentGroup = null
        )
    }
    verticalBarriers.forEach { widget ->
        val group = resolveGroup(widget, verticalId, groups, null)
        widget.addDependents(groups, verticalId, group)
        group.cleanup(groups)
    }
    container.getAnchor(ConstraintAnchor.Type.TOP).dependents.orEmpty().forEach { dependent ->
        resolveGroup(
            widget = dependent.owner,
            orientation = verticalId,
            groups = groups,
            currentGroup = null
        )
    }
    container.getAnchor(ConstraintAnchor.Type.BASELINE).dependents.orEmpty().forEach { dependent ->
        resolveGroup(
            widget = dependent.owner,
            orientation = verticalId,
            groups = groups,
            currentGroup = null
        )
    }
    container.getAnchor(ConstraintAnchor.Type.BOTTOM).dependents.orEmpty().forEach { dependent ->
        resolveGroup(
            widget = dependent.owner,
            orientation = verticalId,
            groups = groups,
            currentGroup = null
        )
    }
    container.getAnchor(ConstraintAnchor.Type.CENTER).dependents.orEmpty().forEach { dependent ->
        resolveGroup(
            widget = dependent.owner,
            orientation = verticalId,
            groups = groups,
            currentGroup = null
        )
    }
    verticalIndependent.forEach { widget ->
        resolveGroup(widget, verticalId, groups, null)
    }
    // A widget that is MATCH_CONSTRAINT in both directions ties its two groups together. merge is
    // called on the horizontal group with the vertical one; the vertical group is kept and marked,
    // and the horizontal group is removed from the list.
    children.forEach { widget ->
        val behavior = widget.mListDimensionBehaviors
        val match = behavior[0] == DimensionBehaviour.MATCH_CONSTRAINT &&
                behavior[1] == DimensionBehaviour.MATCH_CONSTRAINT

        if (match) {
            val horizontal = groups.firstOrNull { it.id == widget.horizontalGroup }
            val vertical = groups.firstOrNull { it.id == widget.verticalGroup }
            if (horizontal != null && vertical != null) {
                horizontal.moveTo(rootId, vertical)
                // 2 marks a group that spans both orientations
                vertical.orientation = 2
                groups.remove(horizontal)
            }
        }
    }


    // A single group, or none, leaves the container untouched and reports false.
    if (groups.size <= 1) return false

    var horizontalGroup: WidgetGroup? = null
    // Groups marked vertical-only are skipped, and the widest remaining group wins. Widths of 80
    // and 120 give 120, and the container becomes FIXED at 120. If every group measures 0, no
    // group is chosen and the width stays WRAP_CONTENT.
    if (dimensions[0] == DimensionBehaviour.WRAP_CONTENT) {
        var width = 0
        groups.forEach { group ->
            if (group.orientation == 1) return@forEach
            val measured = group.measureWrap(system, rootId)
            if (measured > width) {
                horizontalGroup = group
                width = measured
            }
        }
        if (horizontalGroup != null) {
            container.setHorizontalDimensionBehaviour(DimensionBehaviour.FIXED)
            container.setWidth(width)
        }
    }
    var verticalGroup: WidgetGroup? = null
    // Height follows the same steps as width, skipping groups marked horizontal-only.
    if (dimensions[1] == DimensionBehaviour.WRAP_CONTENT) {
        var height = 0
        groups.forEach { group ->
            if (group.orientation == 0) return@forEach
            val measured = group.measureWrap(system, verticalId)
            if (measured > height) {
                verticalGroup = group
                height = measured
            }
        }
        if (verticalGroup != null) {
            container.setVerticalDimensionBehaviour(DimensionBehaviour.FIXED)
            container.setHeight(height)
        }
    }
    return horizontalGroup != null || verticalGroup != null
}

/**
 * Builds a support chat message of the "ticket" kind at the given time; the first field is a
 * single space and the last is null.
 */
fun createTicketMessage(time: Long, msg: String?): SupportChatMessage {
    return SupportChatMessage(
        " ",
        time,
        msg.orEmpty(),
        "ticket",
        null
    )
}

/**
 * Adds all elements with Int arithmetic, so a large sum wraps past Int.MAX_VALUE; an empty array
 * gives 0.
 */
fun IntArray.sumOf(): Int {
    return this.sum()
}

/**
 * Builds a schedule caption from the days text, or the every-day string when days is null or
 * empty, followed by one time or a time range from parseTimeRange.
 */
fun formatScheduleLabel(
    context: Context,
    days: String?,
    time: String?,
    repeat: Long,
): String {
    val range = parseTimeRange(repeat, time)
    val allDayText = context.getString(R.string.every_day)
    val exactPattern = context.getString(R.string.script_time_caption_exact)
    val rangePattern = context.getString(R.string.script_time_caption_range)

    val daysText = days.takeUnless { it.isNullOrEmpty() } ?: allDayText
    // When time is null or cannot be parsed, the caption is only the days text.
    if (range == null) return daysText

    val to = range.to
    val from = range.from

    val fromText = formatTime(from)
    // A repeat of 1 or less gives equal ends, so the exact pattern gets one time, such as "08:30".
    // Otherwise the range pattern gets both ends, such as "08:30" and "10:00" for a repeat of 90.
    return if (from == to) {
        exactPattern.format(daysText, fromText)
    } else {
        rangePattern.format(daysText, fromText, formatTime(to))
    }
}

/**
 * Zero-pads hour and minute, so 9:05 becomes "09:05"; seconds are dropped.
 */
fun formatTime(time: LocalTime): String {
    return String.format("%02d:%02d", time.hour, time.minute)
}

/**
 * Maps the API camera entity onto CameraSettings. Missing values become empty strings, empty
 * collections or default objects, so most fields of the result are non-null.
 */
fun CameraCommon.toCameraSettings(): CameraSettings {
    // The analytics areas carry the configured lines and polygons, the current line-cross and
    // perimeter sensitivity states, and the ranges the camera reports. The states fall back to "1"
    // and "2" when absent, a missing ranges object becomes that type's default, and a line without
    // a mode is treated as CONTACT.
    val cameraAnalyticsAreas = CameraAnalyticsAreas(
        lineCrossLines.orEmpty().map { line ->
            CameraLineFacts(
                line.id,
                line.mode ?: LineMode.CONTACT.value,
                line.x0,
                line.y0,
                line.x1,
                line.y1,
                line.name
            )
        },
        perimeterPolys.orEmpty().map { polys ->
            PerimeterZone(
                polys.id,
                polys.name,
                polys.mode,
                polys.vertices.map { vertex -> PerimeterVertex(vertex.x, vertex.y) }
            )
        },
        states!![ECameraAbility.CHANGE_LINECROSS_SENSE.state] ?: "1",
        states!![ECameraAbility.CHANGE_PERIMETER_SENSE.state] ?: "2",
        lineCrossRanges?.let { ranges ->
            LineCrossLimits(
                ranges.sense?.let { SenseRange(it.min, it.max) } ?: SenseRange(),
                ranges.maxLines,
                ranges.mode
            )
        } ?: LineCrossLimits(),
        perimeterRanges?.let { ranges ->
            PerimeterLimits(
                ranges.sense?.let { SenseRange(it.min, it.max) } ?: SenseRange(),
                ranges.maxRegions,
                ranges.maxVertices,
                ranges.mode
            )
        } ?: PerimeterLimits(),
        personRanges = personRanges?.let { ranges ->
            PersonRanges2(
                ranges.maxLines,
                ranges.maxRegions,
                ranges.maxVertices,
                ranges.lineMode.takeIf { it.isNotEmpty() },
                ranges.polyMode.takeIf { it.isNotEmpty() },
                ranges.sense?.let { SenseRange(it.min, it.max) }
            )
        } ?: PersonRanges2(),
    )
    // Abilities keep their keys. A null ability becomes a default CameraAbilityInfo, and a missing
    // type, values list or options list becomes empty.
    return CameraSettings(
        abilities = (abilities ?: emptyMap()).mapValues {
            val value = it.value
            if (value == null) {
                CameraAbilityInfo()
            } else {
                CameraAbilityInfo(
                    value.currentValue ?: "",
                    value.min,
                    value.max,
                    (value.values ?: emptyList<Any>()).filterNotNull(),
                    (value.availableValues ?: emptyList<Any>()).filterNotNull(),
                    value.availableMin,
                    value.availableMax,
                    value.isControlAllowed
                )
            }
        },
        stateValues = (states ?: emptyMap()).toMap(),
        cameraId = id.orEmpty(),
        title = title.orEmpty(),
        imageUrl = imageUrlString,
        deviceLocation = deviceLocation.orEmpty(),
        available = isOnline,
        enabled = isCameraOn,
        initialPatrolSpotSet = patrolSpots.any { it.id == "1" },
        finalPatrolSpotSet = patrolSpots.any { it.id == "2" },
        senseRanges = buildMap {
            // Only ranges that are present are added, because putSenseValue skips null values.
            putSenseValue("CHANGE_PERSON_SENSE", personRanges?.sense)
            putSenseValue("CHANGE_LINECROSS_SENSE", lineCrossRanges?.sense)
            putSenseValue("CHANGE_PERIMETER_SENSE", perimeterRanges?.sense)
        },
        version = version.orEmpty(),
        recording = hasEventRecording(),
        cloudSdRecording = recordLocation == RecordLocationStatus.SD,
        recordLocationName = recordLocation?.name.orEmpty(),
        hasAnalytics = hasAbility(ECameraAbility.CHANGE_LINECROSS_ON_OFF.name) ||
                hasAbility(ECameraAbility.CHANGE_PERIMETER_ON_OFF.name) ||
                hasAbility(ECameraAbility.CHANGE_DETECTION_ON_OFF.name) ||
                hasAbility(ECameraAbility.CHANGE_PERSON_ON_OFF.name) ||
                hasAbility(ECameraAbility.CHANGE_SABOTAGE_ON_OFF.name) ||
                hasAbility(ECameraAbility.CHANGE_SOUND_DETECTION_MODE.name) ||
                hasAbility(ECameraAbility.CHANGE_PATROL_ON_OFF.name),
        supportsReset = hasAbility(ECameraAbility.RESET_CAMERA_STATES.name),
        schedule = run {
            // The scheduler state key depends on where the camera records and on the firmware
            // check. A camera that is not recording locally, when isNewFirmware is false, reads
            // the EVI scheduler record; every other camera reads the regular scheduler record.
            val schedulerRaw = if (recordLocation != RecordLocationStatus.SD && !SslSocketFactoryProvider.deviceSettings.isNewFirmware()) {
                states!![ECameraAbility.CHANGE_EVI_SCHEDULER_RECORD.state]
            } else {
                states!![ECameraAbility.CHANGE_SCHEDULER_RECORD.state]
            }
            // A missing state gives an empty scheduler. JSON that Gson parses to null, such as an
            // empty string, also falls back to an empty one.
            val recordScheduler = if (schedulerRaw == null) {
                CameraRecordScheduler()
            } else {
                Gson().fromJson(schedulerRaw, CameraRecordScheduler::class.java) ?: CameraRecordScheduler()
            }

            // A scheduler with no intervals on any day gives the default CameraSchedule.
            if (recordScheduler.allDays.all { it.isEmpty() }) {
                CameraSchedule()
            } else {
                // Start and end both come from the first interval of the first non-empty day, so
                // intervals on other days, or later in that day, do not affect the times. Each
                // spot is a pair passed unchanged into ScheduleTime.
                val beginSpot = recordScheduler.allDays
                    .firstOrNull { it.isNotEmpty() }
                    ?.first()
                    ?.fromTime
                    ?: android.util.Pair(0, 0)
                val endSpot = recordScheduler.allDays
                    .firstOrNull { it.isNotEmpty() }
                    ?.first()
                    ?.toTime
                    ?: android.util.Pair(0, 0)
                // The days are the indices of the non-empty day lists: if only entries 1 and 3
                // hold intervals, days is {1, 3}.
                CameraSchedule(
                    days = recordScheduler.allDays.indices
                        .filterNot { recordScheduler.allDays[it].isEmpty() }
                        .toSet(),
                    from = ScheduleTime(beginSpot.first, beginSpot.second),
                    to = ScheduleTime(endSpot.first, endSpot.second)
                )
            }
        },
        dvrDepth = dvrDepth,
        dvrEventLifetime = streamInfo.dvrEventLifetime,
        recordModeName = cacheMode?.name.orEmpty(),
        sdCardMissing = sdStatus != SDStatus.MOUNTED && sdStatus != SDStatus.UNMOUNTED,
        sdCardStatusName = sdStatus?.name.orEmpty(),
        hasLines = !lineCrossLines.isNullOrEmpty(),
        hasPerimeter = !perimeterPolys.isNullOrEmpty(),
        analyticsAreas = cameraAnalyticsAreas
    )
}

/**
Formats the color as "rgba(red,green,blue,alpha)" with alpha in 0..1, always using Locale.US.
 */
fun Int.colorToRgba(): String = String.format(
    Locale.US,
    "rgba(%d,%d,%d,%.3f)",
    Color.red(this), Color.green(this), Color.blue(this), Color.alpha(this) / 255.0)

/**
 * Copies the storage figures every subtype shares. sdStatus is filled only for an SdCardInfo and
 * videoserverUsbMedia only for a UsbMedia; each is empty for any other subtype.
 */
fun SdCardBase.toSdCardState(): CameraStorageInfo = CameraStorageInfo(
    percentUsage = percentUsage,
    regularRecordingLength = regularRecordingLength,
    eventsRecordingLength = eventsRecordingLength,
    freeSpace = freeSpace,
    totalSpace = totalSpace,
    sdStatus = (this as? SdCardInfo)?.sdStatus?.name.orEmpty(),
    videoserverUsbMedia = (this as? UsbMedia)?.videoserverUsbMedia.orEmpty()
)

/**
 * Returns the items that are not in exclude, in their original order, each as a ModeOption whose
 * two fields hold the same string. Duplicates in items are kept.
 */
fun excludeItems(
    exclude: ArrayList<String>,
    items: List<String>
): ArrayList<ModeOption> {
    return items
        .filterNot { it in exclude }
        .mapTo(ArrayList(items.size)) { ModeOption(it, it) }
}

/**
 * Shows or hides the bottom view, with an optional 200 ms fade.
 */
internal fun AnalyticShadowSwitch.setVisibilityAnimated(
    isVisible: Boolean,
    withAnimation: Boolean,
) {
    val view = binding.containerAnalytic
    // Nothing happens when the view already matches the request, so repeated calls do not restart
    // a transition.
    if ((view.visibility == View.VISIBLE) != isVisible) {
        // A transition starts only once the switch has been laid out, so a state set during setup
        // is applied at once. The parent, when it is a ViewGroup, is used as the transition root.
        if (withAnimation && isLaidOut) {
            val root = parent as? ViewGroup ?: this
            TransitionManager.beginDelayedTransition(
                root,
                Fade().setDuration(200L)
            )
        }
        // Hiding uses GONE, so the view also stops taking up layout space.
        view.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}

/**
 * Builds a pending intent that opens the camera details screen for one camera, on top of the main
 * screen.
 */
fun createCameraPendingIntent(context: Context, cameraId: String, action: String): PendingIntent {
    // Clearing the sign bit keeps the request code non-negative: a hashCode of -5 becomes
    // 2147483643. Equal camera ids give equal codes, so FLAG_UPDATE_CURRENT refreshes the existing
    // pending intent for that camera.
    val requestCode = cameraId.hashCode() and Int.MAX_VALUE
    val mainIntent = Intent(context, MainActivity::class.java)
    val cameraIntent = Intent(
        context, CameraDetailsActivity::class.java
    ).apply {
        this.action = action
        putExtra("camera_id", cameraId)
        addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
        )
    }
    val intentList = ArrayList<Intent>()
    intentList.add(mainIntent)
    intentList.add(cameraIntent)
    check(intentList.isNotEmpty()) { "No intents added to TaskStackBuilder; cannot getPendingIntent" }
    val intents = intentList.toTypedArray()
    // The first activity starts a fresh task so the back stack is main screen -> camera details
    intents[0] = Intent(intents[0]).addFlags(
        Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TASK or
                Intent.FLAG_ACTIVITY_TASK_ON_HOME
    )
    // FLAG_IMMUTABLE keeps the sender from filling in the intents, and checkNotNull turns a null
    // result into an IllegalStateException.
    return checkNotNull(
        PendingIntent.getActivities(
            context,
            requestCode,
            intents,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            null
        )
    )
}

/**
 * Picks the text colour and a flag for a guard row: critical for ALARM, warning for NOT_READY and
 * secondary otherwise. The flag is true only for IN_PROCESS.
 */
fun GuardModel.getGuardColorRes(): DeviceRowVisual =
    when (guardStatusCode) {
        EStatusCode.ALARM -> DeviceRowVisual(
            R.color.text_critical,
            false
        )
        EStatusCode.NOT_READY -> DeviceRowVisual(
            R.color.text_warning,
            false
        )
        EStatusCode.IN_PROCESS -> DeviceRowVisual(
            R.color.text_secondary,
            true
        )
        else -> DeviceRowVisual(
            R.color.text_secondary,
            false
        )
    }

/**
 * Builds the guard status line in a fixed order of priority: a break-in time for alarms, then the
 * server message, then a fixed string for the status code.
 */
fun GuardModel.getGuardStatusText(context: Context): String {
    return buildString {
        // timeBreakIn is in seconds and is multiplied by 1000 for Date. Time and day are formatted
        // in the default locale and time zone. A zero timeBreakIn, or any status other than ALARM,
        // skips this step.
        if (timeBreakIn != 0L && guardStatusCode == EStatusCode.ALARM) {
            val millisMode = timeBreakIn * 1_000
            val date = Date(millisMode)
            val time = SimpleDateFormat("HH:mm", Locale.getDefault())
                .format(date)
            val day = SimpleDateFormat("d MMM", Locale.getDefault())
                .format(date)
            append(context.getString(R.string.guard_break_in_at, time, day))
        }
        // Once the break-in text is written, nothing else is appended.
        if (isNotEmpty()) return@buildString
        // A non-empty message takes the place of the generic status text.
        if (guardStatusMessage.isNotEmpty()) {
            append(guardStatusMessage)
            return@buildString
        }
        // Status codes not listed here give an empty result.
        append(
            when (guardStatusCode) {
                EStatusCode.ARMED -> context.getString(R.string.set_on_guard)
                EStatusCode.ALARM -> context.getString(R.string.guard_alarm)
                EStatusCode.ERROR -> context.getString(R.string.guard_error)
                EStatusCode.NOT_READY -> context.getString(R.string.guard_not_ready)
                EStatusCode.IN_PROCESS -> context.getString(R.string.guard_status_arming)
                EStatusCode.EXCLUDE -> context.getString(R.string.excluded_from_guard)
                else -> ""
            }
        )
    }
}

/**
 * Euclidean distance, computed in Double and returned as Float: the points (0,0) and (3,4) are 5
 * apart.
 */
fun distanceF(
    x: Float,
    y: Float,
    otherX: Float,
    otherY: Float,
): Float {
    val xDiff = (x - otherX).toDouble()
    val yDiff = (y - otherY).toDouble()
    return sqrt(yDiff * yDiff + xDiff * xDiff).toFloat()
}


/**
 * Integer form of distanceF. Each coordinate difference is taken in Int before it is widened to
 * Double.
 */
fun distanceI(
    x: Int,
    y: Int,
    otherX: Int,
    otherY: Int,
): Float {
    val xDiff = (x - otherX).toDouble()
    val yDiff = (y - otherY).toDouble()
    return sqrt(yDiff * yDiff + xDiff * xDiff).toFloat()
}

/**
 * Puts widget into a group for one orientation and returns that group. A widget that already has a
 * group id joins that group, and currentGroup is merged into it. Otherwise the widget reuses the
 * group of a helper's first grouped child, or a new group is created. A newly added widget then
 * passes the group on through its anchors.
 */
fun resolveGroup(
    widget: ConstraintWidget,
    orientation: Int,
    groups: ArrayList<WidgetGroup>,
    currentGroup: WidgetGroup?,
): WidgetGroup {
    var group: WidgetGroup? = currentGroup
    // Group ids are kept separately for each orientation, and -1 means the widget has not been
    // grouped yet.
    val groupId = if (orientation == 0) {
        widget.horizontalGroup
    } else {
        widget.verticalGroup
    }
    // When the widget belongs to a group other than currentGroup, that group is looked up by id.
    // If currentGroup was given, it is merged into the found group and removed from the list, so
    // the two become one.
    if (groupId != -1 && (group == null || groupId != group.id)) {
        for (index in 0 until groups.size) {
            val target = groups[index]
            if (target.id == groupId) {
                if (group != null) {
                    group.moveTo(orientation, target)
                    groups.remove(group)
                }
                group = target
                break
            }
        }
    } else if (groupId != -1) {
        // The widget already sits in currentGroup, so no further work is needed.
        return group!!
    }
    // No existing group was found. A helper widget checks its referenced widgets, up to
    // widgetCount, and uses the group of the first one already grouped in this orientation.
    if (group == null) {
        val groupIdOfFirstWidget = when (widget) {
            is HelperWidget -> {
                widget.mWidgets.take(widget.mWidgetsCount)
                    .firstOrNull { inner ->
                        (orientation == 0 && inner.horizontalGroup != -1) ||
                                (orientation == 1 && inner.verticalGroup != -1)
                    }
                    ?.let { inner ->
                        if (orientation == 0) {
                            inner.horizontalGroup
                        } else {
                            inner.verticalGroup
                        }
                    }
                    ?: -1
            }
            else -> -1
        }
        if (groupIdOfFirstWidget != -1) {
            group = groups.firstOrNull { it.id == groupIdOfFirstWidget }
        }
        if (group == null) {
            // A new group takes the next id from the shared counter, so ids stay unique across
            // calls and are never reused.
            group = WidgetGroup(orientation)
        }
        groups += group
    }
    val id = group!!.id
    // Anchor propagation runs only when addWidget reports true.
    if (group.add(widget)) {
        // the widget has been added successfully.
        if (widget is Guideline) {
            // A guideline's own anchor is grouped in the orientation opposite to the guideline's:
            // orientation 0 uses 1, and 1 uses 0.
            val anchor = widget.anchor
            val orientationAlt = if (widget.orientation == 0) 1 else 0
            anchor.findDependents(
                orientationAlt,
                groups,
                group
            )
        }
        // Horizontal grouping records the id and follows the left and right anchors; vertical
        // grouping follows top, baseline and bottom. Both follow the centre anchor.
        if (orientation == 0) {
            widget.horizontalGroup = id
            widget.mLeft.findDependents(
                orientation,
                groups,
                group
            )
            widget.mRight.findDependents(
                orientation,
                groups,
                group
            )
        } else {
            widget.verticalGroup = id
            widget.mTop.findDependents(orientation, groups, group)
            widget.mBaseline.findDependents(orientation, groups, group)
            widget.mBottom.findDependents(orientation, groups, group)
        }
        widget.mCenter.findDependents(orientation, groups, group)
    }
    return group
}

/**
 * Builds an .mp4 name from fileName with its path separators replaced, or from a timestamp when
 * fileName is blank.
 */
fun buildRecordFileName(fileName: String, time: Long, recordKey: String): String {
    var result = fileName.trim()
    // Both kinds of separator become underscores, so "a/b" becomes "a_b" and the result is a
    // single name segment.
    result = result.replace('/', '_')
    result = result.replace('\\', '_')
    if (result.isEmpty()) {
        val part = recordKey.trim()
        // The text after the last underscore of recordKey is tried as a timestamp, so "cam_42"
        // gives 42. A key with no underscore is parsed as a whole.
        val token = part.substringAfterLast('_')
        val timestamp = token.toLongOrNull()
        result = if (timestamp != null && timestamp > 0) {
            buildRecordName(timestamp, dvr = true)
        } else {
            // When the key holds no positive timestamp, time is treated as seconds and scaled to
            // milliseconds.
            buildRecordName(time * 1000L, dvr = true)
        }
    }

    if (result.endsWith(".mp4", ignoreCase = true)) {
        return result
    }

    return "$result.mp4"
}


/**
 * Takes the last path segment, accepting both kinds of separator, drops its last extension and
 * appends .mp4: "/sd/rec/evt-1.avi" gives "evt-1.mp4".
 */
fun fileNameOf(path: String?): String? {
    val fullPath = path?.trim().orEmpty()
    if (fullPath.isEmpty()) {
        return null
    }

    var name = fullPath.substringAfterLast('/')
    name = name.substringAfterLast('\\')
    // substringBeforeLast returns the whole name when there is no dot, and ifEmpty keeps the name
    // when the dot is its first character, so ".mp4" stays ".mp4".
    name = name.substringBeforeLast('.').ifEmpty { name }

    if (name.isNotEmpty()) {
        return if (name.endsWith(".mp4", ignoreCase = true)) {
            name
        } else {
            "$name.mp4"
        }
    }

    // Only a path that ends in a separator reaches this point, with an empty name.
    return null
}

/**
 * Builds a name from a dvr or evt prefix, then the UTC date as yyyyMMdd, a dash and the time as
 * HHmmss, followed by .mp4.
 */
fun buildRecordName(time: Long, dvr: Boolean): String {
    val prefix = if (dvr) "dvr" else "evt"
    // A new formatter on each call, with Locale.US and UTC, gives the same digits and the same
    // name on every device.
    val sdf = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
    // Microsecond timestamps are reduced to milliseconds
    val millis = if (time >= 1_000_000_000_000_000L) {
        time / 1000L
    } else {
        time
    }

    return "$prefix-${sdf.format(Date(millis))}.mp4"
}

/**
 * Chooses the guard icon from the status code. For IN_PROCESS it also compares the status text
 * with two fixed phrases per icon, ignoring case; a null text matches none of them.
 */
@DrawableRes
fun guardStatusIcon(statusCode: EStatusCode?, text: String?): Int =
    when (statusCode) {
        EStatusCode.ALARM -> R.drawable.img_guard_break
        EStatusCode.ERROR, EStatusCode.NOT_READY -> R.drawable.img_guard_warning
        EStatusCode.ARMED -> R.drawable.img_guard_ok
        EStatusCode.IN_PROCESS -> when {
            (text.equals("Процесс перепостановки охраны", true)
                    || text.equals("Идет перепостановка на охрану...", true)) ->
                R.drawable.img_guard_break

            (text.equals("Процесс снятия с охраны", true)
                    || text.equals("Снятие с охраны...", true)) ->
                R.drawable.img_guard_ok

            else -> R.drawable.img_guard_empty
        }
        else -> R.drawable.img_guard_empty
    }

/**
 * true maps to Unavailable wrapping HouseStateLocal, and false maps to AbsentValue.
 */
fun Boolean.toOptional(): UpdateStatus =
    if (this) Unavailable(HouseStateLocal) else AbsentValue

/**
 * Inverse of toDisplayModeString that ignores case: "AUTO" gives AUTO, and unknown text gives
 * null.
 */
fun parseDisplayMode(value: String): ThemeMode? = when (value.lowercase()) {
    "on"   -> ThemeMode.NIGHT
    "off"  -> ThemeMode.DAY
    "auto" -> ThemeMode.AUTO
    else   -> null
}

/**
 * Each mode maps to exactly one string, so parseDisplayMode(toDisplayModeString(m)) returns m.
 */
fun toDisplayModeString(option: ThemeMode): String = when (option) {
    ThemeMode.NIGHT -> "on"
    ThemeMode.DAY   -> "off"
    ThemeMode.AUTO  -> "auto"
}

/**
 * Treats null, blank strings and empty maps, lists and arrays as empty. Every other value,
 * including an empty set or zero, counts as non-empty.
 */
fun Any?.isEmptyValue(): Boolean {
    // Strings are trimmed of every character up to the space code, so a string of tabs and
    // newlines is blank too.
    return when (this) {
        null -> true
        is String -> this.trim { it <= ' ' }.isEmpty()
        is Map<*, *> -> this.isEmpty()
        is List<*> -> this.isEmpty()
        is Array<*> -> this.isEmpty()
        else -> false
    }
}

/**
 * Gives the localized title of a line-crossing mode. Null gives an empty string, and an unknown
 * mode value is returned unchanged.
 */
fun lineModeTitle(resources: Resources, mode: String?): String {
    if (mode == null) return ""
    val lineMode = LineMode.entries.firstOrNull { it.value == mode } ?: return mode
    val titleRes = when (lineMode) {
        LineMode.CONTACT -> R.string.line_mode_contact
        LineMode.CW -> R.string.line_mode_cw
        LineMode.CCW -> R.string.line_mode_ccw
        LineMode.TWO_WAY -> R.string.line_mode_2way
    }
    return resources.getString(titleRes)
}

/**
 * Chooses the navigation action for adding a device. Local devices go to local authorization.
 * Types other than 15 and 21, when VersionUtils gives a number below 1.17 for version, go to one
 * of the process-adding flows; all other cases go to house creation.
 */
@IdRes
fun getAddingNavId(
    deviceType: Int,
    version: PlatformVersion?,
    isLocalDevice: Boolean,
    isNewProcess: Boolean,
): Int {
    if (isLocalDevice) return R.id.toAuthLocalCenterFragment

    if (deviceType != 15 && deviceType != 21 && !(VersionUtils.versionNumber(version) >= 1.17f)) {
        val protocol = when (deviceType) {
            0, 1, 3 -> DeviceProtocol.MQTT
            4 -> DeviceProtocol.Z_WAVE
            9 -> DeviceProtocol.ZIGBEE
            21, 12 -> DeviceProtocol.LOCAL_PLATFORM
            13 -> DeviceProtocol.MATTER
            15 -> DeviceProtocol.LOCAL_PLATFORM
            16 -> DeviceProtocol.MATTER
            17 -> DeviceProtocol.SMART_SPEAKER
            else -> null
        }
        // The newer flow needs both a known protocol for deviceType and isNewProcess, and every
        // other case falls back to the legacy flow. With isNewProcess set, type 4 gives the new
        // flow and type 2 the legacy one.
        if (protocol != null && isNewProcess) {
            return R.id.toSlProcessAdding
        }
        return R.id.toLegacySlProcessAdding
    }

    return R.id.toSlCreateHouse
}

/**
 * Gives the localized title of a perimeter mode. Null gives an empty string, and an unknown mode
 * value is returned unchanged.
 */
fun perimeterModeTitle(resources: Resources, mode: String?): String {
    if (mode == null) return ""
    val perimeterMode = PerimeterMode.entries.firstOrNull { it.value == mode } ?: return mode
    val titleRes = when (perimeterMode) {
        PerimeterMode.CONTACT -> R.string.perimeter_mode_contact
        PerimeterMode.INSIDE -> R.string.perimeter_mode_inside
        PerimeterMode.OUTSIDE -> R.string.perimeter_mode_outside
        PerimeterMode.TWO_WAY -> R.string.perimeter_mode_2way
    }
    return resources.getString(titleRes)
}

/**
 * Stores min and max as a SenseRange; a null value leaves the map unchanged.
 */
fun MutableMap<String, SenseRange>.putSenseValue(key: String, value: SenseValue?) {
    val hourRange = value?.let { SenseRange(it.min, it.max) } ?: return
    this.put(key, hourRange)
}

/**
 * Returns a property's range as a plain pair. The defaults are 0..99 for curtains and RGB lamps
 * and 0..254 otherwise; they are passed to getRange along with propertyKind, and its result is
 * returned.
 */
fun getPropertyRange(
    device: Device,
    propertyKind: String,
): Pair<Float, Float> {
    val min = 0f
    val defaultRange = if (device.isCurtain || device.isRgbLamp) min to 99f
    else min to 254f

    val range = device.getRange(propertyKind, defaultRange.first, defaultRange.second)
    return Pair(range.first, range.second)
}
