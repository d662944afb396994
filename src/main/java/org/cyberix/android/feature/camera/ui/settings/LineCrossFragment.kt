/*
 * Hosts the editor for either line-crossing lines or perimeter polygons on the camera frame, along
 * with the sensitivity slider, the crossing-mode picker and the detection-object picker.
 * subscribeToSettings passes each camera settings emission to applySettings. applySettings picks
 * the editor mode from the fragment arguments, sets up the views and wires listeners to the
 * activity-scoped LineCrossViewModel, observes its lists and seeds them from the settings. Edits
 * from the frame view, the list and the sliders go into the view model, and its observers push the
 * results back to the adapter and the frame view. hasUnsavedChanges compares that state with the
 * stored settings to decide whether leaving needs confirmation. Choices made in the bottom sheets
 * return through fragment result listeners registered in onViewCreated, and onDestroy clears the
 * shared view model.
 */
package org.cyberix.android.feature.camera.ui.settings

import android.animation.ValueAnimator
import android.graphics.PointF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.camera2.CameraAbilityInfo
import app.camera2.CameraSettings
import app.colorpicker.CrossLineData as CrossLine
import org.cyberix.android.iotapi.entity.camera.TouchLineMode as LineMode
import app.camera2.LineModeNotAllowed
import app.camera2.PerimeterZone
import app.camera2.PerimeterZoneUpdate
import cameradata.PersonDetection
import org.cyberix.android.iotapi.entity.camera.PerimeterMode as PolygonMode
import cameradata.PolygonModeNotAllowed
import app.camera2.SenseNotAllowed
import app.camera2.SenseRange
import app.camera2.TooManyLines
import app.camera2.TooManyRegions
import app.camera2.TooManyVertices
import app.camera2.ZoneLimitError
import app.camera.settings.BaseCameraFragment
import camerasettings.CameraSettingsHost
import camerasettings.ClassChangePolicy
import app.camera.settings.ModeOption
import app.camera.settings.ModeSelectBottomSheet
import app.camera.settings.ObjectSelectSheet
import commands.CameraCommands
import org.cyberix.android.app.smart_home_services.databinding.FragmentLineCrossBinding
import app.ui.widgets.TwoButtonDialog as ConfirmDialog
import app.helpers.AppHelper
import timber.log.Timber
import labels.ModeTexts
import app.camera.util.lineModeTitle
import app.camera.util.perimeterModeTitle
import app.colorpicker.EditorMode
import app.colorpicker.LineCrossAdapter
import app.colorpicker.LineCrossFullscreenDialogFragment
import app.colorpicker.LineJson
import app.colorpicker.VertexJson
import app.colorpicker.ZoneJson
import com.google.gson.Gson
import app.colorpicker.LineCrossViewModel
import app.colorpicker.PolygonItem
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home.ui.activity.camera.player.CameraDetailsViewModel
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixSlider
import sheets.BottomSheets
import java.util.Locale

class LineCrossFragment : BaseCameraFragment() {

  /**
   * Scoped to the activity, so its state outlives this fragment; onViewCreated and onDestroy reset
   * parts of it so a new screen does not inherit old data.
   */
  internal val viewModel: LineCrossViewModel by activityViewModels()

  /**
   * Mirrors the last value passed to setEditable; updateCompleteButton reads it so the reset
   * button stays disabled while editing is off.
   */
  var editingEnabled: Boolean = false
  /**
   * True only while the code sets slider values itself, so the vertex-count listener does not feed
   * those values back into setVertexCount.
   */
  var suppressSliderCallbacks: Boolean = false
  private var pendingSliderUpdate: Boolean = false
  private var skipSliderSync: Boolean = false
  private var selectedItemId: Int? = null
  private var lineAnimator: ValueAnimator? = null
  private var polygonAnimator: ValueAnimator? = null
  /**
   * Kept so that repeated back presses reuse the dialog that is already showing instead of
   * stacking new ones; onDestroyView dismisses it.
   */
  private var quitDialog: ConfirmDialog? = null

  lateinit var binding: FragmentLineCrossBinding

  /**
   * False until the first applySettings call. Until then hasUnsavedChanges reports no changes and
   * the mode and object sheets do not open.
   */
  private var settingsApplied: Boolean = false
  /**
   * Null means the user has not picked a class on this screen, and readers fall back to the
   * camera's reported ability value.
   */
  private var selectedObjectClass: String? = null
  /**
   * Set only after the person-detection command succeeds, so the retry of
   * selectDetectionObject("person") skips the enable prompt.
   */
  private var personPromptShown: Boolean = false
  val lines = ArrayList<CrossLine>()
  /**
   * Replaced in applySettings from the "key_analytics_editor_mode" argument; every branch on the
   * screen switches on it.
   */
  var editorMode: EditorMode = EditorMode.POLYGON
  /**
   * Set from whether the settings carry a non-empty ranges string; they decide whether the
   * crossing-mode row is shown for each editor.
   */
  private var hasLineRanges: Boolean = true
  private var hasPerimeterRanges: Boolean = true
  private var canChangeLineClass: Boolean = true
  private var canChangePerimeterClass: Boolean = true
  /**
   * Result of ClassChangePolicy for the current editor. It gates the detection-object row's
   * chevron, its enabled state and showObjectTypeOptions.
   */
  private var canChangeClass: Boolean = true

  /**
   * Both adapters are lazy, but setEditable reads .value on both, so both get created even though
   * only one is attached to the list.
   */
  val linesAdapter = lazy {
    LineCrossAdapter(
      onRemove = { id -> viewModel.removeLine(id) },
      onItemClick = { id -> viewModel.selectCrossLine(id) },
      titleRes = R.string.line_string
    )
  }
  val perimeterAdapter = lazy {
    LineCrossAdapter(
      onRemove = { id -> viewModel.removePolygon(id) },
      onItemClick = { id -> viewModel.selectShape(id) },
      titleRes = R.string.perimeter_string
    )
  }

  /**
   * Leaves at once when nothing differs from the stored settings; otherwise it asks first, and
   * only the positive button exits.
   */
  override fun confirmExit() {
    if (!hasUnsavedChanges()) {
      exitScreen()
      return
    }
    // requireContext throws when the fragment is not attached, so no dialog is built in that
    // state.
    if (isAdded) {
      val dialog = quitDialog
      if (dialog == null || !dialog.isShowing()) {
        val newDialog = ConfirmDialog(
          requireContext(),
          getString(R.string.feature_camera_confirm_quit_title),
          getString(R.string.feature_camera_confirm_quit_text),
          getString(R.string.feature_camera_cancel),
          getString(R.string.feature_camera_exit)
        )
        newDialog.setRightClickListener { exitScreen() }
        quitDialog = newDialog
        newDialog.showDualButtons()
      }
    }
  }

