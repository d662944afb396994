/*
 * Shows a camera panel that switches between a list mode (zero or several cameras) and a
 * single-camera preview mode, and animates the height of a shared expand host when the header
 * toggles. setCameras stores rooms and the camera count and picks the mode; once setExpanded has
 * run at least once, it also reapplies the current state. setExpanded goes through setState, which
 * either sets visibility directly through setPanelVisibility or starts an expand or collapse
 * ValueAnimator. Only one animator is held at a time, and each new animation or detach cancels the
 * previous one. The preview height is always the available width divided by 1.4545455.
 */
package org.cyberix.android.feature.camera.ui.list

import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.camera.ui.CamerasListHost as CameraHost
import app.camera.ui.CameraViewHolder
import app.camera.ui.CamerasAdapter
import app.camera.ui.PanelAnimationListener
import app.camera.ui.PanelHideListener
import app.camera.ui.PanelRevealListener
import app.camera.ui.CameraOpenCallback
import app.camera.model.CameraAvailability
import app.camera.model.CameraSummary
import app.camera.model.CameraRoom as RoomSummary
import camerautil.createTransition
import camerautil.filterByRoom
import com.google.android.material.shape.ShapeAppearanceModel
import kotlin.math.roundToInt
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.FeatureCameraPanelViewBinding
import units.dp

/**
 * Панель камер. Два режима: несколько камер — раскрывающийся список; одна камера — превью.
 * Переключение режимов (анимация высоты, переключение адаптера) живёт здесь.
 */
class CameraPanelView(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs) {

    /**
     * Rooms from the last setCameras call; passed to the adapter and to the single-camera holder
     * on every bind.
     */
    private var rooms: List<RoomSummary> = emptyList()

    /**
     * Lazy because binding is declared below and is not yet initialised when this property's
     * initialiser would run; the holder is first built when a single camera is bound or updated.
     */
    private val singleCameraHolder by lazy {
        CameraViewHolder(binding.cameraPanelPreview, CameraOpenCallback { showCamera(this, it) })
    }

    @JvmField
    internal val binding = FeatureCameraPanelViewBinding.inflate(LayoutInflater.from(context), this, true)

    private val adapter: CamerasAdapter

    /**
     * The single current height animation, or null; cancelAnimation clears it, and width updates
     * check it so they don't resize the preview mid-animation.
     */
    private var animator: ValueAnimator? = null

    /**
     * Non-null exactly when the last setCameras call had one camera; this selects preview mode in
     * every other method.
     */
    internal var singleCamera: CameraSummary? = null
        private set

    /** Колбэк смены свёрнутости панели. Истина — панель свёрнута. */
    private var hideClickCallback: ((Boolean) -> Unit)? = null

    /** Хост, через который открываются детали камеры. */
    private var host: CameraHost? = null

    /**
     * Becomes true on the first setExpanded call; until then setCameras only fills data and leaves
     * section visibility alone.
     */
    private var panelReady = false

    /** Истина — панель свёрнута. */
    internal var expanded = false
    /**
     * Count from the previous setCameras call; null before the first call, so the first list never
     * counts as a change.
     */
    private var cameraCount: Int? = null

    /**
     * Children are clipped to the root's outline while the expand host changes height.
     */
    init {
        binding.root.clipToOutline = true
        adapter = CamerasAdapter(CameraOpenCallback { showCamera(this, it) }, true, true)
        binding.cameraPanelRecycler.adapter = adapter
        binding.cameraPanelRecycler.itemAnimator = null
        // The header container and its button both toggle the panel.
        binding.hideOrShowCameraPanelContainer.setOnClickListener { handleHeaderClick() }
        binding.hideOrShowCameraPanelButton.setOnClickListener { handleHeaderClick() }
    }

    fun setHost(host: CameraHost) {
        this.host = host
    }

    /**
     * The callback receives the new expanded value after each header click, and false when the
     * camera count changes.
     */
    fun setOnHideClickCallback(onHideCallback: (Boolean) -> Unit) {
        hideClickCallback = onHideCallback
    }

