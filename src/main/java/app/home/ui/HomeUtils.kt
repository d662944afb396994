/*
 * Bundles unrelated helpers behind one abstract class. Subclasses supply margin, height, offset
 * and drag-decision values, while the companion holds static functions that Java can reach through
 * @JvmStatic. The companion covers argument checks, lenient message formatting, animation
 * grouping, grid-neighbour comparison, edge-to-edge activity setup, house lookup by cloud id,
 * guarded navigation, camera selection and assembling a house switch controller. The only shared
 * state is cloudHouseId, a volatile slot that is written under the companion's lock and read
 * without it. Most helpers are stateless and can be called in any order, but setupActivity
 * requires an activity that implements ActivityCallbacks.
 */
package app.home.ui

import api.connection.ApiContext
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.hardware.Camera
import android.os.Build
import android.os.Bundle
import android.os.Trace
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentContainerView
import api.connection.LocalCenterRepository
import androidx.navigation.NavController
import app.auth2.TunnelSourceHolder
import androidx.core.graphics.Insets
import app.session.ConnectionModeResolver
import app.auth2.ContextSwitcher
import api.connection.DiscoveryState
import app.house.HouseRepository
import holder.FragmentRef
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.HouseSwitcher
import logging.Logger3
import app.guard.GuardListAdapter
import app.camera.settings.TitleValidationResult
import org.koin.java.KoinJavaComponent
import app.device.ui.DeviceCategory
import app.device.ui.DeviceType
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixSwitchMaterial
import org.cyberix.android.iotapi.entity.device.DeviceStatus
import org.cyberix.android.iotapi.entity.house.GuardModel
import org.cyberix.android.iotapi.entity.house.HouseInfo
import app.ui.window.WindowBars
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import app.common.screen.ActivityCallbacks
import app.common.screen.ScreenActions
import app.common.screen.ScreenDefaults
import app.common.screen.WindowInsetsPadding
import java.util.logging.Level
import java.util.logging.Logger

/**
 * Every instance member is abstract, so subclasses supply all margin, height, offset and drag
 * answers. The companion never calls them, and its helpers work without an instance.
 */
public abstract class HomeUtils {
    public abstract fun setMarginEnd(params: ViewGroup.MarginLayoutParams, marginEnd: Int)

    public abstract fun setHorizontalMargins(params: ViewGroup.MarginLayoutParams, marginStart: Int, marginEnd: Int)

    public abstract fun getMarginStart(params: ViewGroup.MarginLayoutParams): Int

    public abstract fun getPercentForPosition(position: Int): Float

    public abstract fun getMarginEnd(params: ViewGroup.MarginLayoutParams): Int

    public abstract fun getMinHeight(): Int

    public abstract fun getMaxHeight(): Int

    public abstract fun getPaddingBottom(): Int

    public abstract fun getPaddingTop(): Int

    public abstract fun getViewTop(view: View): Int

    public abstract fun getScrollRange(scroll: CoordinatorLayout): Int

    public abstract fun getMinimumHeight(): Int

    /**
     * The snap, settle, drag and fling decisions below are answered entirely by subclasses, and
     * nothing in this class combines them.
     */
    public abstract fun shouldSnapTo(slideView: View, offset: Float): Boolean

    public abstract fun isSettledAt(dy: Float): Boolean

    public abstract fun isDraggable(child: View): Boolean

    public abstract fun isFlingAllowed(yvel: Float, offset: Float): Boolean

