/*
 * Scroll listener whose kind, fixed at construction, picks one of three behaviours, and each branch
 * casts target to the type it expects. A kind paired with the wrong target fails with a
 * ClassCastException on the first scroll. Kinds 0 and 2 load the next page when the last visible
 * row comes within five rows of the end and no load is running. Kind 1 finds the furthest visible
 * position in a staggered grid and starts image loads for up to six cameras after it. The
 * recycler's fast-scroller listener that the shrinker had merged in here is left to the library.
 */
package app.chat

import timber.log.Timber
import android.net.Uri
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.PreloadTarget
import com.bumptech.glide.signature.ObjectKey
import app.camera.model.CameraAvailability
import app.camera.ui.CamerasListFragment
import app.dispatch2.ConnectionController
import app.dispatch6.LoaderUpdateTask
import app.support.ImageOptions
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
                val lastVisible = (helper.urlSupplier as LinearLayoutManager).findLastVisibleItemPosition()
                val itemCount = (helper.scheduler as RecyclerView.Adapter<*>).itemCount
                val viewModel = (helper.owner as CreatedIssuesFragment).viewModel
                // Request the next page once the last visible item is within 5 of the end
                if (!viewModel.loadingInProgress && viewModel.page != 0 && lastVisible + 5 >= itemCount) {
                    // With 20 items, a lastVisible of 15 reaches the threshold (15 + 5 >= 20) and
                    // loads, while 14 does not. A page of 0 or a true loadingInProgress skips the
                    // call.
                    viewModel.loadTickets(false)
                }
            }
            1 -> {
                val layoutManager = recyclerView.layoutManager
                // Only staggered grids are handled here; with any other layout manager this branch
                // does nothing.
                if (layoutManager is StaggeredGridLayoutManager) {
                    // Last completely visible position of each span
                    val lastPositions = layoutManager.findLastCompletelyVisibleItemPositions(null)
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
                            if (camera.availability == CameraAvailability.ONLINE && camera.enabled) {
                                val url = camera.previewUrl
                                if (!url.isBlank()) {
                                    // The string given to ObjectKey below is the time in whole
                                    // 10-second units: at 1,234,567 ms it is 123.
                                    val context = loader.context
                                    // The signature changes every 10 seconds so snapshots get refreshed
                                    val requestManager = Glide.with(context)
                                    val request = requestManager.asDrawable()
                                        .override(400, 275)
                                        .signature(ObjectKey((System.currentTimeMillis() / 10000L).toString()))
                                        .load(Uri.parse(url)).apply(ImageOptions.requestOptions())
                                    val preloadTarget = request.into(PreloadTarget.obtain(requestManager, 400, 275))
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
                val lastVisible = fragment.layoutManager?.findLastVisibleItemPosition()
                val nearEnd = lastVisible != null && lastVisible + 5 >= fragment.adapter.orders.size
                if (!fragment.isLoading && nearEnd) {
                    Timber.d("onScrolled load data")
                    fragment.binding.paymentRecycler.post(LoaderUpdateTask(fragment, 1))
                    fragment.isLoading = true
                    fragment.viewModel.loadOrders(null, fragment.page, fragment.lastOrderId)
                }
            }
        }
    }
}