  /**
   * Runs again on every settings emission. It configures the screen for the chosen editor, wires
   * listeners and observers, then seeds the view model from the settings.
   */
  override fun applySettings(settings: CameraSettings) {
    settingsApplied = true
    Timber.i("handleCamera")
    // A non-empty ranges string is the only signal used to show the crossing-mode row for that
    // editor.
    hasLineRanges = settings.getStateValue("linecross_ranges").length > 0
    hasPerimeterRanges = settings.getStateValue("perimeter_ranges").length > 0
    canChangeLineClass = settings.hasAbility("CHANGE_LINECROSS_CLASS")
    canChangePerimeterClass = settings.hasAbility("CHANGE_PERIMETER_CLASS")
    // Editing starts disabled; this call also refreshes list removability, the add button and, for
    // polygons, the reset button.
    setEditable(false)

    // Only the exact value "LINES" selects the line editor; a missing or different argument gives
    // the polygon editor.
    val modeStr = arguments?.getString("key_analytics_editor_mode", "") ?: ""
    editorMode = if (modeStr == "LINES") EditorMode.LINES else EditorMode.POLYGON
    updateToolbarTitle()

    val model = viewModel
    val mode = editorMode
    // The model's mode is written only when it changes. A default line is added here only if the
    // frame is already measured; otherwise updateFrameSize adds it after layout.
    if (model.lineMode.value != mode) {
      model.lineMode.value = mode
      when (mode) {
        EditorMode.LINES -> {
          // A default line is only placed once the frame size is known.
          if (model.crossLines.value.isNullOrEmpty() && model.viewWidth > 0f && model.viewHeight > 0f) {
            model.addCrossLine()
          }
        }
        EditorMode.POLYGON -> Unit
      }
    }

    binding.lineCrossFrameView.setEditorMode(editorMode)
    // ClassChangePolicy decides, from the mode's class-change key and the settings, whether the
    // detection object can be edited.
    val objectInfo = ClassChangePolicy.canChangeClass(this, canChangeClassKey(), settings)
    val lineSettings = settings.analyticsAreas
    val crosslinesConfig = lineSettings.lineLimits
    canChangeClass = objectInfo
    AppHelper.setTrailingIconRes(binding.intersectionModeLayout, R.drawable.ic_arrow_chevron_chevron_right)
    if (canChangeClass) {
      AppHelper.setTrailingIconRes(binding.detectionObjectLayout, R.drawable.ic_arrow_chevron_chevron_right)
    } else {
      // When the class is fixed, the row's trailing chevron is hidden so the row does not look
      // tappable.
      binding.detectionObjectLayout.findViewById<View>(R.id.trailing)?.visibility = View.GONE
    }
    when (editorMode) {
      EditorMode.LINES -> {
        binding.linesRecyclerView.apply {
          layoutManager = nonScrollingLinearLayoutManager()
          adapter = linesAdapter.value
          (itemAnimator as? SimpleItemAnimator)?.apply {
            supportsChangeAnimations = false
            removeDuration = 0L
            addDuration = 200L
            moveDuration = 150L
          }
        }
        binding.intersectionModeLayout.visibility = if (hasLineRanges) View.VISIBLE else View.GONE
        binding.detectionObjectLayout.visibility = if (canChangeLineClass) View.VISIBLE else View.GONE
        binding.fullScreenDivider.visibility = View.VISIBLE
      }

      EditorMode.POLYGON -> {
        binding.linesRecyclerView.apply {
          layoutManager = nonScrollingLinearLayoutManager()
          adapter = perimeterAdapter.value
          (itemAnimator as? SimpleItemAnimator)?.apply {
            supportsChangeAnimations = false
            removeDuration = 0L
            addDuration = 200L
            moveDuration = 150L
          }
        }
        binding.fullScreenButton.visibility = View.GONE
        binding.fullScreenDivider.visibility = View.GONE
        binding.polygonToolsRow.visibility = View.VISIBLE
        binding.polygonToolsDivider.visibility = View.VISIBLE
        binding.verticesCountLayout.visibility = View.VISIBLE
        binding.intersectionModeLayout.visibility = if (hasPerimeterRanges) View.VISIBLE else View.GONE
        binding.detectionObjectLayout.visibility = if (canChangePerimeterClass) View.VISIBLE else View.GONE
        // The vertex slider is reset to 4 without triggering setVertexCount. The finally block
        // clears the flag even if setValue throws.
        suppressSliderCallbacks = true
        try {
          binding.verticesCountSlider.setValue(4.0f)
        } finally {
          suppressSliderCallbacks = false
        }
      }
    }
    when (editorMode) {
      EditorMode.LINES -> {
        // Drags and taps in the frame view are forwarded to the view model, which is the single
        // owner of line state.
        binding.lineCrossFrameView.setOnLineUpdated { id, line -> viewModel.updateLine(id, line) }
        binding.lineCrossFrameView.setOnLineSelected { id -> viewModel.selectCrossLine(id) }
        binding.addLineButton.setOnClickListener { viewModel.addCrossLine() }
        binding.intersectionModeLayout.setOnClickListener { showModeOptions() }
        binding.detectionObjectLayout.setOnClickListener { showObjectTypeOptions() }
      }

      EditorMode.POLYGON -> {
        // Each vertex move is stored in the model, then the slider and the reset button are
        // refreshed against the saved shape.
        binding.lineCrossFrameView.setOnPolygonVertexUpdated { polygonId, index, point ->
          viewModel.updateVertex(polygonId, index, point)
          updateCompleteButton()
        }
        binding.lineCrossFrameView.setOnPolygonVertexSelected { vertex -> viewModel.selectVertex(vertex) }
        binding.lineCrossFrameView.setOnPolygonSelected { id -> viewModel.selectShape(id) }
        // Values set by the code itself are ignored here, so only user drags change the polygon's
        // vertex count.
        binding.verticesCountSlider.addOnValueChangeListener { value ->
          if (!suppressSliderCallbacks) {
            viewModel.setSelectedPointCount(value)
          }
        }
        binding.resetPerimeterButton.setOnClickListener {
          viewModel.resetSelectedPolygon()
          updateCompleteButton()
        }
        // New polygons take the default mode from getPerimeterMode, which prefers "inside" when
        // the camera allows it.
        binding.addLineButton.setOnClickListener { viewModel.addShape(getPerimeterMode()) }
        binding.intersectionModeLayout.setOnClickListener { showModeOptions() }
        binding.detectionObjectLayout.setOnClickListener { showObjectTypeOptions() }
      }
    }
    // Sensitivity is written straight into the view model; hasUnsavedChanges compares the slider
    // itself with the stored settings.
    binding.sensitivityLine.addOnValueChangeListener { value -> viewModel.sensitivity = value }
    binding.complete.setOnClickListener { saveSettings() }
    val fullScreenListener = View.OnClickListener { showFullScreen() }
    binding.fullScreenButton.setOnClickListener(fullScreenListener)
    binding.perimeterFullScreenButton.setOnClickListener(fullScreenListener)
    // The frame size is known only after layout. post covers the first pass, and the global layout
    // listener catches later size changes.
    binding.lineCrossFrameView.post { updateFrameSize() }
    val detailsModel: CameraDetailsViewModel = (requireActivity() as CameraDetailsActivity).getCameraViewModel()
    // The frame size is recomputed whenever the player's overlay value changes.
    detailsModel.player.overlay.observe(viewLifecycleOwner) { updateFrameSize() }
    when (editorMode) {
      EditorMode.LINES -> {
        // Each emitted list goes both to the adapter, as rows, and to the frame view, as drawn
        // shapes, keeping the two in step.
        viewModel.crossLines.observe(viewLifecycleOwner) { items ->
          linesAdapter.value.submitList(items)
          binding.lineCrossFrameView.setLines(items)
        }
        viewModel.selectedCrossLineId.observe(viewLifecycleOwner) { id ->
          binding.lineCrossFrameView.setSelectedLine(id)
          updateModeHint()
        }
      }

      EditorMode.POLYGON -> {
        // A polygon list change can change the selected polygon's vertex count, so the slider and
        // the reset button are refreshed too.
        viewModel.shapes.observe(viewLifecycleOwner) { items ->
          perimeterAdapter.value.submitList(items)
          binding.lineCrossFrameView.setPolygons(items)
          updateCompleteButton()
        }
        viewModel.selectedShapeId.observe(viewLifecycleOwner) { id ->
          binding.lineCrossFrameView.setSelectedPolygon(id)
          updateModeHint()
          updateCompleteButton()
        }
        viewModel.selectedVertex.observe(viewLifecycleOwner) { vertex ->
          binding.lineCrossFrameView.setSelectedVertex(vertex)
        }
      }
    }

    // Seeding differs by editor: lines come from the analytics line list, polygons from the
    // analytics zones.
    when (editorMode) {
      EditorMode.LINES -> {
        binding.summaryHint.text = resources.getString(R.string.line_cross_summary)
        val newLines = lineSettings.lines
        val maxLines = crosslinesConfig.maxLines
        val lineLimit = viewModel.maxCrossLines
        // The camera's line limit is capped at 4, so a limit of 6 becomes 4 while a limit of 2
        // stays 2.
        if (maxLines > 4) {
          lineLimit.value = 4
        } else {
          lineLimit.value = maxLines
        }
        if (newLines.isNotEmpty()) {
          val lineModel = viewModel
          // The model is reseeded only when the camera's lines differ from the last seeded set, so
          // re-emitting the same settings keeps the user's edits. The last line gets selected:
          // three lines select index 2.
          if (lineModel.savedLines != newLines) {
            lineModel.savedLines = newLines
            lineModel.crossLines.value = lineModel.toLineItems(newLines)
            if (newLines.isNotEmpty()) {
              lineModel.selectedLineIndex.value = newLines.size - 1
            }
          }
        }
        // A missing or non-numeric stored sensitivity falls back to 1 for lines; the polygon
        // editor uses 3.
        val numericSensitivity = lineSettings.lineSense.toIntOrNull() ?: 1
        applySensitivity(
          numericSensitivity,
          crosslinesConfig.sense,
          settings.getAbility("CHANGE_LINECROSS_SENSE".lowercase(Locale.ROOT))
        )
        updateAddButton(isLineMode = true)
        updateObjectHint(settings.getAbility("CHANGE_LINECROSS_CLASS".lowercase(Locale.ROOT)))
      }

      EditorMode.POLYGON -> {
        binding.summaryHint.text = resources.getString(R.string.perimeter_summary)
        val perimeterPrefs = lineSettings.perimeterLimits
        val initialPerimeters = lineSettings.zones
        // The camera's vertex limit is clamped to 3..6, so 8 becomes 6 and 2 becomes 3.
        viewModel.maxPointsPerShape.value = perimeterPrefs.maxVertices.coerceIn(3, 6)
        val maxZones = perimeterPrefs.maxRegions
        // At most 4 zones, for example 5 becomes 4 and 3 stays 3.
        viewModel.maxShapes.value = if (maxZones > 4) 4 else maxZones
        // The limit is read from maxVertices, defaulting to 6 when null. The slider is shown only
        // when more than 3 vertices are allowed, since with exactly 3 there is nothing to choose.
        val currentLimit = viewModel.maxPointsPerShape.value ?: 6
        val isUnlimited = currentLimit > 3
        binding.verticesCountLayout.visibility = if (isUnlimited) View.VISIBLE else View.GONE
        if (isUnlimited) {
          suppressSliderCallbacks = true
          try {
            binding.verticesCountSlider.setValueTo(currentLimit.toFloat())
            val slider: CyberixSlider = binding.verticesCountSlider
            val value = slider.getValue()
            // The current slider value is kept if it fits the new upper bound, otherwise clamped:
            // a value of 6 with a limit of 5 becomes 5.
            slider.setValue((if (value <= currentLimit) value else currentLimit).toFloat())
          } finally {
            suppressSliderCallbacks = false
          }
        }
        updateAddButton(isLineMode = false)
        updateObjectHint(settings.getAbility("CHANGE_PERIMETER_CLASS".lowercase(Locale.ROOT)))
        // If the camera has zones, they are loaded; otherwise a single default polygon is created.
        if (initialPerimeters.isNotEmpty()) {
          val numericSensitivity = lineSettings.perimeterSense.toIntOrNull() ?: 3
          applySensitivity(
            numericSensitivity,
            perimeterPrefs.sense,
            settings.getAbility("CHANGE_PERIMETER_SENSE".lowercase(Locale.ROOT))
          )
          val polygonModel = viewModel
          val zones = initialPerimeters.map { zone ->
            val normalizedClass = zone.mode?.takeUnless { it.isBlank() } ?: getPerimeterMode()
            PerimeterZone(zone.id, zone.name, normalizedClass, zone.vertices)
          }
          // As with lines, the model is reseeded only when the normalized zones differ from the
          // last seeded ones.
          if (polygonModel.savedShapes != zones) {
            polygonModel.savedShapes = zones
            polygonModel.needNotifyCallback = false
            // Local polygon ids restart at 0 and increase in zone-id order, while the camera's
            // zone id is kept alongside them for saving and comparison.
            polygonModel.nextShapeId = 0
            val items = ArrayList<PolygonItem>()
            // Sorting by zone id keeps the colors stable. Colors wrap by index modulo the palette
            // size, and the last argument is the 1-based position capped at 4, so the fifth zone
            // also gets 4.
            zones.sortedWith(compareBy { it.id }).forEachIndexed { index, zone ->
              // Zone points are stored in percent of the frame.
              val points = ArrayList(zone.vertices.map { PointF(it.x / 100.0f, it.y / 100.0f) })
              val strokeColors = LineCrossViewModel.LINE_COLOR_RES
              items.add(
                PolygonItem(
                  polygonModel.nextShapeId++,
                  zone.id,
                  strokeColors[index % strokeColors.size].toInt(),
                  LineCrossViewModel.LINE_COLORS[index % strokeColors.size].toInt(),
                  points,
                  false,
                  zone.mode,
                  (index + 1).coerceIn(1, 4)
                )
              )
            }
            // savedPolygons is the baseline that updateCompleteButton compares against when
            // deciding whether the reset button is active.
            polygonModel.pendingShapes = items.map { LineCrossViewModel.toStoredShape(it) }
            polygonModel.shapes.value = items
            // The first polygon in sorted order is selected and any vertex selection is cleared.
            polygonModel.selectedShapeId.value = items.firstOrNull()?.id
            polygonModel.selectedVertex.value = null
          }
        } else {
          // This branch reads the fragment's stored settings rather than the settings
          // argument before adding a default polygon.
          val analytics = settings.analyticsAreas
          val range = analytics.perimeterLimits.sense
          val numericSensitivity = analytics.perimeterSense.toIntOrNull() ?: 3
          applySensitivity(
            numericSensitivity,
            range,
            settings.getAbility("CHANGE_PERIMETER_SENSE".lowercase(Locale.ROOT))
          )
          viewModel.addShape(getPerimeterMode())
        }
        updateCompleteButton()
      }
    }
    setEditable(true)
  }