    public companion object {
        @JvmField
        @Volatile
        public var cloudHouseId: String? = null

        @JvmStatic
        public fun toClampedArgb(value: Long): Int {
            // Each channel is masked to eight bits before being clamped, so bits above 31 in the
            // Long are dropped. For example, 0x1_80FF0010 packs to 0x80FF0010.
            val a = ((value shr 24) and 0xFF).toInt().coerceIn(0, 255)
            val r = ((value shr 16) and 0xFF).toInt().coerceIn(0, 255)
            val g = ((value shr 8) and 0xFF).toInt().coerceIn(0, 255)
            val b = (value and 0xFF).toInt().coerceIn(0, 255)
            return (a shl 24) or (r shl 16) or (g shl 8) or b
        }

        @JvmStatic
        public fun lenientFormat(template: String?, vararg args: Any?): String {
            // A null template becomes the text "null", because toString on a nullable receiver
            // does not throw.
            val template = template.toString()
            // Arguments are replaced in place by their string forms
            @Suppress("UNCHECKED_CAST")
            val args = args as Array<Any?>
            args.forEachIndexed { index, arg ->
                args[index] = if (arg == null) {
                    "null"
                } else {
                    try {
                        arg.toString()
                    } catch (e: Exception) {
                        // Built from the class name and identity hash so that describing the
                        // failing object cannot throw again.
                        val objectName = "${arg.javaClass.name}@${Integer.toHexString(System.identityHashCode(arg))}"
                        val logger = Logger.getLogger("com.google.common.base.Strings")
                        logger.log(Level.WARNING, "Exception during lenientFormat for $objectName", e)
                        "<$objectName threw ${e.javaClass.name}>"
                    }
                }
            }
            // Capacity is only an estimate of 16 characters per argument, and the builder grows
            // past it as needed.
            val builder = StringBuilder(template.length + 16 * args.size)
            var templateStart = 0
            var i = 0
            while (i < args.size) {
                // Placeholders are replaced in order until the arguments or the %s markers run
                // out. For example, "a %s b %s" with (1) gives "a 1 b %s", leaving the second
                // marker as literal text.
                val placeholderStart = template.indexOf("%s", templateStart)
                if (placeholderStart == -1) {
                    break
                }
                builder.append(template, templateStart, placeholderStart)
                builder.append(args[i++])
                templateStart = placeholderStart + 2
            }
            builder.append(template, templateStart, template.length)
            // Leftover arguments are appended in brackets. For example, "x=%s" with (1, 2, 3)
            // gives "x=1 [2, 3]".
            if (i < args.size) {
                builder.append(" [")
                builder.append(args[i++])
                while (i < args.size) {
                    builder.append(", ")
                    builder.append(args[i++])
                }
                builder.append(']')
            }
            return builder.toString()
        }

        @JvmStatic
        public fun playAllTogether(
            set: AnimatorSet,
            items: ArrayList<Animator>,
        ) {
            // The longest end time is taken over all items. For example, (delay 100, duration 200)
            // and (delay 0, duration 250) give 300.
            val maxAnimatorDuration = items.fold(0L) { max, it -> maxOf(max, it.startDelay + it.duration) }
            // Inserting a no-op animator at the front lasting that end time makes the set run at
            // least that long. This mutates the caller's list before it is handed to playTogether.
            items.add(0, ValueAnimator.ofInt(0, 0).setDuration(maxAnimatorDuration))
            set.playTogether(items)
        }

        @JvmStatic
        public fun isActiveGuardStatus(model: GuardModel): Boolean {
            // A null status, or a name matching no DeviceStatus constant, yields false. Otherwise
            // the result is whether the matched constant is in GuardListAdapter.offlineStatuses.
            val deviceStatus = model.getDeviceStatus()
            return deviceStatus?.let { status ->
                DeviceStatus.values().find { it.name == status }
            }?.let { enumStatus ->
                GuardListAdapter.INACTIVE_STATUSES.contains(enumStatus)
            } ?: false
        }

        @JvmStatic
        public fun View.hideSwitchText() {
            // Walks the view tree depth-first. Non-switch leaves are ignored, and nested groups
            // are descended recursively.
            when (this) {
                is CyberixSwitchMaterial -> setShowText(false)
                is ViewGroup -> for (index in 0 until childCount) {
                    getChildAt(index).hideSwitchText()
                }
            }
        }

        /** setupActivity for Kotlin callers that name the activity: HomeUtils.setupActivity(this). */
        @JvmStatic
        @JvmName("setupActivityOf")
        public fun setupActivity(activity: Activity) = activity.setupActivity()

        @JvmStatic
        public fun Activity.setupActivity() {
            // The window is laid out edge to edge first. Insets are then handled by the listener
            // installed below rather than by system-applied padding.
            WindowCompat.setDecorFitsSystemWindows(window, false)
            // The compat controller picks its implementation by SDK level.
            val insetsController = WindowCompat.getInsetsController(window, window.decorView)
            insetsController.isAppearanceLightStatusBars = true
            insetsController.isAppearanceLightNavigationBars = true
            // Throws ClassCastException when the activity does not implement ActivityCallbacks.
            val bindingCallback = this as ActivityCallbacks
            // The trace section covers only inflation. The finally block ends it even when error()
            // throws for an activity that supplies neither a layout nor a binding view.
            Trace.beginSection("SH#Inflate:${this::class.java.simpleName}".take(127))
            val (view, initialPadding) =
                try {
                    // A layout resource of 0 selects the binding-view path, which records no
                    // initial padding.
                    if (bindingCallback.provideLayoutRes() == 0) {
                        val bindingView = bindingCallback.provideBindingView()
                            ?: error(
                                "${this::class.java.simpleName} provides neither provideLayoutRes() nor provideBindingView()",
                            )
                        setContentView(bindingView)
                        bindingView to Insets.NONE
                    } else {
                        setContentView(bindingCallback.provideLayoutRes())
                        // The layout path reads back the inflated root as the first child of the
                        // content frame and captures its XML padding. That padding is later passed
                        // to WindowInsetsPadding together with the inset setting.
                        val contentView = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
                        contentView to Insets.of(
                            contentView.paddingLeft,
                            contentView.paddingTop,
                            contentView.paddingRight,
                            contentView.paddingBottom,
                        )
                    }
                } finally {
                    Trace.endSection()
                }
            // Activities that also implement ScreenActions choose their own bar colours and inset
            // handling, and all others use ScreenDefaults.DEFAULT.
            val config =
                when (this) {
                    is ScreenActions -> getScreenConfig()
                    else -> ScreenDefaults.DEFAULT
                }
            val insetsPadding = WindowInsetsPadding(initialPadding, config.extendUnderInsets)
            ViewCompat.setOnApplyWindowInsetsListener(view, insetsPadding)
            WindowBars.setColors(
                window,
                config.statusBarColor,
                config.navigationBarColor,
                config.statusBars,
            )
        }

        @JvmStatic
        public fun checkNonNegative(value: Long, message: String) {
            // Zero is accepted. For example, ("size", -3) throws IllegalArgumentException with
            // "size (-3) must be >= 0".
            require(value >= 0) { "$message ($value) must be >= 0" }
        }

        @JvmStatic
        public fun applyWindowInsets(
            onApplyWindowInsetsListener: View.OnApplyWindowInsetsListener,
            view: FragmentContainerView,
            insets: WindowInsets,
        ): WindowInsets {
            // Delegates unchanged, returning whatever insets the listener reports as remaining.
            return onApplyWindowInsetsListener.onApplyWindowInsets(view, insets)
        }

        @JvmStatic
        public fun checkRoundingIsNeeded(condition: Boolean) {
            // Throws ArithmeticException when the condition is false and returns normally
            // otherwise.
            if (!condition) {
                throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
            }
        }

        @JvmStatic
        public fun findLocalHouseOrFirst(
            target: String?,
            houses: List<HouseInfo>,
        ): HouseInfo? {
            // Only local-platform houses are candidates, so the result is null when the list has
            // none.
            val localhouseList = houses.filter { it.isLocalPlatformHouse() }

            return if (target.isNullOrEmpty()) {
                localhouseList.firstOrNull()
            } else {
                // An unmatched cloud id falls back to the first local house instead of returning
                // null.
                localhouseList.find { it.getHouseIdCloud() == target }
                    ?: localhouseList.firstOrNull()
            }
        }

        @JvmStatic
        public fun findLocalHouseByCloudId(
            target: String,
            houses: List<HouseInfo>,
        ): HouseInfo? {
            // Unlike findLocalHouseOrFirst, an empty or unmatched id gives null with no fallback.
            return if (target.isEmpty()) {
                null
            } else {
                houses.find {
                    it.isLocalPlatformHouse() && it.getHouseIdCloud() == target
                }
            }
        }

        @JvmStatic
        public fun NavController.navigateIfNotShown(destinationId: Int, args: Bundle?) {
            val current = currentDestination
            // Skips navigating when the requested destination is already current, so a repeated
            // tap does not stack a second copy. A null current destination still navigates.
            if (current != null && current.id == destinationId) {
                Logger3.debug("Destination is shown already, skip double tap")
                return
            }
            navigate(destinationId, args, null)
        }

        @JvmStatic
        public fun findCameraId(payloadTs: Int): Int {
            var local: Int
            val numberOfCameras = Camera.getNumberOfCameras()
            if (numberOfCameras == 0) {
                Log.w("yi.a", "No cameras!")
                return -1
            }

            // A non-negative request is used as is. A negative one searches for the first
            // back-facing camera and returns its index immediately.
            if (payloadTs >= 0) {
                local = payloadTs
            } else {
                local = 0
                while (local < numberOfCameras) {
                    Camera.CameraInfo().apply {
                        Camera.getCameraInfo(local, this)
                        if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                            return local
                        }
                    }
                    local++
                }
            }

            // This returns an in-range request. A negative request reaches this line only when no
            // back camera was found, because local then equals the camera count.
            if (local < numberOfCameras) {
                return local
            }
            // With two cameras, a request of 5 gives -1, while a negative request with no back
            // camera falls back to camera 0.
            return if (payloadTs < 0) {
                0
            } else {
                -1
            }
        }

