/*
 * Holds the editing state for lines and polygon zones drawn over a view, and exposes each list,
 * its selection and its limits as LiveData. Positions are stored normalised to 0–1 of the view,
 * and the load and store methods convert them to and from whole percentages 0–100. viewWidth and
 * viewHeight must hold the view's pixel size before addCrossLine or distributeCrossLines will do
 * anything. Each edit assigns a fresh list to the LiveData, and shape edits then post null to
 * changeTrigger so observers redraw. Values are set through LiveData.value, so these calls belong
 * on the main thread.
 */
package app.colorpicker

import android.content.res.Resources
import android.graphics.PointF
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.camera2.CameraLineFacts
import app.camera2.PerimeterVertex
import app.camera2.PerimeterZoneUpdate
import app.camera2.SenseRange
import app.camera2.ZoneLimitError
import com.bumptech.glide.d_2
import kotlin.math.ceil
import kotlin.math.roundToInt
import org.cyberix.android.app.smart_home_services.R

internal class LineCrossViewModel : ViewModel() {

    // region Runtime mode
    val lineMode = MutableLiveData(ShapeType.LINES)
    // endregion

    /** Vertex of the selected shape picked in the frame, or null. */
    val selectedVertex = MutableLiveData<Int?>()
    /** The editor's sensitivity while the user changes it; null when the saved one stands. */
    var sensitivity: Int? = null
    /** The limit the last edit broke (too many lines, regions or vertices), or null. */
    val limitError = MutableLiveData<ZoneLimitError?>()

    fun selectVertex(vertex: Int?) {
        selectedVertex.value = vertex
    }

    /** Drops the line; when it was selected, the last remaining line is selected. */
    fun removeLine(id: Int) {
        val remaining = (crossLines.value ?: return).filter { it.id != id }
        crossLines.value = remaining
        if (selectedCrossLineId.value == id) {
            remaining.lastOrNull()?.let { selectedCrossLineId.value = it.id }
        }
    }

    /** Drops the shape; when it was selected, the first remaining shape is selected. */
    fun removePolygon(id: Int) {
        val remaining = (shapes.value ?: return).filter { it.id != id }
        shapes.value = remaining
        if (selectedShapeId.value == id) {
            remaining.firstOrNull()?.let { selectedShapeId.value = it.id }
        }
        changeTrigger.value = null
    }

    /** A line dragged in the frame: its new ends are stored as a user move. */
    fun updateLine(id: Int, line: LineCrossItem) = moveCrossLine(id, line.startPoint, line.endPoint)

    /** A vertex dragged in the frame: the shape is selected and the vertex moved. */
    fun updateVertex(polygonId: Int, index: Int, point: PointF) {
        selectShape(polygonId)
        moveShapePoint(index, point)
    }

    var savedLines: List<*>? = null
    var savedShapes: List<*>? = null
    var savedSelection: Int? = null
    var senseRange: SenseRange? = null
    /**
     * Set to true by moveShapePoint after any vertex drag; nothing in this class resets it.
     */
    var needNotifyCallback = false

    // region Lines state
    var nextCrossLineId = 0
    /**
     * Every edit assigns a new list here rather than mutating the old one, so each change reaches
     * observers.
     */
    val crossLines = MutableLiveData<List<LineCrossItem>>()
    val crossLinesData: LiveData<List<LineCrossItem>> = crossLines
    /**
     * Upper bound read by canAddCrossLine; when no value is posted, the limit falls back to 4.
     */
    val maxCrossLines = MutableLiveData<Int>()
    val maxCrossLinesData: LiveData<Int> = maxCrossLines
    val selectedCrossLineId = MutableLiveData<Int>()
    val selectedCrossLineIdData: LiveData<Int> = selectedCrossLineId

    /**
     * Places a horizontal line over the middle 60% of the view width at half height. With a 1000
     * px width, lineWidth is 600 and startX is 200, so the line runs from 0.2 to 0.8 at y 0.5.
     */
    fun addCrossLine() {
        if (viewWidth == 0f || viewHeight == 0f) return
        val lineWidth = 0.6f * viewWidth
        val startX = (viewWidth - lineWidth) / 2f
        val centerY = viewHeight / 2f
        val id = nextCrossLineId++
        val colorIdx = id.coerceIn(0, LINE_COLOR_RES.lastIndex)
        // Assigns a new list with the new line appended after any lines already present.
        crossLines.value = (crossLines.value ?: emptyList()) + listOf(
            LineCrossItem(
                id = id,
                color = LINE_COLOR_RES[colorIdx],
                innerColor = LINE_COLORS[colorIdx],
                startPoint = PointF(startX / viewWidth, centerY / viewHeight),
                endPoint = PointF((startX + lineWidth) / viewWidth, centerY / viewHeight),
            )
        )
        selectedCrossLineId.value = id
    }