  /**
   * Lines are compared by rebuilding list items from the stored settings and checking them against
   * the current list; polygons use isPerimeterChanged. A changed sensitivity or object class
   * counts in both editors.
   */
  override fun hasUnsavedChanges(): Boolean {
    if (!settingsApplied) {
      return false
    }
    return when (editorMode) {
      EditorMode.LINES -> isSensitivityChanged() ||
        viewModel.crossLines.value != viewModel.toLineItems(settings.analyticsAreas.lines) ||
        isObjectClassChanged()
      EditorMode.POLYGON -> isSensitivityChanged() || isPerimeterChanged() || isObjectClassChanged()
    }
  }

  override fun bindViews() = updateToolbarTitle()

  fun updateToolbarTitle() {
    when (editorMode) {
      EditorMode.LINES -> (binding.customToolbar.title as TextView).setText(R.string.setup_lines)
      EditorMode.POLYGON -> (binding.customToolbar.title as TextView).setText(R.string.setup_perimeter)
    }
  }

  /**
   * Sends what differs from the stored settings: a changed detection class, then the active
   * editor's sensitivity and shapes (lines as LineJson, polygons as ZoneJson, in percent). A change
   * to "person" is checked against the person-detection limits first; with nothing changed the
   * screen is left at once.
   */
  fun saveSettings() {
    lines.clear()
    lines.addAll(viewModel.getStoredLines())
    val objectClass = selectedObjectClass?.takeIf { isObjectClassChanged() }
    if (objectClass == "person") {
      val violation = findPersonLimitViolation()
      if (violation != null) {
        showSnackbar(limitMessage(violation))
        return
      }
    }
    val changes = buildList {
      objectClass?.let { add(canChangeClassKey() to it) }
      when (editorMode) {
        EditorMode.LINES -> {
          if (isSensitivityChanged()) {
            add("CHANGE_LINECROSS_SENSE" to binding.sensitivityLine.getValue().toString())
          }
          val stored = settings.analyticsAreas.lines
          if (viewModel.crossLines.value != viewModel.toLineItems(stored)) {
            // New lines have no camera id yet; names stay those the camera gave its lines.
            val names = stored.associate { it.id to it.name }
            val json = Gson().toJson(lines.map { line ->
              val at = line.coordinates
              LineJson(line.externalId, line.mode, at.startX, at.startY, at.endX, at.endY, names[line.externalId] ?: "")
            })
            add("CHANGE_LINECROSS_LINES" to json)
          }
        }
        EditorMode.POLYGON -> {
          if (isSensitivityChanged()) {
            add("CHANGE_PERIMETER_SENSE" to binding.sensitivityLine.getValue().toString())
          }
          val polygons = viewModel.currentPolygons()
          if (isPerimeterChanged() && polygons.isNotEmpty()) {
            val json = Gson().toJson(polygons.map { zone ->
              ZoneJson(zone.id, zone.mode, zone.vertices.map { VertexJson(it.x, it.y) })
            })
            add("CHANGE_PERIMETER_POLYS" to json)
          }
        }
      }
    }
    if (changes.isEmpty()) {
      exitScreen()
      return
    }
    binding.complete.showLoading()
    (requireActivity() as CameraDetailsActivity).applyAbilities(
      changes,
      { exitAfterSave() },
      {
        binding.complete.hideLoading()
        showConnectionError()
      }
    )
  }