        @JvmStatic
        public fun DeviceType.toDeviceCategory(): DeviceCategory = when (this) {
            DeviceType.TYPE_LIGHTNING -> DeviceCategory.LIGHT
            DeviceType.TYPE_GUARD -> DeviceCategory.GUARD
            DeviceType.TYPE_DEVICE_NEW -> DeviceCategory.DEVICE
            DeviceType.TYPE_CAMERA, DeviceType.TYPE_CURRENT_CAMERA -> DeviceCategory.CAMERA
            DeviceType.TYPE_CLIMATE -> DeviceCategory.CLIMATE
            else -> DeviceCategory.HUB
        }

        @JvmStatic
        public fun inflateButton(
            group: ViewGroup,
            listener: View.OnClickListener,
        ): CyberixButton {
            val button = LayoutInflater.from(group.context).inflate(
                R.layout.layout_script_selection_button,
                group,
                false,
            ) as CyberixButton
            // The listener is set before the button is added, and the button is appended after the
            // group's existing children.
            button.setOnClickListener(listener)
            group.addView(button)
            return button
        }

        /** The house switcher of the root main screen, on the given switcher and house store. */
        @JvmStatic
        public fun createSwitchHolder(
            switcher: ContextSwitcher,
            houses: HouseRepository,
            discovery: DiscoveryState,
            fragmentRef: FragmentRef,
        ): HouseSwitcher = HouseSwitcher(switcher, houses, discovery, fragmentRef)

        @JvmStatic
        public fun getCloudHouseId(): String? = cloudHouseId

        @JvmStatic
        @Synchronized
        public fun setCloudHouseId(payloadTs: String?) {
            // Null or empty input is ignored and the previous id is kept. Only clearCloudHouseId
            // can reset the slot to null.
            if (!payloadTs.isNullOrEmpty()) {
                cloudHouseId = payloadTs
            }
        }

        @JvmStatic
        @Synchronized
        public fun clearCloudHouseId() {
            cloudHouseId = null
        }

        @JvmStatic
        public fun findErrorMessageRes(payloadTs: TitleValidationResult): Int {
            // The when covers every TitleValidationResult value, so adding a value breaks
            // compilation until it is mapped here.
            return when (payloadTs) {
                TitleValidationResult.INVALID_TITLE_SYMBOLS -> R.string.feature_camera_title_invalid_symbols
                TitleValidationResult.OTHER -> R.string.feature_camera_connection_error
            }
        }
    }
}
