/*
 * Routes the callbacks of the line-crossing settings screen to the fragment and its view model,
 * chosen by the kind given at construction. Removal and selection kinds edit the view model's
 * shape or cross-line lists and their selected ids. The display kinds take a new list or selected
 * id and push it to the frame view, the adapters, the add button and the mode hint. Preview events
 * are matched against the fragment's camera id and then update the activity's preview state. The
 * last kinds set the frame background bitmap, or store a bitmap or start a request for one.
 */
package app.camera.settings

import app.camera2.CameraLineFacts
import app.camera2.CameraPreviewEvent
import app.colorpicker.LineCrossItem
import app.colorpicker.TrackedObjectItem
import app.image.ImageTransitions
import app.logging.Logger3
import app.shapes.toTrackedObjects
import android.graphics.Bitmap
import android.view.View
import com.bumptech.glide.b_2
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.camera.ui.settings.LineCrossFragment

class LineCrossFunction(
    private val fragment: LineCrossFragment,
    private val kind: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val item = p1 as LineCrossItem
                val viewModel = fragment.viewModel
                val id = item.id
                val selectedId = viewModel.selectedShapeId
                val current = viewModel.shapes.value ?: emptyList()
                // Removal is refused while one or no shape is left, so the list never becomes
                // empty, and updated.first() below always has an element.
                if (current.size <= 1) return Unit
                val updated = current.filterNot { it.id == id }
                // An id that matches nothing leaves the list as it was, and the accumulator, the
                // selection and the trigger are left alone.
                if (updated.size == current.size) return Unit
                // The removed shape's elisId is used to drop the matching entry from the
                // accumulator, whose entries are matched on their own id.
                val targetElisId = current.firstOrNull { it.id == id }?.elisId
                if (targetElisId != null) {
                    viewModel.shapesAccumulator = ArrayList(
                        viewModel.shapesAccumulator.filterNot { it.id == targetElisId }
                    )
                }
                // The selection is read before the list is replaced, so the code knows whether the
                // removed shape was the selected one.
                val needsFallback = (selectedId.value == id)
                viewModel.shapes.value = updated
                if (needsFallback) {
                    // The selection falls back to the shape now at the removed index, or to the
                    // last one if the removed shape was last. With ids [a, b, c], removing c at
                    // index 2 leaves lastIndex 1, so b is selected. Removing a at index 0 selects
                    // b, which has moved into index 0.
                    val prevIndex = current.indexOfFirst { it.id == id }
                    val fallbackIndex =
                        if (prevIndex > updated.lastIndex) updated.lastIndex else prevIndex
                    val fallback = updated.getOrNull(fallbackIndex) ?: updated.first()
                    selectedId.value = fallback.id
                }
                // The change trigger is reset to null after every removal that went through; kind
                // 4 is the path that sets it to a given value.
                viewModel.changeTrigger.value = null
                return Unit
            }
            1 -> {
                val item = p1 as LineCrossItem
                fragment.viewModel.selectShape(item.id)
                return Unit
            }
            2 -> {
                val event = p1 as CameraPreviewEvent
                // Returns a Boolean rather than Unit: true only when the event carries this
                // fragment's camera id.
                return fragment.cameraId == event.cameraId
            }
            3 -> {
                val event = p1 as CameraPreviewEvent
                Logger3.log.debug("onCameraPreviewUpdate %s", event.cameraId)
                val activity = fragment.requireActivity() as CameraDetailsActivity
                // With a non-top-level destination open, the preview is reset; otherwise it is
                // made visible.
                val atNonTopLevel = activity.hasNonTopLevelDestination()
                val viewModel = activity.cameraViewModel
                if (atNonTopLevel) {
                    viewModel.state.previewReset.value = null
                } else {
                    viewModel.state.previewVisible.value = true
                }
                return Unit
            }
            4 -> {
                val trigger = p1 as Int?
                fragment.viewModel.changeTrigger.value = trigger
                return Unit
            }
            5 -> {
                val shapeId = p1 as Int
                fragment.viewModel.selectShape(shapeId)
                return Unit
            }
            6 -> {
                val displayed = p1 as List<LineCrossItem>
                val viewModel = fragment.viewModel
                val cameraLines = fragment.lines
                // The fragment's lines list is cleared and rebuilt on each call, so it always
                // mirrors toDisplayLines in the same order.
                cameraLines.clear()
                // Each name is numbered from the count already added, so the lines are named 1, 2,
                // 3 in display order.
                viewModel.toDisplayLines().forEach { line ->
                    cameraLines.add(
                        CameraLineFacts(
                            id = line.elisId,
                            mode = line.mode,
                            startX = line.coordinates.startX,
                            startY = line.coordinates.startY,
                            endX = line.coordinates.endX,
                            endY = line.coordinates.endY,
                            name = fragment.resources.getString(
                                R.string.line_string,
                                cameraLines.size + 1
                            )
                        )
                    )
                }
                // The add button is hidden once the shown count reaches the maximum, which is 4
                // when the view model holds none; for example, 4 lines with no maximum set gives
                // GONE.
                fragment.binding.addButton.setVisibility(
                    if (displayed.size < (viewModel.maxCrossLinesData.value ?: 4)) View.VISIBLE else View.GONE
                )
                fragment.binding.frameView.setLines(displayed, true)
                val adapter = fragment.linesAdapter.value
                adapter.items = displayed
                adapter.notifyDataSetChanged()
                // Deleting is allowed only while editing is enabled and more than one cross line
                // exists, which matches the guard in kind 12.
                val canDelete = fragment.editingEnabled &&
                        (viewModel.crossLines.value ?: emptyList()).size > 1
                val canAdd = fragment.editingEnabled &&
                        viewModel.canAddCrossLine()
                fragment.linesAdapter.value.setEditable(canDelete)
                fragment.setAddButtonEnabled(canAdd)
                fragment.updateModeHint()
                return Unit
            }
            7 -> {
                val selectedLineId = p1 as Int?
                fragment.binding.frameView.setActiveLineId(selectedLineId)
                fragment.linesAdapter.value.setSelectedId(selectedLineId)
                fragment.updateModeHint()
                return Unit
            }
            8 -> {
                val displayed = p1 as List<TrackedObjectItem>
                val viewModel = fragment.viewModel
                // For perimeters, the add button's visibility comes from canAddShape rather than
                // from a count.
                fragment.binding.addButton.setVisibility(
                    if (viewModel.canAddShape()) View.VISIBLE else View.GONE
                )
                fragment.binding.frameView.setPolygons(displayed)
                val items = displayed.toTrackedObjects()
                val adapter = fragment.perimeterAdapter.value
                adapter.items = items
                adapter.notifyDataSetChanged()
                // Same rule as for cross lines: rows become deletable only with editing on and
                // more than one shape, which matches the guard in kind 0.
                fragment.perimeterAdapter.value.setEditable(
                    fragment.editingEnabled &&
                            (viewModel.shapes.value ?: emptyList()).size > 1
                )
                fragment.setAddButtonEnabled(fragment.editingEnabled && viewModel.canAddShape())
                fragment.updateCompleteButton()
                fragment.updateModeHint()
                return Unit
            }
            9 -> {
                val selectedShapeId = p1 as Int?
                fragment.binding.frameView.setActivePolygonId(selectedShapeId)
                fragment.perimeterAdapter.value.setSelectedId(selectedShapeId)
                fragment.updateCompleteButton()
                fragment.updateModeHint()
                return Unit
            }
            10 -> {
                val vertexIndex = p1 as Int?
                fragment.binding.frameView.setActiveVertexIndex(vertexIndex)
                return Unit
            }
            11 -> {
                val lineId = p1 as Int
                fragment.viewModel.selectCrossLine(lineId)
                return Unit
            }
            12 -> {
                val item = p1 as LineCrossItem
                val viewModel = fragment.viewModel
                val id = item.id
                val selectedId = viewModel.selectedCrossLineId
                val current = viewModel.crossLines.value ?: emptyList()
                // Removal is refused while one or no line is left. The id is not checked here, and
                // the remaining lines are passed through distributeCrossLines before being stored.
                if (current.size <= 1) return Unit
                val updated = viewModel.distributeCrossLines(current.filterNot { it.id == id })
                viewModel.crossLines.value = updated
                // If the removed line was selected, the selection moves to the first remaining
                // line, or to null if the distributed list is empty.
                if (selectedId.value != null && selectedId.value == id) {
                    selectedId.value = updated.firstOrNull()?.id
                }
                return Unit
            }
            13 -> {
                val item = p1 as LineCrossItem
                fragment.viewModel.selectCrossLine(item.id)
                return Unit
            }
            14 -> {
                val bitmapValue = p1 as Bitmap?
                fragment.binding.frameView.setBackgroundBitmap(bitmapValue)
                return Unit
            }
            else -> {
                // A non-null bitmap turns editing on and is stored in shapeColorName. Null builds
                // a request through b_2 from the fragment's context and placeholder, and hands it
                // a LineCrossImageTarget for this fragment.
                val bitmapValue = p1 as Bitmap?
                if (bitmapValue != null) {
                    fragment.editingEnabled = true
                    fragment.viewModel.shapeColorName.value = bitmapValue
                    return Unit
                }
                val imageRequest = b_2.b(fragment.context)
                    .e(fragment)
                    .e()
                    .F(fragment.placeholderSource.placeholder)
                imageRequest.C(
                    LineCrossImageTarget(fragment),
                    null,
                    imageRequest,
                    ImageTransitions
                )
                return Unit
            }
        }
    }
}