  /** Opens the full-screen editor for the current mode; it edits this screen's view model. */
  fun showFullScreen() {
    val dialog = LineCrossFullscreenDialogFragment()
    dialog.arguments = bundleOf("editor_mode" to editorMode.name)
    dialog.show(parentFragmentManager, "LineCrossFullScreenDialogFragment")
  }

  /**
   * Returns "inside" when it is allowed or when the allowed list is empty; otherwise it returns
   * the first allowed mode, so ["outside", "contact"] gives "outside".
   */
  private fun getPerimeterMode(): String {
    val allowedModes = settings.analyticsAreas.perimeterLimits.modes
    if (!allowedModes.contains("inside")) {
      val first = allowedModes.firstOrNull()
      if (first != null) {
        return first
      }
    }
    return "inside"
  }

  /**
   * The same key serves as a command name here and, lowercased, as the ability key that the class
   * lookups read.
   */
  private fun canChangeClassKey(): String =
    when (editorMode) {
      EditorMode.LINES -> "CHANGE_LINECROSS_CLASS"
      EditorMode.POLYGON -> "CHANGE_PERIMETER_CLASS"
    }

  /**
   * Only "person" gets the person label; any other value, including null, shows the any-object
   * label.
   */
  private fun getObjectLabel(objectClass: String?): String =
    if (objectClass == "person") getString(R.string.feature_camera_person_object) else getString(R.string.feature_camera_any_object)

