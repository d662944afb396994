/*
 * The saved scroll state of the support ticket list's LinearLayoutManager, kept in
 * SupportViewModel.ticketRepository across view recreation.
 */
package recycler

typealias LayoutManagerState = androidx.recyclerview.widget.LinearLayoutManager.SavedState