    /** Применяет список камер и комнат и включает нужный режим: одна камера — превью, иначе список. */
    fun setCameras(all: ArrayList<CameraSummary>, roomList: ArrayList<RoomSummary>, expandedMode: Boolean) {
        // The old count is read before it is overwritten, so countChanged compares against the
        // previous call.
        val lastCount = cameraCount
        cameraCount = all.size

        rooms = roomList
        // Example: a first call with 3 cameras is not a change (lastCount is null); a later call
        // with 1 camera is.
        val countChanged = lastCount != null && lastCount != all.size
        // The parent transition runs only after layout, and it excludes the header button and
        // container so they don't animate with it.
        if (countChanged && isLaidOut) {
            (parent as? ViewGroup)?.let {
                TransitionManager.beginDelayedTransition(
                    it,
                    createTransition()
                        .excludeTarget(binding.hideOrShowCameraPanelButton as View, true)
                        .excludeTarget(binding.hideOrShowCameraPanelContainer as View, true)
                )
            }
        }
        // Exactly one camera empties the adapter and binds the preview; zero or several cameras
        // fill the adapter with the filterByRoom result.
        if (all.size == 1) {
            adapter.updateCameras(emptyList<CameraSummary>(), rooms)
            singleCamera = all.first()
            // rooms was assigned above, so the holder binds with the new room list.
            bindSingleCamera(singleCamera!!)
        } else {
            singleCamera = null
            adapter.updateCameras(all.filterByRoom(rooms, expandedMode), rooms)
        }
        // A count change resets expanded to false and reports false to the callback.
        if (countChanged) {
            expanded = false
            hideClickCallback?.invoke(false)
        }
        if (panelReady) {
            setExpanded(expanded, animate = true)
            // When not collapsed and no animation is running, heights are resynced: the preview
            // height is copied to the host, or the list and host go back to wrap_content.
            if (!expanded && (animator == null || !animator!!.isRunning)) {
                if (singleCamera != null) {
                    updateWidth(width - paddingLeft - paddingRight, forceLayout = false)
                    val height = binding.cameraPanelPreview.layoutParams.height
                    // Zero or a negative WRAP_CONTENT/MATCH_PARENT value is not copied to the
                    // host.
                    if (height > 0) {
                        setViewHeight(binding.cameraPanelExpandHost, height)
                    }
                } else {
                    wrapContentHeight(binding.cameraPanelRecycler)
                    wrapContentHeight(binding.cameraPanelExpandHost)
                }
            }
        }
    }

    /** Обновляет превью камеры [cameraId] в адаптере и у одиночной камеры — без пересоздания. */
    fun updateCamera(cameraId: String, houseId: String, previewUrl: String) {
        // The adapter is always updated; the single preview is updated only when both the camera
        // id and the house id match.
        adapter.updateCameraField(cameraId, houseId, previewUrl)
        singleCamera?.let { state ->
            if (state.id == cameraId && state.houseId == houseId) {
                val updated = state.copy(previewUrl = previewUrl)
                singleCamera = updated
                val holder = singleCameraHolder
                // For an offline or disabled camera the stored state still gets the new URL, but
                // the holder's preview is not refreshed.
                if (updated.availability == CameraAvailability.ONLINE && updated.enabled) {
                    holder.loadSnapshot(updated, true)
                }
            }
        }
    }

    /** Перепривязывает одиночную камеру, если её id совпадает с [cameraId]. */
    fun onCameraChanged(cameraId: String) {
        val state = singleCamera ?: return
        if (state.id != cameraId) return
        bindSingleCamera(state)
    }

    /** Скругляет верхние углы превью и привязывает одиночную камеру. */
    fun bindSingleCamera(camera: CameraSummary) {
        val radius = 7.dp.toFloat()
        binding.cameraImage.shapeAppearanceModel = ShapeAppearanceModel.builder()
            .setTopLeftCornerSize(radius)
            .setTopRightCornerSize(radius)
            .setBottomLeftCornerSize(0f)
            .setBottomRightCornerSize(0f)
            .build()
        singleCameraHolder.bind(camera, rooms)
    }