  /**
   * The user's selection on this screen takes precedence over the camera's reported class.
   */
  private fun updateObjectHint(ability: CameraAbilityInfo) {
    val current = selectedObjectClass ?: ability.currentValue
    binding.detectionObjectLayout.setHint(getObjectLabel(current))
  }

  /**
   * Narrows the slider to the overlap of the configured range, the ability's min and max and its
   * limits. For example, allowed 1..10, ability 2..8 and limitMax 6 give 2..6. If the overlap is
   * empty or a single point, it falls back to the configured range widened to at least one step,
   * so 5..5 becomes 5..6.
   */
  private fun applySensitivity(value: Int, allowed: SenseRange, ability: CameraAbilityInfo) {
    val bounds = IntRange(allowed.min, allowed.max)
    val abilityMin = ability.valueMin?.toInt()
    val abilityMax = ability.valueMax?.toInt()
    val limitMin = ability.availableMin?.toInt()
    val limitMax = ability.availableMax?.toInt()
    // The slider range is narrowed to what both the configured ranges and the ability allow.
    val effectiveMin = maxOf(allowed.min, maxOf(abilityMin ?: allowed.min, limitMin ?: allowed.min))
    val upper = bounds.last
    val effectiveMax = minOf(upper, minOf(abilityMax ?: upper, limitMax ?: upper))
    val effective =
      if (effectiveMin < effectiveMax) {
        IntRange(effectiveMin, effectiveMax)
      } else {
        IntRange(allowed.min, if (upper < allowed.min + 1) allowed.min + 1 else upper)
      }
    if (effectiveMin >= effectiveMax) {
      Timber.w("Invalid sensitivity constraints: ability=%s, ranges=%s", ability, allowed)
    }
    val newRange = SenseRange(effective.first, effective.last)
    // The slider bounds are changed only when the range actually differs, and the new range is
    // remembered in the model.
    if (viewModel.senseRange != newRange) {
      binding.sensitivityLine.setValueFrom(newRange.min.toFloat())
      binding.sensitivityLine.setValueTo(newRange.max.toFloat())
      viewModel.senseRange = newRange
    }
    val lastSensitivity = viewModel.sensitivity
    if (lastSensitivity == null || lastSensitivity != value) {
      viewModel.sensitivity = value
    }
    // The slider shows the value clamped into the effective range: a stored 9 with a range of 2..6
    // shows 6.
    binding.sensitivityLine.setValue(value.coerceIn(effective).toFloat())
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = FragmentLineCrossBinding.inflate(inflater)
    return binding.root
  }

  /**
   * Only the label and the sensitivity title differ between the editors; the plus icon is the
   * same.
   */
  private fun updateAddButton(isLineMode: Boolean) {
    if (isLineMode) {
      binding.addLineButton.setText(resources.getString(R.string.crossline_add_line))
      binding.addLineButton.setLeftIconButtonPlainResource(R.drawable.ic_symbol_plus)
      binding.sensitivityTitle.setText(R.string.feature_camera_for_all_lines)
      return
    }
    binding.addLineButton.setText(resources.getString(R.string.add_perimeter))
    binding.addLineButton.setLeftIconButtonPlainResource(R.drawable.ic_symbol_plus)
    binding.sensitivityTitle.setText(R.string.feature_camera_for_all_perimeters)
  }

  /**
   * The view model is activity-scoped, so every seeding baseline, list, selection, id counter and
   * frame size is returned to its initial value. Otherwise the next opening of this screen would
   * start from this one's state.
   */
  override fun onDestroy() {
    super.onDestroy()
    val model = viewModel
    model.crossLines.value = emptyList()
    model.maxCrossLines.value = 0
    model.limitError.value = null
    model.selectedLineIndex.value = null
    model.savedLines = null
    model.savedShapes = null
    model.senseRange = null
    model.sensitivity = null
    model.nextCrossLineId = 0
    model.viewWidth = 0.0f
    model.viewHeight = 0.0f
    model.shapes.value = emptyList()
    model.pendingShapes = emptyList()
    model.selectedShapeId.value = null
    model.selectedVertex.value = null
    model.nextShapeId = 0
    model.lineMode.value = EditorMode.LINES
    model.needNotifyCallback = false
  }

  /**
   * Acts only once the frame view has a positive size. The stored size is updated only when it
   * changes, and in the line editor an empty list then gets its default line. The view is redrawn
   * on every measured call.
   */
  internal fun updateFrameSize() {
    if (binding.lineCrossFrameView.width > 0 && binding.lineCrossFrameView.height > 0) {
      val width = binding.lineCrossFrameView.width.toFloat()
      val height = binding.lineCrossFrameView.height.toFloat()
      Timber.d("DrawingFrame size: ${width}x$height")
      val model = viewModel
      if ((model.viewWidth != width || model.viewHeight != height) && width > 0.0f && height > 0.0f) {
        model.viewWidth = width
        model.viewHeight = height
        when (model.lineMode.value) {
          EditorMode.LINES -> {
            if (model.crossLines.value.isNullOrEmpty()) {
              model.addCrossLine()
            }
          }
          EditorMode.POLYGON, null -> Unit
        }
      }
      binding.lineCrossFrameView.invalidate()
    }
  }

  /**
   * Running animators are cancelled and the quit dialog is dismissed before the view goes away, so
   * neither outlives it.
   */
  override fun onDestroyView() {
    lineAnimator?.cancel()
    lineAnimator = null
    polygonAnimator?.cancel()
    polygonAnimator = null
    quitDialog?.dismiss()
    quitDialog = null
    super.onDestroyView()
  }

  /**
   * No local selection means no change. Otherwise the selection is compared with the camera value
   * normalized by objectClassOf to "person" or "any".
   */
  private fun isObjectClassChanged(): Boolean {
    val selected = selectedObjectClass ?: return false
    val key = canChangeClassKey().lowercase(Locale.ROOT)
    return selected != objectClassOf(settings.getAbility(key))
  }

