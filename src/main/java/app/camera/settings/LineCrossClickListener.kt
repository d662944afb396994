/*
 * Handles every tap on the line-crossing settings screen in one listener and chooses the action by
 * clickType: 0 opens the full-screen editor, 1 saves, 2 resets the selected polygon, 3 clears the
 * selection, 6 adds a line, and the rest open the mode or perimeter option menus. The save path
 * reads pending edits from LineCrossFragment and its editor ViewModel and turns them into key and
 * value pairs. It hands these to CameraDetailsActivity.saveChanges with callbacks that end the
 * loading state. The polygon and line actions write straight into the editor ViewModel's LiveData.
 */
package app.camera.settings

import android.graphics.PointF
import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import dialogs.ChangeConfirmation
import linecross.EditablePolygon
import app.colorpicker.EditorMode
import linecross.LineCrossFullScreenDialogFragment
import app.colorpicker.LineCrossViewModel
import linecross.LineDto
import linecross.PointDto
import linecross.PolygonDto
import linecross.PreviewLine
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.feature.camera.ui.settings.LineCrossFragment
import java.util.Locale

class LineCrossClickListener(
    private val fragment: LineCrossFragment,
    private val clickType: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (clickType) {
            0 -> {
                val mode = fragment.editorMode
                val dialog = LineCrossFullScreenDialogFragment()
                val bundle = Bundle()
                // The editor dialog learns the current mode only through the enum name in its
                // arguments.
                bundle.putString("editor_mode", mode.name)
                dialog.arguments = bundle
                dialog.H0(fragment.F(), "LineCrossFullScreenDialogFragment")
            }
            1 -> {
                // The loading state set here is cleared by onSaved, by onFailed or by the
                // person-limit rejection below.
                fragment.binding.saveButton.showLoading()
                var objectClass = fragment.pendingObjectClass
                if (objectClass != null) {
                    val key = fragment.objectClassKey().lowercase(Locale.ROOT)
                    // An object class equal to the saved one is not a change.
                    if (objectClass == LineCrossFragment.toObjectClass(fragment.settings.settingFor(key))) {
                        objectClass = null
                    }
                }
                // Only a change to person is checked against the limits. On a violation the save
                // stops, the button returns to the fragment's saveEnabled state and the message
                // for that violation is shown.
                if (objectClass == "person") {
                    val violation = fragment.findPersonLimitViolation()
                    if (violation != null) {
                        hr.d_2.a.g("person class rejected by limits on save: %s", violation)
                        fragment.binding.saveButton.hideLoading()
                        fragment.binding.saveButton.isEnabled = fragment.saveEnabled
                        fragment.showSnackbar(fragment.limitViolationMessage(violation))
                        return
                    }
                }
                val changes = buildList {
                    // The object-class pair is added first, which the confirmation path below
                    // relies on.
                    objectClass?.let { add(fragment.objectClassKey() to it) }
                    // Sensitivity and geometry use LINECROSS keys in LINES mode and PERIMETER keys
                    // in POLYGON mode; only the active mode's edits are sent.
                    when (fragment.editorMode) {
                        EditorMode.LINES -> {
                            if (fragment.sensitivityChanged()) {
                                add("CHANGE_LINECROSS_SENSE" to fragment.binding.sensitivitySlider.value.toString())
                            }
                            // Lines are sent only when the editor's lines differ from the saved
                            // lines converted to editor form.
                            if (fragment.editorViewModel().currentLines.value !=
                                fragment.editorViewModel().toEditorLines(fragment.settings.lineCross.lines)
                            ) {
                                // Names are sent as null when lineNamesEditable is false, and the
                                // whole line list is serialised to JSON with Gson.
                                val lines = fragment.lines
                                val includeNames = fragment.lineNamesEditable
                                val json = Gson().toJson(lines.map { line ->
                                    LineDto(
                                        line.id,
                                        if (includeNames) line.name else null,
                                        line.startX,
                                        line.startY,
                                        line.endX,
                                        line.endY,
                                        line.direction
                                    )
                                })
                                add("CHANGE_LINECROSS_LINES" to json)
                            }
                        }
                        EditorMode.POLYGON -> {
                            if (fragment.sensitivityChanged()) {
                                add("CHANGE_PERIMETER_SENSE" to fragment.binding.sensitivitySlider.value.toString())
                            }
                            val polygons = fragment.editorViewModel().currentPolygons()
                            // An empty polygon list is never sent, even when polygonsChanged
                            // reports a change.
                            if (fragment.polygonsChanged() && polygons.isNotEmpty()) {
                                val includeNames = fragment.polygonNamesEditable
                                val json = Gson().toJson(polygons.map { polygon ->
                                    PolygonDto(
                                        polygon.id,
                                        if (includeNames) polygon.name else null,
                                        polygon.points.map { point -> PointDto(point.x, point.y) }
                                    )
                                })
                                add("CHANGE_PERIMETER_POLYS" to json)
                            }
                        }
                    }
                }
                // Both callbacks check the view first, so UI work is skipped if they run after the
                // view is gone.
                val onSaved = {
                    if (fragment.view != null) {
                        fragment.binding.saveButton.hideLoading()
                        fragment.exitAfterSave()
                    }
                }
                val onFailed = {
                    if (fragment.view != null) {
                        fragment.binding.saveButton.hideLoading()
                        fragment.showConnectionError()
                    }
                }
                // With nothing changed, the save counts as done and the screen exits without
                // calling saveChanges.
                if (changes.isEmpty()) {
                    onSaved()
                } else if (objectClass != null && changes.size > 1) {
                    // When the object class changed along with other settings, the first pair,
                    // which is the object class, goes to ChangeConfirmation; only its confirm
                    // action saves the whole list.
                    val host = fragment.requireActivity() as CameraHost
                    val first = changes.firstOrNull()
                    if (first == null) {
                        onSaved()
                    } else {
                        ChangeConfirmation.show(host, first.first, first.second, {
                            (host as CameraDetailsActivity).saveChanges(changes, onSaved, onFailed)
                        }, onFailed)
                    }
                } else {
                    (fragment.requireActivity() as CameraDetailsActivity).saveChanges(changes, onSaved, onFailed)
                }
            }
            2 -> {
                val viewModel = fragment.editorViewModel()
                val polygonsData = viewModel.polygons
                // Each of these returns leaves the state untouched when there is no polygon list,
                // no selection, or no original polygon whose id matches the selected polygon's
                // serverId.
                val polygons = polygonsData.value ?: return
                val selected = viewModel.selectedPolygon() ?: return
                val original = viewModel.originalPolygons.firstOrNull { it.id == selected.serverId } ?: return
                // Original coordinates are divided by 100, so a stored point (25, 50) becomes
                // (0.25, 0.5).
                val points = original.points.map { point -> PointF(point.x / 100.0f, point.y / 100.0f) }.toMutableList()
                val restored = EditablePolygon(
                    selected.id,
                    selected.serverId,
                    selected.fillColor,
                    selected.strokeColor,
                    points,
                    false,
                    selected.name,
                    selected.number
                )
                // Only the selected polygon is replaced, and it keeps its id, colours, name and
                // number; editedPoint is then cleared.
                polygonsData.value = polygons.map { if (it.id == selected.id) restored else it }
                viewModel.editedPoint.value = null
            }
            3 -> fragment.editorViewModel().clearSelection(fragment.currentSelection())
            4 -> fragment.showModeOptions()
            5 -> fragment.showPerimeterOptions()
            6 -> {
                val viewModel = fragment.editorViewModel()
                val colors = LineCrossViewModel.LINE_COLORS
                val linesData = viewModel.previewLines
                val lines = linesData.value ?: emptyList()
                // Falls back to 4 when maxLines has no value. Nothing is added at the limit, or
                // while the ViewModel's width or height is zero.
                val maxLines = viewModel.maxLines.value ?: 4
                if (lines.size < maxLines && viewModel.width != 0.0f && viewModel.height != 0.0f) {
                    val usedColors = lines.map { it.color }.toSet()
                    // Picks the first palette colour no line uses and the label colour at the same
                    // index; when every colour is taken, no line is added.
                    val index = colors.indexOfFirst { it !in usedColors }
                    if (index != -1) {
                        val color = colors[index]
                        val labelColor = LineCrossViewModel.LABEL_COLORS[index]
                        val width = viewModel.width
                        // The new line spans the middle 60% at half height. Width 1000 gives
                        // length 600 and margin 200, so the start x is 0.2 and the end x is 0.8;
                        // dividing by width again makes these fractions the same for any width.
                        val length = 0.6f * width
                        val margin = (width - length) / 2.0f
                        // Each added line takes nextLineId and advances it by one.
                        val id = viewModel.nextLineId
                        viewModel.nextLineId = id + 1
                        val start = PointF(margin / viewModel.width, 0.5f)
                        val end = PointF((margin + length) / viewModel.width, 0.5f)
                        val line = PreviewLine(id = id, color = color, labelColor = labelColor, start = start, end = end)
                        // renumber runs on the extended list before it is published, and the new
                        // line then becomes the selected one.
                        linesData.value = viewModel.renumber(lines + line)
                        viewModel.selectedLineId.value = id
                    }
                }
                // This loop runs on every tap of this type, whether or not a line was added, and
                // passes each snapshot's id and endpoints to hr.d_2.a.
                for (snapshot in fragment.editorViewModel().lineSnapshots()) {
                    val log = hr.d_2.a
                    val coordinates = snapshot.coordinates
                    log.g("Line ${snapshot.id}")
                    log.a("Start: (${coordinates.startX}, ${coordinates.startY})")
                    log.a("End: (${coordinates.endX}, ${coordinates.endY})")
                }
            }
            // Types 7 and 4 share the mode options; 5 and every unlisted type open the perimeter
            // options.
            7 -> fragment.showModeOptions()
            else -> fragment.showPerimeterOptions()
        }
    }
}