    /** [exp] — истина: панель свёрнута. */
    fun setExpanded(exp: Boolean, animate: Boolean) {
        // Marks the panel ready, so later setCameras calls reapply this state.
        panelReady = true
        expanded = exp
        // exp true hides both sections and the button offers to show them, with the singular label
        // in single mode; false shows the preview or the list.
        if (expanded) {
            binding.hideOrShowCameraPanelButton.setText(context.getString(
                if (singleCamera != null) R.string.feature_camera_show_camera else R.string.feature_camera_show_cameras
            ))
            binding.hideOrShowCameraPanelButton.setRightIconButtonPlainResource(R.drawable.ic_arrow_chevron_down)
            setState(isRecyclerExpanded = false, isSingleExpanded = false, animate = animate)
        } else {
            if (singleCamera != null) {
                // Sets the preview's layout height from the current width before the preview is
                // shown.
                updateWidth(width - paddingLeft - paddingRight)
                setState(isRecyclerExpanded = false, isSingleExpanded = true, animate = animate)
                singleCamera?.let { bindSingleCamera(it) }
                binding.hideOrShowCameraPanelButton.setText(context.getString(R.string.feature_camera_hide_camera))
            } else {
                setState(isRecyclerExpanded = true, isSingleExpanded = false, animate = animate)
                binding.hideOrShowCameraPanelButton.setText(context.getString(R.string.feature_camera_hide_cameras))
            }
            binding.hideOrShowCameraPanelButton.setRightIconButtonPlainResource(R.drawable.ic_arrow_chevron_up)
        }
    }

    /**
     * Flips the flag, applies it with animation, then reports the new value.
     */
    private fun handleHeaderClick() {
        expanded = !expanded
        setExpanded(expanded, animate = true)
        hideClickCallback?.invoke(expanded)
    }

    /**
     * Sets the target visibility of the list and the preview, and returns early when the current
     * visible state already matches it.
     */
    fun setState(isRecyclerExpanded: Boolean, isSingleExpanded: Boolean, animate: Boolean) {
        val recycler: View = binding.cameraPanelRecycler
        val pending: View = binding.cameraPanelPreview
        val recyclerExpanded = recycler.isVisibleExpanded()
        val singleExpanded = pending.isVisibleExpanded()
        if (recyclerExpanded == isRecyclerExpanded && singleExpanded == isSingleExpanded) return
        // Without animation, or before the first layout, any running animation is cancelled and
        // the final state is applied at once.
        if (!animate || !isLaidOut) {
            cancelAnimation()
            setPanelVisibility(isRecyclerExpanded, isSingleExpanded)
            return
        }
        when {
            // Switching to one section hides the other immediately and resets its height, so only
            // the new section animates.
            isRecyclerExpanded -> {
                pending.visibility = GONE
                wrapContentHeight(pending)
                expand(recycler)
            }

            isSingleExpanded -> {
                recycler.visibility = GONE
                wrapContentHeight(recycler)
                expand(pending)
            }

            // Collapse runs only when neither section is the target, using whichever one is
            // currently shown.
            recyclerExpanded -> collapse(recycler)
            singleExpanded -> collapse(pending)
            else -> setPanelVisibility(false, false)
        }
    }