    /**
     * A null list counts as empty, and an unset maximum counts as 4.
     */
    fun canAddCrossLine(): Boolean {
        return (crossLines.value ?: emptyList()).size < (maxCrossLinesData.value ?: 4)
    }

    /**
     * Ignores ids that are not in the current list, so the selection never names a missing line.
     */
    fun selectCrossLine(id: Int) {
        if ((crossLines.value ?: emptyList()).any { it.id == id }) {
            selectedCrossLineId.value = id
        }
    }

    /**
     * Clamps both endpoints into the 0–1 box and flags the line as user-modified, which keeps
     * distributeCrossLines from moving it later. Does nothing when the list is unset; an unknown
     * id leaves every line unchanged.
     */
    fun moveCrossLine(id: Int, newStartPoint: PointF, newEndPoint: PointF) {
        val current = crossLines.value ?: return
        crossLines.value = current.map {
            if (it.id == id) {
                it.copy().apply {
                    startPoint = PointF(
                        newStartPoint.x.coerceIn(0f, 1f),
                        newStartPoint.y.coerceIn(0f, 1f),
                    )
                    endPoint = PointF(
                        newEndPoint.x.coerceIn(0f, 1f),
                        newEndPoint.y.coerceIn(0f, 1f),
                    )
                    isUserModified = true
                }
            } else {
                it
            }
        }
    }

    /**
     * Builds items from stored percentages without publishing them to crossLines; the caller
     * decides what to do with the result. Ids restart at 0, and every loaded line is marked
     * user-modified, so distribution leaves it where it was saved.
     */
    fun loadCrossLines(newLines: List<CameraLineFacts>): ArrayList<LineCrossItem> {
        nextCrossLineId = 0
        val items = ArrayList<LineCrossItem>()
        newLines.forEach {
            val id = nextCrossLineId++
            val colorIdx = id.coerceIn(0, LINE_COLOR_RES.lastIndex)
            items.add(
                LineCrossItem(
                    id = id,
                    elisId = it.id,
                    color = LINE_COLOR_RES[colorIdx],
                    innerColor = LINE_COLORS[colorIdx],
                    startPoint = PointF(it.x0 / 100f, it.y0 / 100f),
                    endPoint = PointF(it.x1 / 100f, it.y1 / 100f),
                    isUserModified = true,
                    mode = it.mode,
                )
            )
        }
        return items
    }

    /**
     * Converts back to percentages, rounding up: a start x of 0.345 gives 34.5, which becomes 35.
     */
    fun getStoredLines(): ArrayList<CrossLineData> {
        val lines = crossLines.value ?: emptyList()
        return ArrayList(lines.map {
            CrossLineData(
                it.id,
                it.elisId,
                it.color,
                it.mode,
                CrossLineCoordinates(
                    ceil(it.startPoint.x * 100f).toInt(),
                    ceil(it.startPoint.y * 100f).toInt(),
                    ceil(it.endPoint.x * 100f).toInt(),
                    ceil(it.endPoint.y * 100f).toInt(),
                ),
            )
        })
    }

    /**
     * Spreads the lines the user has not moved evenly across the view height and leaves the others
     * untouched. The list comes back as is when the height is zero or every line is user-modified.
     */
    fun distributeCrossLines(list: ArrayList<LineCrossItem>): List<LineCrossItem> {
        val vH = viewHeight.takeIf { it != 0F } ?: return list

        // Only untouched lines are spread out, in the order of their ids.
        val linesToDistribute = list.filterNot { it.isUserModified }
            .sortedBy { it.id }

        if (linesToDistribute.isEmpty()) return list

        val minSpacing = 38f * Resources.getSystem().displayMetrics.density
        val count = linesToDistribute.size
        var startScreenY = 2f
        // With a density of 2 the minimum gap is 76 px. For three lines in a 1000 px view, 152 px
        // fits, so the gaps are 76, startScreenY is 424, and the lines land at 0.424, 0.5 and
        // 0.576.
        val spacing = when (count) {
            1 -> {
                startScreenY = vH / 2f
                0F
            }
            else -> {
                val totalRequired = minSpacing * (count - 1)
                // When the minimum gaps don't fit, the lines span the full height. For five lines
                // in 100 px, spacing is 25 and the first line sits at 0.
                if (totalRequired > vH) {
                    vH / (count - 1)
                } else {
                    minSpacing
                }.also {
                    startScreenY = (vH - it * (count - 1)) / 2f
                }
            }
        }

        // Map of id → normalised Y
        val distributedYById = HashMap<Int, Float>(count)
        linesToDistribute.forEachIndexed { index, line ->
            distributedYById[line.id] = (index * spacing + startScreenY) / vH
        }

        // Return a new list with the distributed lines replaced by updated copies
        return list.map { line ->
            val newY = distributedYById[line.id]
            // Only y changes; both endpoints keep their x and share newY, so each distributed line
            // ends up horizontal.
            if (newY != null) {
                line.copy().apply {
                    startPoint = PointF(startPoint.x, newY)
                    endPoint = PointF(endPoint.x, newY)
                }
            } else {
                line
            }
        }

    }
    // endregion