  /**
   * Zones from the settings are normalized exactly as during seeding, and both sides are sorted by
   * id so the order does not matter. A needNotifyCallback flag in the model also counts as a change.
   */
  private fun isPerimeterChanged(): Boolean {
    val settingsZones = settings.analyticsAreas.zones.map { zone ->
      val mode = zone.mode?.takeUnless { it.isBlank() } ?: getPerimeterMode()
      PerimeterZoneUpdate(zone.id, mode, zone.vertices)
    }
    val saved = settingsZones.sortedWith(compareBy { it.id })
    val current = viewModel.currentPolygons().sortedWith(compareBy { it.id })
    return viewModel.needNotifyCallback || saved != current
  }

  /**
   * Uses the same defaults as seeding, 1 for lines and 3 for perimeters, when the stored value is
   * not numeric.
   */
  private fun isSensitivityChanged(): Boolean {
    return when (editorMode) {
      EditorMode.LINES -> {
        val value = binding.sensitivityLine.getValue()
        value != (settings.analyticsAreas.lineSense.toIntOrNull() ?: 1)
      }
      EditorMode.POLYGON -> {
        val value = binding.sensitivityLine.getValue()
        value != (settings.analyticsAreas.perimeterSense.toIntOrNull() ?: 3)
      }
    }
  }

  /**
   * For "person", camera limits are checked first and the hint is reverted on a violation. If
   * person detection is off and has not yet been enabled here, the user is asked to turn it on,
   * and the selection happens only after that command succeeds. Any other value is applied at
   * once.
   */
  private fun selectDetectionObject(value: String) {
    if (value == "person") {
      val violation = findPersonLimitViolation()
      if (violation != null) {
        Timber.i("person class rejected by limits: %s", violation)
        showSnackbar(limitMessage(violation))
        resetObjectHint()
        return
      }
      if (!PersonDetection.isEnabled(settings) && !personPromptShown) {
        val dialog = ConfirmDialog(
          requireContext(),
          getString(R.string.feature_camera_person_detection_enable_dialog_title),
          getString(R.string.feature_camera_person_detection_enable_dialog_text),
          getString(R.string.feature_camera_cancel),
          getString(R.string.feature_camera_turn_on)
        )
        dialog.setLeftClickListener { resetObjectHint() }
        dialog.setRightClickListener { enablePersonDetection() }
        pendingDialog = dialog
        if (isAdded) {
          dialog.showDualButtons()
        }
        return
      }
    }
    Timber.i("selectDetectionObject: value=%s", value)
    selectedObjectClass = value
    binding.detectionObjectLayout.setHint(getObjectLabel(value))
  }

  /**
   * The when covers every ZoneLimitError subtype shown, each mapped to its own message with the
   * limit or mode filled in.
   */
  private fun limitMessage(error: ZoneLimitError): String =
    when (error) {
      is TooManyLines -> getString(R.string.feature_camera_person_limit_lines, error.maxLines)
      is LineModeNotAllowed -> getString(
        R.string.feature_camera_person_limit_line_mode,
        lineModeTitle(resources, error.mode)
      )
      is TooManyRegions -> getString(R.string.feature_camera_person_limit_regions, error.maxRegions)
      is TooManyVertices -> getString(R.string.feature_camera_person_limit_vertices, error.maxVertices)
      is PolygonModeNotAllowed -> getString(
        R.string.feature_camera_person_limit_poly_mode,
        perimeterModeTitle(resources, error.mode)
      )
      is SenseNotAllowed -> getString(R.string.feature_camera_person_limit_sense, error.min, error.max)
      else -> error.toString()
    }

  /**
   * In fullscreen the player overlay is cleared; otherwise the player controls are made visible.
   */
  override fun onStart() {
    super.onStart()
    val activity = requireActivity() as CameraDetailsActivity
    val fullscreen = activity.isFullscreen()
    val model: CameraDetailsViewModel = activity.getCameraViewModel()
    if (fullscreen) {
      model.player.overlay.value = null
      return
    }
    model.player.controlsVisible.value = true
  }

  // Returns the first person-detection limit that the current setup breaks, if any.
  fun findPersonLimitViolation(): ZoneLimitError? {
    // The lines are checked as they would be stored now.
    lines.clear()
    lines.addAll(viewModel.getStoredLines())
    val ranges = settings.analyticsAreas.personRanges
    val value = binding.sensitivityLine.getValue()
    return when (editorMode) {
      EditorMode.LINES -> {
        val maxLines = ranges.maxLines
        val tooManyLines = if (maxLines != null && lines.size > maxLines) TooManyLines(maxLines) else null
        val allowedModes = ranges.lineMode ?: emptyList()
        val badLine = if (allowedModes.isNotEmpty()) lines.firstOrNull { !allowedModes.contains(it.mode) } else null
        val badMode = if (badLine != null) LineModeNotAllowed(badLine.mode) else null
        if (tooManyLines != null) {
          return tooManyLines
        }
        if (badMode != null) {
          return badMode
        }
        val sense = ranges.sense
        if (sense != null && (value > sense.max || sense.min > value)) {
          return SenseNotAllowed(sense.min, sense.max)
        }
        null
      }
      EditorMode.POLYGON -> {
        val polygons = viewModel.currentPolygons()
        val maxVertices = ranges.maxVertices
        val tooManyVertices =
          if (maxVertices != null && polygons.isNotEmpty() && polygons.any { it.vertices.size > maxVertices }) {
            TooManyVertices(maxVertices)
          } else {
            null
          }
        val maxRegions = ranges.maxRegions
        val tooManyRegions = if (maxRegions != null && polygons.size > maxRegions) TooManyRegions(maxRegions) else null
        val allowedModes = ranges.polyMode ?: emptyList()
        val badPolygon = if (allowedModes.isNotEmpty()) polygons.firstOrNull { !allowedModes.contains(it.mode) } else null
        val badMode = if (badPolygon != null) PolygonModeNotAllowed(badPolygon.mode) else null
        if (tooManyVertices != null) {
          return tooManyVertices
        }
        if (tooManyRegions != null) {
          return tooManyRegions
        }
        if (badMode != null) {
          return badMode
        }
        val sense = ranges.sense
        if (sense != null && (value > sense.max || sense.min > value)) {
          return SenseNotAllowed(sense.min, sense.max)
        }
        null
      }
    }
  }

  /**
   * Restores the hint after a rejected or cancelled choice; it shows the local selection if one
   * exists, else the camera's value.
   */
  private fun resetObjectHint() {
    updateObjectHint(settings.getAbility(canChangeClassKey().lowercase(Locale.ROOT)))
  }