    /**
     * Animates the host from its current height to v's measured height; v is set to its full
     * height up front, so during the animation only the host changes size.
     */
    fun expand(v: View) {
        cancelAnimation()
        val box = binding.cameraPanelExpandHost
        v.visibility = VISIBLE
        box.visibility = VISIBLE
        val targetH = measureHeight(v)
        // If no height can be measured, the final visibility is applied without animation.
        if (targetH <= 0) {
            setPanelVisibility(
                recyclerExpanded = v == binding.cameraPanelRecycler,
                singleExpanded = v == binding.cameraPanelPreview
            )
            return
        }
        // Origin prefers the laid-out height, then a positive layout height, and otherwise 0.
        // Example: a host at 120 px with a target of 300 px animates from 120 to 300.
        val startH = box.height.takeIf { it >= 0 } ?: 0
        val lpH = box.layoutParams.height
        val origin = when {
            startH > 0 -> startH
            lpH > 0 -> lpH
            else -> 0
        }
        // Already at the target height, so both heights are pinned and no animator is started.
        if (origin == targetH) {
            setViewHeight(v, targetH)
            setViewHeight(box, targetH)
            return
        }
        setViewHeight(v, targetH)
        setViewHeight(box, origin)  // сам box анимируем с origin до targetH
        val anim = ValueAnimator.ofInt(origin, targetH).apply {
            duration = 250L
            interpolator = FastOutSlowInInterpolator()
            addUpdateListener(PanelAnimationListener(this@CameraPanelView, box, 0))
            addListener(PanelRevealListener(v, this@CameraPanelView, box, targetH))
        }
        // Stored after start so a later call or a detach can cancel it.
        anim.start()
        animator = anim
    }

    /**
     * Animates the host from its current height down to 0 before the section is hidden.
     */
    fun collapse(v: View) {
        cancelAnimation()
        val box = binding.cameraPanelExpandHost
        // Start height is the first positive value of: host height, host layout height, v's
        // height, v's measured height. Example: host height 0 with a layout height of 240 gives
        // 240.
        val startH = if (box.height > 0) box.height else box.layoutParams.height
            .takeIf { it > 0 } ?: v.height.takeIf { it > 0 } ?: measureHeight(v)
        // Nothing to shrink, so both sections are hidden directly.
        if (startH <= 0) {
            setPanelVisibility(false, false)
            return
        }
        // Both views are made visible and fixed at the start height, so the animation begins from
        // the size now on screen.
        v.visibility = VISIBLE
        box.visibility = VISIBLE
        setViewHeight(v, startH)
        setViewHeight(box, startH)
        val anim = ValueAnimator.ofInt(startH, 0).apply {
            duration = 250L
            interpolator = FastOutSlowInInterpolator()
            addUpdateListener(PanelAnimationListener(this@CameraPanelView, box, 1))
            addListener(PanelHideListener(v, box, this@CameraPanelView, 0))
        }
        anim.start()
        animator = anim
    }

    /**
     * Resets all three heights to wrap_content and then sets visibility; the host is visible when
     * either section is.
     */
    fun setPanelVisibility(recyclerExpanded: Boolean, singleExpanded: Boolean) {
        val box = binding.cameraPanelExpandHost
        val recycler = binding.cameraPanelRecycler
        val pending = binding.cameraPanelPreview
        wrapContentHeight(recycler)
        wrapContentHeight(pending)
        wrapContentHeight(box)

        recycler.visibility = if (recyclerExpanded) VISIBLE else GONE
        pending.visibility = if (singleExpanded) VISIBLE else GONE
        box.visibility = if (recyclerExpanded || singleExpanded) VISIBLE else GONE

        // The preview height was just reset to wrap_content, so it is recomputed from the width.
        if (singleExpanded) {
            updateWidth(width - paddingLeft - paddingRight)
        }
    }

    /**
     * The field is cleared before cancel(), which calls the listeners' cancel and end callbacks,
     * so code run from them sees no current animator.
     */
    fun cancelAnimation() {
        animator?.let {
            animator = null
            it.cancel()
        }
    }

    /**
     * True when the view is VISIBLE and the host is VISIBLE with a non-zero layout height;
     * WRAP_CONTENT (or missing params) or a positive height counts, while 0 means collapsed.
     */
    fun View.isVisibleExpanded(): Boolean =
        visibility == VISIBLE && binding.cameraPanelExpandHost.let { box -> box.visibility == VISIBLE && (box.layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT).let { it != 0 && (box.height > 0 || it == ViewGroup.LayoutParams.WRAP_CONTENT || it > 0) } }