    // region Shapes state
    var nextShapeId = 0
    val shapes = MutableLiveData<List<PolygonItem>>(emptyList())
    val shapesData: LiveData<List<PolygonItem>> = shapes
    val selectedShapeId = MutableLiveData<Int>()
    val selectedShapeIdData: LiveData<Int> = selectedShapeId
    /**
     * Carries no data; setting it to null only tells observers that the shapes or the selection
     * changed.
     */
    val changeTrigger = MutableLiveData<Any?>()
    val changeTriggerData: LiveData<Any?> = changeTrigger
    /**
     * Upper limit for setSelectedPointCount; it defaults to 6 when unset.
     */
    val maxPointsPerShape = MutableLiveData<Int>()
    val maxPointsPerShapeData: LiveData<Int> = maxPointsPerShape
    /**
     * Shape limit; canAddShape and addShape cap it at 4 even if a larger value is posted.
     */
    val maxShapes = MutableLiveData<Int>()

    /**
     * Grows by one entry, in catalog percentages, on each successful addShape; nothing here clears
     * it.
     */
    var pendingShapes: List<PerimeterZoneUpdate> = emptyList()


    /**
     * Returns null when nothing is selected or the selected id is no longer in the list.
     */
    fun findSelectedShape(): PolygonItem? {
        val currentShapes = shapes.value ?: return null
        return currentShapes.firstOrNull {
            val currentId = selectedShapeId.value
            currentId != null && it.id == currentId
        }
    }

    /**
     * Rebuilds the selected shape with a fresh catalog outline for its zone and resets
     * isUserModified, so any dragged vertices are discarded.
     */
    fun setSelectedPointCount(count: Int) {
        val currentShapes = shapes.value ?: return
        val shape = findSelectedShape() ?: return
        // A request for 10 points with no maximum set becomes 6, and a request for 2 becomes 3.
        val clampedCount = count.coerceIn(3, maxPointsPerShape.value ?: 6)
        val zoneId = shape.zoneId
        // The catalog gives points in percent; dividing by 100 brings them into the 0–1 space used
        // for drawing.
        val newShape = PolygonItem(
            id = shape.id,
            elisId = shape.elisId,
            color = shape.color,
            innerColor = shape.innerColor,
            vertices = ArrayList(ZoneCatalog.generatePoints(zoneId, clampedCount).map { PointF(it.x / 100f, it.y / 100f) }),
            zoneId = zoneId,
            isUserModified = false,
            mode = shape.mode,
        )
        shapes.value = currentShapes.map { if (it.id == shape.id) newShape else it }
        changeTrigger.value = null
    }

    /**
     * Uses the same cap as addShape, so the button state and the add itself always agree.
     */
    fun canAddShape(): Boolean = (shapes.value ?: emptyList()).size < (maxShapes.value ?: 4).coerceAtMost(4)

    // Add polygon

