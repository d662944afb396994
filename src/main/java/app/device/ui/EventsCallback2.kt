/*
 * Runs one of three event-screen actions for the fragment, chosen by kind. Kind 0 reloads the
 * events when the stored section id for the screen's type differs from the current one. Kind 1
 * builds a SectionIdHolder. Any other kind hides the empty, error, retry and list views and
 * reloads the first page. The result is Unit, or the holder for kind 1.
 */
package app.device.ui

import android.os.Bundle
import android.view.View
import app.sections.SectionIdHolder
import timber.log.Timber

class EventsCallback2(private val fragment: EventsView, private val kind: Int) : () -> Any {
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                // Reloads the events when the stored section of the current type has changed.
                val holder = fragment.sectionIdHolder
                val type = fragment.eventsType
                val store = holder.store
                // Types outside guard, comfort and light map to "". These types reload only if
                // their current section id is not empty.
                val sectionName = when (type) {
                    DeviceType.TYPE_GUARD -> store.getSectionId("GUARD")
                    DeviceType.TYPE_CLIMATE -> store.getSectionId("COMFORT")
                    DeviceType.TYPE_LIGHTNING -> store.getSectionId("LIGHT")
                    else -> ""
                }

                if (sectionName != fragment.sectionId) {
                    Timber.i(
                        "Section ID changed: was %s, became %s",
                        fragment.sectionId,
                        sectionName
                    )
                    val key = fragment.cacheKey()
                    // The cache entry is dropped before reloading, so the new section does not
                    // show the old section's events.
                    fragment.mEventsViewModel.eventsCache.remove(key)
                    val args = fragment.requireArguments()
                    args.putString("section_id", sectionName)
                    // Storing a copy of the updated arguments keeps the new section id if the
                    // fragment is recreated.
                    fragment.arguments = Bundle(args)
                    fragment.sectionId = sectionName
                    fragment.progressView?.visibility = View.VISIBLE
                    fragment.loadEvents(0, false)
                }
                return Unit
            }

            1 -> {
                // Resolves the factory before the holder is built.
                fragment.sectionIdHolderFactory.value
                return SectionIdHolder(fragment)
            }

            else -> {
                fragment.emptyView?.visibility = View.GONE
                fragment.errorView?.visibility = View.GONE
                fragment.retryView?.visibility = View.GONE
                fragment.listContainer?.visibility = View.GONE
                fragment.progressView?.visibility = View.VISIBLE
                fragment.loadEvents(0, true)
                return Unit
            }
        }
    }
}