    /**
     * Width is the first positive value of: laid-out inner width, measured inner width, parent
     * width; returns 0 when none is available.
     */
    fun measureHeight(v: View): Int {
        val allowedWidth = (width - paddingLeft - paddingRight)
            .takeIf { it > 0 }
            ?: (measuredWidth - paddingLeft - paddingRight).takeIf { it > 0 }
            ?: (parent as? View)?.width?.takeIf { it > 0 }
            ?: return 0

        if (v == binding.cameraPanelPreview) {
            // The preview is not measured, only derived: a width of 320 gives 320 / 1.4545455 ≈
            // 220.
            return (allowedWidth / 1.4545455f).roundToInt()
        }
        // Visibility is set only for the measure call and then restored.
        val wasVisible = v.visibility == VISIBLE
        if (!wasVisible) {
            v.visibility = VISIBLE
        }
        // Exact width and unbounded height yield the full content height.
        v.measure(
            View.MeasureSpec.makeMeasureSpec(allowedWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val h = v.measuredHeight
        if (!wasVisible) {
            v.visibility = GONE
        }
        if (h > 0) return h
        // measure вернул 0 — оценка по числу элементов.
        val items = adapter.items.size
        if (items > 0) {
            // Две колонки; высота ячейки — по пропорциям превью плюс отступы.
            val columns = 2
            // Ceiling division: 5 items in 2 columns gives 3 rows.
            val rows = (items + columns - 1) / columns
            val cellPx = 2.dp
            val itemWidth = ((allowedWidth / columns) - cellPx * 2).coerceAtLeast(0)
            // Example with allowedWidth 328 and cellPx 4: itemWidth 156, cell (107 + 8) = 115,
            // times 3 rows = 345.
            val itemHeight = ((itemWidth / 1.4545455f).roundToInt() + cellPx * 2) * rows
            return itemHeight
        }
        return 0
    }

    /**
     * Does nothing until setHost has been called.
     */
    private fun openCamera(camera: CameraSummary) {
        host?.onCameraClick(camera)
    }

    /**
     * Cancels the animation so it doesn't keep resizing a detached view.
     */
    override fun onDetachedFromWindow() {
        cancelAnimation()
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // In single mode, when not collapsed, the preview height is resynced from the incoming
        // width spec before the children are measured.
        if (singleCamera != null && !expanded) {
            val paddingW = paddingLeft + paddingRight
            val availableWidth = View.MeasureSpec.getSize(widthMeasureSpec)
            updateWidth(availableWidth - paddingW, forceLayout = false)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Width is the first positive value of: the argument, preview width, preview measured width,
     * own inner width, own measured inner width; the default of 0 means use the later options.
     */
    fun updateWidth(availableWidth: Int = 0, forceLayout: Boolean = false) {
        val preview = binding.cameraPanelPreview
        val fallbackWidth = listOf(
            availableWidth,
            preview.width,
            preview.measuredWidth,
            width - paddingLeft - paddingRight,
            measuredWidth - paddingLeft - paddingRight
        ).firstOrNull { it > 0 }
        if (fallbackWidth == null) {
            // With no width yet, a retry is posted once with forceLayout false, so the retry
            // cannot post again.
            if (forceLayout) preview.post { updateWidth(0, false) }
            return
        }
        val newHeight = (fallbackWidth / 1.4545455f).roundToInt()
        if (animator?.isRunning == true) return // не трогаем во время анимации
        setViewHeight(preview, newHeight)
    }

    companion object {
        const val DEFAULT_OFFSET = 0

        /** The panel's show/hide transition, for screens that animate views beside the panel. */
        @JvmStatic
        fun createTransition(): android.transition.Transition = camerautil.createTransition()

        /** Opens [camera] through the panel's host, as a tap on its cell or preview does. */
        @JvmStatic
        fun showCamera(panel: CameraPanelView, camera: CameraSummary) = panel.openCamera(camera)

        @JvmStatic
        fun wrapContentHeight(view: View) {
            val layoutParams = view.layoutParams
            if (layoutParams != null && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                view.requestLayout()
            }
        }

        @JvmStatic
        fun setViewHeight(view: View, height: Int) {
            val layoutParams = view.layoutParams
            if (layoutParams != null && layoutParams.height != height) {
                layoutParams.height = height
                view.requestLayout()
            }
        }
    }
}