    fun addShape(mode: String) {
        val current = shapes.value ?: emptyList()
        if (current.size >= (maxShapes.value ?: 4).coerceAtMost(4)) return

        val usedZones = current.map { it.zoneId }.toSet()
        // Takes the lowest zone in 1..4 that no shape uses yet.
        val zoneId = (1..4).firstOrNull { it !in usedZones } ?: ((current.size % 4) + 1)

        val usedExternalIds = current.mapNotNull { it.elisId }.toSet()
        // Reuses zoneId as the external id when it is free; otherwise it takes the smallest free
        // positive number. With ids {1,2} and zone 2, the result is 3. The range 1..size+1 always
        // contains a free value.
        val newExternalId = if (zoneId !in usedExternalIds) {
            zoneId
        } else {
            (1..usedExternalIds.size + 1).first { it !in usedExternalIds }
        }

        val points = ZoneCatalog.generatePoints(zoneId, 4)
        val vertices = ArrayList(points.map { PointF(it.x / 100f, it.y / 100f) })

        val usedColors = current.map { it.color }.toSet()
        val colorIdx = LINE_COLOR_RES.indexOfFirst { it !in usedColors }
        // Stops without a change once all four palette colors are taken.
        if (colorIdx == -1) return

        // The id counter advances only after every early return, so a rejected add uses up no id.
        val id = nextShapeId++
        val newShape = PolygonItem(
            id = id,
            elisId = newExternalId,
            color = LINE_COLOR_RES[colorIdx],
            innerColor = LINE_COLORS[colorIdx],
            vertices = vertices,
            zoneId = zoneId,
            isUserModified = false,
            mode = mode,
        )

        // Queues the raw percentage points alongside the normalised shape, before the LiveData
        // updates below fire.
        pendingShapes = pendingShapes + PerimeterZoneUpdate(
            newExternalId,
            mode,
            points,
        )

        shapes.value = current + newShape
        selectedShapeId.value = id
        changeTrigger.value = null
    }

    /**
     * Drags one vertex of the selected shape and returns whether it moved, together with the
     * position it took. It returns false and null when there is no list, no selection or a bad
     * index.
     */
    fun moveShapePoint(index: Int, newPosition: PointF): Pair<Boolean, PointF?> {
        val current = shapes.value ?: return false to null
        val shape = findSelectedShape() ?: return false to null
        val verts = shape.vertices
        if (index !in verts.indices) return false to null

        val clamped = PointF(newPosition.x.coerceIn(0f, 1f), newPosition.y.coerceIn(0f, 1f))

        // When d_2.isValidPolygonReplacement accepts the clamped target it is used as is; otherwise the code bisects along
        // the straight path from the current vertex toward the target.
        val validPos = if (d_2.isValidPolygonReplacement(verts, index, verts[index], clamped)) {
            clamped
        } else {
            // Binary search between the current position and the target
            val orig = verts[index]
            var min = 0.0F
            var max = 1.0F
            var bestPos = orig
            // Twenty halvings narrow the fraction to about one millionth. bestPos keeps the last
            // accepted point, or the original vertex if no step was accepted.
            repeat(20) {
                val mid = (min + max) / 2
                val testPos = PointF(
                    (clamped.x - orig.x) * mid + orig.x,
                    (clamped.y - orig.y) * mid + orig.y
                )
                if (d_2.isValidPolygonReplacement(verts, index, orig, testPos)) {
                    min = mid
                    bestPos = testPos
                } else {
                    max = mid
                }
            }
            bestPos
        }

        // Builds a new PointF for each vertex, so the new shape shares no mutable points with the
        // old one.
        val newVerts = ArrayList(verts.map { PointF(it.x, it.y) }).also {
            it[index] = validPos
        }

        val newShape = PolygonItem(
            id = shape.id,
            elisId = shape.elisId,
            color = shape.color,
            innerColor = shape.innerColor,
            vertices = newVerts,
            zoneId = shape.zoneId,
            isUserModified = shape.isUserModified,
            mode = shape.mode,
        ).apply {
            isUserModified = true
        }
        needNotifyCallback = true
        shapes.value = current.map { if (it.id == newShape.id) newShape else it }
        // Compares against verts, the old vertex list, so the first value is true only when the
        // vertex actually moved.
        return (validPos.x != verts[index].x || validPos.y != verts[index].y) to validPos
    }

    fun selectShape(shapeId: Int) {
        val currentShapes = shapes.value ?: emptyList()
        val found = currentShapes.find { it.id == shapeId } ?: return
        // Reselecting the current shape fires neither selectedShapeId nor changeTrigger.
        if (selectedShapeId.value != found.id) {
            selectedShapeId.value = found.id
            changeTrigger.value = null
        }
    }

    // endregion

    /**
     * Picks a line by its place in the list: setting an index selects the id of the line there
     * (no line there, or null, leaves the selected id as it is).
     */
    val selectedLineIndex = object : MutableLiveData<Int?>() {
        override fun setValue(value: Int?) {
            super.setValue(value)
            value?.let { crossLines.value?.getOrNull(it) }?.let { selectedCrossLineId.value = it.id }
        }
    }