  /**
   * Sends the person on/off command with value "1". On success it marks the prompt as shown and
   * retries the selection; on failure it only restores the hint.
   */
  private fun enablePersonDetection() {
    Timber.i("enable person detection: sending CHANGE_PERSON_ON_OFF")
    CameraCommands.send(
      requireActivity() as CameraSettingsHost,
      "CHANGE_PERSON_ON_OFF",
      "1",
      {
        personPromptShown = true
        selectDetectionObject("person")
      },
      { resetObjectHint() }
    )
  }

  /**
   * Deleting is allowed only when editable and more than one item exists, so at least one line or
   * polygon always remains. Adding additionally depends on the model's own limit checks.
   */
  private fun setEditable(editable: Boolean) {
    editingEnabled = editable
    binding.lineCrossFrameView.setEditingEnabled(editable)
    binding.fullScreenButton.isEnabled = editable
    binding.perimeterFullScreenButton.isEnabled = editable
    binding.complete.isEnabled = editable
    binding.sensitivityLine.isEnabled = editable
    binding.verticesCountSlider.isEnabled = editable
    binding.intersectionModeLayout.isEnabled = editable
    binding.detectionObjectLayout.isEnabled = editable && canChangeClass
    linesAdapter.value.setItemsRemovable(editable && (viewModel.crossLines.value ?: emptyList()).size > 1)
    perimeterAdapter.value.setItemsRemovable(editable && (viewModel.shapes.value ?: emptyList()).size > 1)
    val hasItems = when {
      !editable -> false
      else ->
        when (editorMode) {
          EditorMode.LINES -> viewModel.canAddCrossLine()
          EditorMode.POLYGON -> viewModel.canAddShape()
        }
    }
    updateAddButtonEnabled(hasItems)
    if (editorMode == EditorMode.POLYGON) {
      updateCompleteButton()
    }
  }

  /**
   * The seeding baselines are cleared so the first applySettings on this view reseeds from the
   * camera even if the data is unchanged. Each sheet reports back under its own request key.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    viewModel.savedLines = null
    viewModel.savedShapes = null
    viewModel.sensitivity = null
    viewModel.senseRange = null

    binding.lineCrossFrameView.viewTreeObserver.addOnGlobalLayoutListener { updateFrameSize() }
    // Limit errors from the view model are shown as text through limitMessage; a null value,
    // meaning no error, is ignored.
    viewModel.limitError.observe(viewLifecycleOwner) { error ->
      if (error != null) {
        showSnackbar(limitMessage(error))
      }
    }

    parentFragmentManager.setFragmentResultListener("perimeter_mode_request", viewLifecycleOwner) { _, bundle ->
      val mode = bundle.getString("mode_select_result")
      if (mode != null) {
        viewModel.setSelectedPolygonMode(mode)
        updateModeHint()
        updateCompleteButton()
      }
    }
    parentFragmentManager.setFragmentResultListener("line_mode_request", viewLifecycleOwner) { _, bundle ->
      val mode = bundle.getString("mode_select_result")
      if (mode != null) {
        viewModel.setSelectedLineMode(mode)
        updateModeHint()
      }
    }
    parentFragmentManager.setFragmentResultListener("perimeter_object_request", viewLifecycleOwner) { _, bundle ->
      bundle.getString("detection_object_select_result")?.let { selectDetectionObject(it) }
    }
    parentFragmentManager.setFragmentResultListener("line_object_request", viewLifecycleOwner) { _, bundle ->
      bundle.getString("detection_object_select_result")?.let { selectDetectionObject(it) }
    }
  }

  /**
   * Opens nothing when the class cannot change or before settings are applied. The preselected
   * value is the local choice, else the camera's normalized class.
   */
  private fun showObjectTypeOptions() {
    if (!canChangeClass) {
      return
    }
    when (editorMode) {
      EditorMode.LINES -> {
        if (!settingsApplied) {
          return
        }
        val settings = settings
        // The option list is built from the camera's detection classes; the boolean passed differs
        // between the line editor (false) and the perimeter editor (true).
        val options = com.bumptech.glide.c_2.B(resources, settings.analyticsAreas.detectionObjects.objects, false)
        val current = selectedObjectClass
          ?: objectClassOf(settings.getAbility("CHANGE_LINECROSS_CLASS".lowercase(Locale.ROOT)))
        showObjectSelectSheet("line_object_request", current, options)
      }
      EditorMode.POLYGON -> {
        if (!settingsApplied) {
          return
        }
        val settings = settings
        val options = com.bumptech.glide.c_2.B(resources, settings.analyticsAreas.detectionObjects.objects, true)
        val current = selectedObjectClass
          ?: objectClassOf(settings.getAbility("CHANGE_PERIMETER_CLASS".lowercase(Locale.ROOT)))
        showObjectSelectSheet("perimeter_object_request", current, options)
      }
    }
  }

  /**
   * The request key is used both as the sheet's fragment tag and as the key of the result listener
   * registered in onViewCreated.
   */
  private fun showObjectSelectSheet(requestKey: String, current: String, options: ArrayList<*>) {
    val fragment = ObjectSelectSheet()
    fragment.arguments = bundleOf(
      "detection_object_select_request_key" to requestKey,
      "detection_object_select_options" to ArrayList(options),
      "detection_object_select_current" to current
    )
    val sheet = BottomSheets.wrap(fragment, getString(R.string.feature_camera_detection_object), showDivider = false)
    sheet.onClosed = { }
    sheet.show(parentFragmentManager, requestKey)
  }

  private fun showModeSelectSheet(requestKey: String, current: String?, options: List<ModeOption>) {
    val fragment = ModeSelectBottomSheet()
    fragment.arguments = bundleOf(
      "mode_select_request_key" to requestKey,
      "mode_select_options" to ArrayList(options),
      "mode_select_current" to current
    )
    val sheet = BottomSheets.wrap(fragment, getString(R.string.intersection_mode), showDivider = false)
    sheet.onClosed = { }
    sheet.show(parentFragmentManager, requestKey)
  }

