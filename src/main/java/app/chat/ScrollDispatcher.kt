/*
 * Scroll listener whose kind, fixed at construction, picks one of four behaviours, and each branch
 * casts target to the type it expects. A kind paired with the wrong target fails with a
 * ClassCastException on the first scroll. Kinds 0 and 2 load the next page when the last visible
 * row comes within five rows of the end and no load is running. Kind 1 finds the furthest visible
 * position in a staggered grid and starts image loads for up to six cameras after it. Any other
 * kind recomputes fields of a w_2 from the scroll offsets and ranges.
 */
package app.chat

import timber.log.Timber
import android.net.Uri
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.camera.model.CameraStatus2
import app.camera.ui.CamerasListFragment
import app.dispatch2.ConnectionController
import app.dispatch6.LoaderUpdateTask
import app.scripts.ui.MultiItemAdapter
import app.support.ImageOptions
import app.ui.binding.PaymentHistoryBinding
import n4.w_2
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.CreatedIssuesFragment
import org.cyberix.android.app.smart_home.ui.activity.tariff.fragments.PaymentHistoryFragment

class ScrollDispatcher(
    val kind: Int,
    val target: Any,
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (kind) {
            0 -> {
                val helper = target as ConnectionController
                val lastVisible = (helper.urlSupplier as LinearLayoutManager).b1()
                val itemCount = (helper.scheduler as MultiItemAdapter).items.size
                val viewModel = (helper.owner as CreatedIssuesFragment).viewModel
                // Request the next page once the last visible item is within 5 of the end
                if (!viewModel.isLoading && viewModel.nextPage != 0 && lastVisible + 5 >= itemCount) {
                    // With 20 items, a lastVisible of 15 reaches the threshold (15 + 5 >= 20) and
                    // loads, while 14 does not. A nextPage of 0 or a true isLoading skips the
                    // call.
                    viewModel.loadIssues(false)
                }
            }
            1 -> {
                val layoutManager = recyclerView.layoutManager
                // Only staggered grids are handled here; with any other layout manager this branch
                // does nothing.
                if (layoutManager is StaggeredGridLayoutManager) {
                    // Last completely visible position of each span
                    val lastPositions = IntArray(layoutManager.p)
                    var spanIndex = 0
                    while (spanIndex < layoutManager.p) {
                        val span = layoutManager.q[spanIndex]
                        val views = span.f as ArrayList<*>
                        // The direction of the scan depends on w of the span's layout manager: it
                        // runs forward from view index 0 or backward from the last index.
                        lastPositions[spanIndex] =
                            if ((span.g as StaggeredGridLayoutManager).w) {
                                span.f(0, views.size, true, false)
                            } else {
                                span.f(views.size - 1, -1, true, false)
                            }
                        spanIndex++
                    }
                    // Takes the maximum over all spans, and stays -1 when there are no spans or
                    // every span reports -1.
                    var lastPosition = -1
                    for (position in lastPositions) {
                        if (position > lastPosition) {
                            lastPosition = position
                        }
                    }
                    val prefetcher = (target as CamerasListFragment).prefetcher
                    val backend = prefetcher.backendProvider()
                    // No loads start when the provider yields null or a backend unequal to the one
                    // the prefetcher holds.
                    if (backend == null || backend != prefetcher.backend) {
                        return
                    }
                    // start is lastPosition + 1, never below 0, so with nothing visible
                    // prefetching begins at position 0.
                    var start = 0
                    val next = lastPosition + 1
                    if (next >= 0) {
                        start = next
                    }
                    // lastPosition 9 with 12 cameras gives min(16, 12) = 12, so positions 10 and
                    // 11 are taken.
                    val end = Math.min(start + 6, prefetcher.cameras.size)
                    // Preload snapshots of the next cameras below the visible area
                    for (position in start until end) {
                        // add runs before the camera checks, so a position is tried at most once,
                        // even if its camera was offline at that time.
                        if (prefetcher.requestedPositions.add(position)) {
                            val loader = prefetcher.loader
                            val camera = prefetcher.cameras[position]
                            if (camera.status == CameraStatus2.ONLINE && camera.previewEnabled) {
                                val url = camera.previewUrl
                                if (!url.isBlank()) {
                                    // The string given to l6.d_2 below is the time in whole
                                    // 10-second units: at 1,234,567 ms it is 123.
                                    val context = loader.context
                                    // The signature changes every 10 seconds so snapshots get refreshed
                                    val request =
                                        (
                                            (
                                                com.bumptech.glide.b_2.b(context).c(context).e()
                                                    .i(400, 275) as com.bumptech.glide.m_2
                                            ).q(l6.d_2((System.currentTimeMillis() / 10000L).toString())) as com.bumptech.glide.m_2
                                        ).E(Uri.parse(url)).a(ImageOptions.snapshotOptions())
                                    val preloadTarget = j6.h.b(request.u, 400, 275)
                                    request.C(preloadTarget, null, request, m6.f_2.a)
                                    loader.targets.add(preloadTarget)
                                }
                            }
                        }
                    }
                }
            }
            2 -> {
                val fragment = target as PaymentHistoryFragment
                // A null layout manager leaves nearEnd false, so nothing loads.
                val lastVisible = fragment.layoutManager?.b1()
                val nearEnd = lastVisible != null && lastVisible + 5 >= fragment.adapter.items.size
                if (!fragment.isLoading && fragment.hasMorePages && nearEnd) {
                    Timber.d("onScrolled load data")
                    (fragment.viewBinding!! as PaymentHistoryBinding).recyclerView.post(LoaderUpdateTask(fragment, 1))
                    fragment.isLoading = true
                    fragment.viewModel.loadHistory(null, fragment.periodStart, fragment.periodEnd)
                }
            }
            else -> {
                val scroller = target as w_2
                val offsetX = recyclerView.computeHorizontalScrollOffset()
                val offsetY = recyclerView.computeVerticalScrollOffset()
                val minRange = scroller.a
                val verticalRange = scroller.s.computeVerticalScrollRange()
                val height = scroller.r
                // t is true only when the range exceeds r and r is at least a. For example, range
                // 2000, r 800 and a 100 give true, while a range of 800 gives false. u follows the
                // same rule horizontally.
                scroller.t = verticalRange - height > 0 && height >= minRange
                val horizontalRange = scroller.s.computeHorizontalScrollRange()
                val width = scroller.q
                scroller.u = horizontalRange - width > 0 && width >= minRange
                if (!scroller.t && !scroller.u) {
                    if (scroller.v != 0) {
                        scroller.l(0)
                    }
                } else {
                    if (scroller.t) {
                        val h = height.toFloat()
                        // With r 800, offsetY 600 and range 2000, l = (400 + 600) * 800 / 2000 =
                        // 400, and k = min(800, 640000 / 2000) = 320 by integer division.
                        scroller.l = ((h / 2.0f + offsetY) * h / verticalRange).toInt()
                        scroller.k = Math.min(height, height * height / verticalRange)
                    }
                    if (scroller.u) {
                        val w = width.toFloat()
                        scroller.o = ((w / 2.0f + offsetX) * w / horizontalRange).toInt()
                        scroller.n = Math.min(width, width * width / horizontalRange)
                    }
                    val state = scroller.v
                    // l(1) is called only when v is 0 or 1.
                    if (state == 0 || state == 1) {
                        scroller.l(1)
                    }
                }
            }
        }
    }
}