    /**
     * The camera's lines as editor items, built like loadCrossLines (ids from 0 in list order) but
     * without resetting the id counter; the counter only moves past the ids handed out here.
     */
    fun toLineItems(lines: List<CameraLineFacts>): List<LineCrossItem> {
        val items = lines.mapIndexed { id, line ->
            val colorIdx = id.coerceIn(0, LINE_COLOR_RES.lastIndex)
            LineCrossItem(
                id = id,
                elisId = line.id,
                color = LINE_COLOR_RES[colorIdx],
                innerColor = LINE_COLORS[colorIdx],
                startPoint = PointF(line.x0 / 100f, line.y0 / 100f),
                endPoint = PointF(line.x1 / 100f, line.y1 / 100f),
                isUserModified = true,
                mode = line.mode,
            )
        }
        nextCrossLineId = maxOf(nextCrossLineId, items.size)
        return items
    }

    /** The polygons as they would be stored: camera zone ids and percentage vertices. */
    fun currentPolygons(): List<PerimeterZoneUpdate> = getStoredShapes()

    /**
     * Puts the selected polygon back to its saved outline (the baseline in pendingShapes with the
     * same camera zone id); a polygon with no saved outline gets its zone's catalog outline with
     * the same number of points.
     */
    fun resetSelectedPolygon() {
        val current = shapes.value ?: return
        val shape = findSelectedShape() ?: return
        val saved = pendingShapes.firstOrNull { it.id != null && it.id == shape.elisId }
        val vertices = saved?.vertices?.map { PointF(it.x / 100f, it.y / 100f) }
            ?: ZoneCatalog.generatePoints(shape.zoneId, shape.vertices.size).map { PointF(it.x / 100f, it.y / 100f) }
        val reset = shape.copy(vertices = ArrayList(vertices), isUserModified = false)
        shapes.value = current.map { if (it.id == shape.id) reset else it }
        changeTrigger.value = null
    }

    /** Gives the selected polygon another crossing mode. */
    fun setSelectedPolygonMode(mode: String) {
        val current = shapes.value ?: return
        val shape = findSelectedShape() ?: return
        val changed = shape.copy(mode = mode)
        shapes.value = current.map { if (it.id == shape.id) changed else it }
        changeTrigger.value = null
    }

    /** Gives the selected line another crossing mode. */
    fun setSelectedLineMode(mode: String) {
        val current = crossLines.value ?: return
        val id = selectedCrossLineId.value ?: return
        crossLines.value = current.map { line -> if (line.id == id) line.copy().apply { this.mode = mode } else line }
    }

    // region Per-shape color name
    val shapeColorName = MutableLiveData<String>()
    val shapeColorNameData: LiveData<String> = shapeColorName
    // endregion

    // region View layout
    var viewWidth = 0f
    /**
     * Pixel size of the drawing view, set from outside; a zero in either makes addCrossLine and
     * distributeCrossLines return early.
     */
    var viewHeight = 0f
    // endregion

    // region Shared / low-level
    
    fun getStoredShapes(): ArrayList<PerimeterZoneUpdate> {
        // Sends every shape through toStoredShape, so its vertices become rounded, clamped
        // percentages.
        return ArrayList((shapes.value ?: emptyList()).map { toStoredShape(it) })
    }

    init {
        // Gives crossLines an empty list from the start, so observers and readers see a value
        // instead of null.
        crossLines.value = emptyList()
    }

    // endregion

    companion object {
        /**
         * Parallel palettes: one index picks both a color resource and its inner color, so the two
         * lists must keep the same length and order.
         */
        val LINE_COLOR_RES = listOf(
            R.color.bg_accent_critical,
            R.color.bg_accent_success,
            R.color.bg_accent_info,
            R.color.bg_accent_magic
        )
        val LINE_COLORS = listOf(
            0xffffbaba.toInt(),
            0xffb9f2cd.toInt(),
            0xffb8e3ff.toInt(),
            0xffd8cfff.toInt(),
        )

        fun toStoredShape(shape: PolygonItem): PerimeterZoneUpdate {
            val points = shape.vertices.map { toPercentPoint(it) }
            return PerimeterZoneUpdate(
                shape.elisId,
                shape.mode,
                points,
            )
        }

        /**
         * Rounds to the nearest percent and clamps, so 0.456 becomes 46 and 1.004 becomes 100;
         * stored lines instead round up.
         */
        fun toPercentPoint(point: PointF): PerimeterVertex {
            return PerimeterVertex(
                (point.x * 100f).roundToInt().coerceIn(0, 100),
                (point.y * 100f).roundToInt().coerceIn(0, 100),
            )
        }
    }
}
