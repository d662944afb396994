/*
 * Shows a fullscreen landscape dialog for editing either cross lines or polygon perimeters over a
 * background bitmap, with the mode read once from the editor_mode argument. onCreateView builds
 * the binding by hand. onViewCreated then wires the frame view's edit callbacks and the list
 * adapter for that mode to the activity-scoped view model, and subscribes EditorCallbacks
 * observers that push view-model data back into the views. editorMode must be set before
 * onViewCreated. The binding exists only between onCreateView and onDestroyView, and every
 * binding!! access depends on that window.
 */
package app.colorpicker

import android.app.Dialog
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewbinding.ViewBindings
import app.session.ObserverAdapter
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.DialogLineCrossFullscreenBinding
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.feature.camera.ui.settings.crosslines.LineCrossFrameView
import org.cyberix.android.feature.camera.ui.settings.crosslines.PerimeterVerticesPicker

class LineCrossFullscreenDialogFragment : DialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; EditorCallbacks and the insets
     * listener dereference it with !!.
     */
    var binding: DialogLineCrossFullscreenBinding? = null

    /**
     * Taken from the activity's viewModelStore, default factory and creation extras, so the view
     * model is the activity's rather than this fragment's.
     */
    internal val viewModel: LineCrossViewModel by activityViewModels()

    /**
     * Zero until onViewCreated sets it for polygon mode with more than three allowed vertices; the
     * cutout listener adds its inset to this value.
     */
    var sidePadding: Int = 0

    /**
     * Adapters are built on the first value access, so only the adapter of the active mode is
     * normally created.
     */
    val lineAdapter = lazy(ShapeItemFactory(this, 0))
    val polygonAdapter = lazy(ShapeItemFactory(this, 1))
    /**
     * Falls back to LINES when no argument is given or the name matches no constant.
     */
    var editorMode: EditorMode = EditorMode.LINES

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The window attributes are edited and then assigned back, because changing the returned
        // copy alone does not reach the window.
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.let { window ->
            window.attributes = dialog.window?.attributes?.apply {
                layoutInDisplayCutoutMode = 1
            }
        }
        return dialog
    }

    /** Sync PerimeterVerticesPicker value with selected polygon's vertex count, clamped to 3..6. */
    fun updateVerticesPicker() {
        // Returns without touching the picker when nothing is selected; a polygon with 8 vertices
        // shows 6, and one with 2 shows 3.
        val count = viewModel.findSelectedShape()?.vertices?.size?.coerceIn(3, 6)
            ?: return
        binding!!.verticesPicker.setValue(count)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before onCreateDialog builds the dialog, or it has no
        // effect.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)

        // Resolve editor mode from arguments
        arguments?.getString("editor_mode")?.let { modeName ->
            editorMode = try {
                // valueOf matches constant names exactly, so a value such as "lines" throws and
                // ends up as LINES.
                EditorMode.valueOf(modeName)
            } catch (_: IllegalArgumentException) {
                EditorMode.LINES
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is not attached to the container here; the dialog adds it itself.
        val view = inflater.inflate(R.layout.dialog_line_cross_fullscreen, container, false)
        // Each required child is looked up in turn; the first missing one is reported by name
        var missingId = R.id.closeButton
        val closeButton = ViewBindings.findChildViewById<CyberixIconButton>(view, R.id.closeButton)
        if (closeButton != null) {
            missingId = R.id.containerRvSquare
            val containerRvSquare = ViewBindings.findChildViewById<FrameLayout>(view, R.id.containerRvSquare)
            if (containerRvSquare != null) {
                missingId = R.id.frameContainer
                val frameContainer = ViewBindings.findChildViewById<FrameLayout>(view, R.id.frameContainer)
                if (frameContainer != null) {
                    missingId = R.id.hintSummary
                    val hintSummary = ViewBindings.findChildViewById<TextView>(view, R.id.hintSummary)
                    if (hintSummary != null) {
                        missingId = R.id.lineCrossFrameView
                        val lineCrossFrameView =
                            ViewBindings.findChildViewById<LineCrossFrameView>(view, R.id.lineCrossFrameView)
                        if (lineCrossFrameView != null) {
                            missingId = R.id.line_square_recycler_view
                            val lineSquareRecyclerView =
                                ViewBindings.findChildViewById<RecyclerView>(view, R.id.line_square_recycler_view)
                            if (lineSquareRecyclerView != null) {
                                missingId = R.id.verticesPicker
                                val verticesPicker =
                                    ViewBindings.findChildViewById<PerimeterVerticesPicker>(view, R.id.verticesPicker)
                                if (verticesPicker != null) {
                                    val root = view as ConstraintLayout
                                    binding = DialogLineCrossFullscreenBinding(
                                        root,
                                        closeButton,
                                        containerRvSquare,
                                        frameContainer,
                                        hintSummary,
                                        lineCrossFrameView,
                                        lineSquareRecyclerView,
                                        verticesPicker,
                                    )
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        // The resource name reported is of the form package:id/name, from the last missingId set
        // before the lookup failed.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here works together with LiveData observers bound to
        // viewLifecycleOwner, which stop delivering once the view is destroyed.
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Restore portrait
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Landscape is locked again on every resume, because onPause resets the activity to portrait.
     */
    override fun onResume() {
        super.onResume()
        // Lock landscape while this dialog is visible
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        // Immersive fullscreen for this dialog window
        dialog?.window?.decorView?.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_FULLSCREEN
            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the listeners for the current mode are registered, so the frame view reports line
        // edits or polygon edits, never both.
        binding!!.closeButton.setOnClickListener { dismiss() }

        when (editorMode) {
            EditorMode.LINES -> {
                binding!!.lineCrossFrameView.setOnLineUpdated { index, line ->
                    viewModel.moveCrossLine(index, line.startPoint, line.endPoint)
                }
                binding!!.lineCrossFrameView.setOnLineSelected { index ->
                    viewModel.selectCrossLine(index)
                }
            }
            EditorMode.POLYGON -> {
                binding!!.lineCrossFrameView.setOnPolygonVertexUpdated { polygonId, vertexIndex, vertex ->
                    viewModel.moveShapePoint(vertexIndex, vertex)
                }
                binding!!.lineCrossFrameView.setOnPolygonVertexSelected { index ->
                    viewModel.changeTrigger.setValue(index)
                }
                binding!!.lineCrossFrameView.setOnPolygonSelected { id ->
                    viewModel.selectShape(id)
                }
            }
        }

        // RecyclerView adapter for the current mode
        when (editorMode) {
            EditorMode.LINES -> {
                lineAdapter.value.showFooter = true
                // Turning off change animations keeps the rows from cross-fading on every
                // notifyDataSetChanged and selection update.
                binding!!.lineSquareRecyclerView.adapter = lineAdapter.value
                (binding!!.lineSquareRecyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            }
            EditorMode.POLYGON -> {
                polygonAdapter.value.showFooter = true
                binding!!.lineSquareRecyclerView.adapter = polygonAdapter.value
                (binding!!.lineSquareRecyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            }
        }

        // ── ViewModel observers ──────────────────────────────────────────────
        viewModel.shapeColorNameData.observe(viewLifecycleOwner, ObserverAdapter(EditorCallbacks(this, 11), 15))

        // Each kind must match the data its LiveData carries: 2 and 3 take the line list and line
        // id, 4, 5 and 6 the polygon list, polygon id and vertex index.
        when (editorMode) {
            EditorMode.LINES -> {
                viewModel.crossLinesData.observe(viewLifecycleOwner, ObserverAdapter(EditorCallbacks(this, 2), 15))
                viewModel.selectedCrossLineIdData.observe(viewLifecycleOwner, ObserverAdapter(EditorCallbacks(this, 3), 15))
            }
            EditorMode.POLYGON -> {
                viewModel.shapesData.observe(viewLifecycleOwner, ObserverAdapter(EditorCallbacks(this, 4), 15))
                viewModel.selectedShapeIdData.observe(viewLifecycleOwner, ObserverAdapter(EditorCallbacks(this, 5), 15))
                viewModel.changeTriggerData.observe(viewLifecycleOwner, ObserverAdapter(EditorCallbacks(this, 6), 15))
            }
        }

        // ── Editor mode and hint text ──────────────────────────────────────
        binding!!.lineCrossFrameView.setEditorMode(editorMode)
        // The hint names the mode and is inserted into the fullscreen_summary format string using
        // the default locale.
        binding!!.lineCrossFrameView.setRoundedCornersEnabled(true)
        val mode = if (editorMode == EditorMode.LINES)
            resources.getString(R.string.line_hint_fullscreen)
        else
            resources.getString(R.string.perimeter_hint_fullscreen)
        binding!!.hintSummary.text = String.format(getString(R.string.fullscreen_summary), mode)

        // Polygons allowing more than three vertices get the vertices picker at the start side
        if (editorMode == EditorMode.POLYGON && (viewModel.maxPointsPerShapeData.value ?: 6) > 3) {
            // 86 dp is converted to pixels; at density 2.0 this gives 172.
            val sidePadding = (86f * resources.displayMetrics.density).toInt()
            this.sidePadding = sidePadding
            binding!!.containerRvSquare.setPadding(
                sidePadding,
                binding!!.containerRvSquare.paddingTop,
                binding!!.containerRvSquare.paddingRight,
                binding!!.containerRvSquare.paddingBottom,
            )
            // Position frame at the start, vertically centered
            (binding!!.lineCrossFrameView.layoutParams as? FrameLayout.LayoutParams)?.let { lp ->
                lp.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                // Assigning the layout params back makes the view pick up the new gravity.
                binding!!.lineCrossFrameView.layoutParams = lp
            }

            // Handle display cutouts on the start side
            binding!!.root.setOnApplyWindowInsetsListener(DisplayCutoutInsetsListener(this))

            // Value picker for number of vertices: at least 3, at most the view model's limit
            binding!!.verticesPicker.apply {
                visibility = View.VISIBLE
                minValue = 3
                // The picker range runs from 3 up to the view model's limit, or 6 if it has none;
                // with a limit of 5, a current value of 6 becomes 5.
                maxValue = (viewModel.maxPointsPerShapeData.value ?: 6).coerceAtLeast(3)
                currentValue = currentValue.coerceIn(minValue, maxValue)
                // While the user drags, the picker is only redrawn, so the animation does not pull
                // the thumb away from the finger.
                if (dragging) invalidate()
                else animateTo(valueToFraction(currentValue))
            }
            // Picker changes go to the view model, which changes the selected polygon's vertex
            // count.
            binding!!.verticesPicker.setOnValueChange { value ->
                viewModel.setSelectedPointCount(value)
            }
            // This first sync matters because the shapes observer may not have fired yet.
            updateVerticesPicker()
        }
    }

}