  /**
   * In the line editor the sheet opens only when a line is selected. Allowed modes come from the
   * settings, or all modes when the list is empty. Unavailable entries come first, followed by the
   * allowed options in enum order, so allowing only the values of CW and CCW lists those two as
   * options.
   */
  fun showModeOptions() {
    when (editorMode) {
      EditorMode.LINES -> {
        val items = viewModel.crossLines.value ?: return
        val selected = items.firstOrNull { item ->
          val selectedId = viewModel.selectedCrossLineId.value
          selectedId != null && item.id == selectedId
        }
        if (selected != null && settingsApplied) {
          val settings = settings
          val res = resources
          val configured = settings.analyticsAreas.lineLimits.modes
          // No configured modes means every mode is allowed.
          val allowed = if (configured.isEmpty()) LineMode.entries.map { it.value } else configured
          val options = LineMode.entries.filter { allowed.contains(it.value) }.map { mode ->
            val title = res.getString(
              when (mode) {
                LineMode.CONTACT -> R.string.line_mode_contact
                LineMode.CW -> R.string.line_mode_cw
                LineMode.CCW -> R.string.line_mode_ccw
                LineMode.TWO_WAY -> R.string.line_mode_2way
              }
            )
            val description = res.getString(
              when (mode) {
                LineMode.CONTACT -> R.string.line_mode_contact_desc
                LineMode.CW -> R.string.line_mode_cw_desc
                LineMode.CCW -> R.string.line_mode_ccw_desc
                LineMode.TWO_WAY -> R.string.line_mode_2way_desc
              }
            )
            ModeOption(mode.value, title, description)
          }
          val allValues = LineMode.entries.map { it.value }
          showModeSelectSheet("line_mode_request", selected.mode, ModeTexts.unavailableModes(allValues, allowed) + options)
        }
      }
      // The polygon sheet opens even with nothing selected; the current mode is then null.
      EditorMode.POLYGON -> {
        if (!settingsApplied) {
          return
        }
        val settings = settings
        var currentMode: String? = null
        val polygons = viewModel.shapes.value
        if (polygons != null) {
          val selected = polygons.firstOrNull { item ->
            val selectedId = viewModel.selectedShapeId.value
            selectedId != null && item.id == selectedId
          }
          if (selected != null) {
            currentMode = selected.mode
          }
        }
        val res = resources
        val configured = settings.analyticsAreas.perimeterLimits.modes
        // No configured modes means every mode is allowed.
        val allowed = if (configured.isEmpty()) PolygonMode.entries.map { it.value } else configured
        val options = PolygonMode.entries.filter { allowed.contains(it.value) }.map { mode ->
          val title = res.getString(
            when (mode) {
              PolygonMode.CONTACT -> R.string.perimeter_mode_contact
              PolygonMode.INSIDE -> R.string.perimeter_mode_inside
              PolygonMode.OUTSIDE -> R.string.perimeter_mode_outside
              PolygonMode.TWO_WAY -> R.string.perimeter_mode_2way
            }
          )
          val description = res.getString(
            when (mode) {
              PolygonMode.CONTACT -> R.string.perimeter_mode_contact_desc
              PolygonMode.INSIDE -> R.string.perimeter_mode_inside_desc
              PolygonMode.OUTSIDE -> R.string.perimeter_mode_outside_desc
              PolygonMode.TWO_WAY -> R.string.perimeter_mode_2way_desc
            }
          )
          ModeOption(mode.value, title, description)
        }
        val allValues = PolygonMode.entries.map { it.value }
        showModeSelectSheet("perimeter_mode_request", currentMode, ModeTexts.unavailableModes(allValues, allowed) + options)
      }
    }
  }

  /**
   * A disabled add button is dimmed to 30% opacity and switched to the disabled text and icon
   * color.
   */
  private fun updateAddButtonEnabled(enabled: Boolean) {
    binding.addLineButton.isEnabled = enabled
    binding.addLineButton.alpha = if (enabled) 1.0f else 0.3f
    val color = if (enabled) R.color.text_brand else R.color.text_disabled
    binding.addLineButton.setTextColorStateListResource(color)
    binding.addLineButton.setIconColorStateListResource(color)
  }

  /**
   * Shows the mode of the selected line or polygon, or the title for a null mode when nothing is
   * selected.
   */
  fun updateModeHint() {
    val modeItem: CyberixListItem = binding.intersectionModeLayout
    val hint = when (editorMode) {
      EditorMode.LINES -> {
        var mode: String? = null
        val items = viewModel.crossLines.value
        if (items != null) {
          val selected = items.firstOrNull { item ->
            val selectedId = viewModel.selectedCrossLineId.value
            selectedId != null && item.id == selectedId
          }
          if (selected != null) {
            mode = selected.mode
          }
        }
        lineModeTitle(resources, mode)
      }
      EditorMode.POLYGON -> {
        var mode: String? = null
        val polygons = viewModel.shapes.value
        if (polygons != null) {
          val selected = polygons.firstOrNull { item ->
            val selectedId = viewModel.selectedShapeId.value
            selectedId != null && item.id == selectedId
          }
          if (selected != null) {
            mode = selected.mode
          }
        }
        perimeterModeTitle(resources, mode)
      }
    }
    modeItem.setHint(hint)
  }

  /**
   * Does nothing when no polygon is selected. Otherwise the vertex slider is synced to the
   * selected polygon's point count, clamped to 3..6 and capped by the limit: 5 points with a limit
   * of 4 shows 4.
   */
  fun updateCompleteButton() {
    val polygon = viewModel.findSelectedShape()
    val pointCount = polygon?.let { it.vertices.size.coerceIn(3, 6) } ?: return
    val limit = viewModel.maxPointsPerShape.value ?: 6
    if (!pendingSliderUpdate && !skipSliderSync) {
      suppressSliderCallbacks = true
      try {
        binding.verticesCountSlider.setValue((if (pointCount > limit) limit else pointCount).toFloat())
      } finally {
        suppressSliderCallbacks = false
      }
    }
    // The reset button is only active when the selected polygon differs from its saved shape.
    val dirty = if (editingEnabled) {
      val model = viewModel
      val selected = model.findSelectedShape()
      if (selected != null) {
        val saved = model.pendingShapes.firstOrNull { it.id == selected.zoneId }
        if (saved == null) {
          true
        } else {
          saved.vertices != selected.vertices.map { LineCrossViewModel.toPercentPoint(it) }
        }
      } else {
        false
      }
    } else {
      false
    }
    binding.resetPerimeterButton.isEnabled = dirty
    val color = if (dirty) R.color.azure_primary else R.color.gray200
    binding.resetPerimeterButton.setTextColorStateListResource(color)
    binding.resetPerimeterButton.setIconColorStateListResource(color)
  }

  // A vertical list that never scrolls on its own.
  private fun nonScrollingLinearLayoutManager(): LinearLayoutManager =
    object : LinearLayoutManager(requireContext()) {
      override fun canScrollVertically(): Boolean = false
    }

  companion object {
    /**
     * Normalizes the camera's class value to "person", or to "any" for every other value.
     */
    fun objectClassOf(ability: CameraAbilityInfo): String {
      val value = ability.currentValue.takeIf { it == "person" }
      return value ?: "any"
    }
  }
}
