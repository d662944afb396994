/*
 * Routes view-model callbacks for the fullscreen line and polygon editor through one Function1,
 * with the integer kind picking the branch and the untyped argument cast to that branch's type.
 * Kinds 0, 1, 7, 8, 9 and 10 forward a selection or count to the view model. Kinds 2 to 6 and the
 * else branch push observed data into the binding's frame view and the line or polygon list
 * adapter. The fragment creates instances with a kind and wraps them in ObserverAdapter, so each
 * kind must be paired with data of the matching type, or the cast throws.
 */
package app.colorpicker

import android.graphics.Bitmap
import android.view.View
import app.targetcache.AppHelpers

class EditorCallbacks(
    val fragment: LineCrossFullscreenDialogFragment,
    val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> fragment.viewModel.setSelectedPointCount(p1 as Int)
            1 -> fragment.viewModel.selectCrossLine(p1 as Int)
            2 -> {
                val items = p1 as List<LineCrossItem>
                val binding = fragment.binding!!
                binding.lineCrossFrameView.setLines(items, false)
                // The list and its container appear only for two or more items; with one line both
                // are hidden and the adapter keeps its previous items.
                binding.frameContainer.visibility = if (items.size > 1) View.VISIBLE else View.GONE
                binding.lineSquareRecyclerView.visibility = if (items.size > 1) View.VISIBLE else View.GONE
                if (items.size > 1) {
                    val adapter = fragment.lineAdapter.value
                    adapter.items = items
                    adapter.notifyDataSetChanged()
                }
            }
            3 -> {
                val id = p1 as Int?
                fragment.binding!!.lineCrossFrameView.setActiveLineId(id)
                fragment.lineAdapter.value.selectedId = id
            }
            4 -> {
                val rawPolygons = p1 as List<PolygonItem>
                val binding = fragment.binding!!
                val view = binding.lineCrossFrameView
                view.setPolygons(rawPolygons)
                // The frame view gets the raw polygons, while the adapter and the visibility check
                // use the list converted by AppHelpers, so both containers follow the converted
                // count.
                val adaptedItems = AppHelpers.toTrackedObjects(rawPolygons)
                val visible = adaptedItems.size > 1
                binding.frameContainer.visibility = if (visible) View.VISIBLE else View.GONE
                binding.lineSquareRecyclerView.visibility = if (visible) View.VISIBLE else View.GONE
                if (visible) {
                    val adapter = fragment.polygonAdapter.value
                    adapter.items = adaptedItems
                    adapter.notifyDataSetChanged()
                }
                // After the polygon list changes, the selected polygon may have a different vertex
                // count, so the picker is synced again.
                fragment.updateVerticesPicker()
            }
            5 -> {
                val id = p1 as Int?
                fragment.binding!!.lineCrossFrameView.setActivePolygonId(id)
                // Changing the selected polygon changes whose vertex count the picker shows, so it
                // is resynced after both views highlight the new id.
                fragment.polygonAdapter.value.selectedId = id
                fragment.updateVerticesPicker()
            }
            6 -> {
                val vertexIndex = p1 as Int?
                fragment.binding!!.lineCrossFrameView.setActiveVertexIndex(vertexIndex)
            }
            7 -> fragment.viewModel.selectShape(p1 as Int)
            8 -> fragment.viewModel.selectCrossLine(p1 as Int)
            9 -> fragment.viewModel.changeTrigger.setValue(p1 as Int?)
            10 -> fragment.viewModel.selectShape(p1 as Int)
            else -> {
                // Any kind outside 0 to 10 lands here; the fragment uses 11 for its bitmap
                // observer, and any other argument type fails the cast.
                val nameData = p1 as Bitmap
                fragment.binding!!.lineCrossFrameView.setBackgroundBitmap(nameData)
            }
        }
    }
}
