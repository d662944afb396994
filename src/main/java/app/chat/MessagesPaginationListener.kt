/*
 * Scroll listener that requests the next page of chat messages for the fragment's ticket once the
 * list nears its end, and routes the response to a ChatPageObserver on the fragment's view
 * model. It reads item counts from the layout manager and the fragment's state through the holder.
 * After sending a request it sets isFirstLoad, and that flag blocks further requests until other
 * code clears it.
 */
package app.chat

import androidx.recyclerview.widget.RecyclerView
import app.di.holders.ProviderHolder
import app.support.ChatPageObserver
import logging.Logger
import org.cyberix.android.feature.support.ui.ChatLayoutManager
import org.cyberix.android.iotapi.net.ApiServiceClient

class MessagesPaginationListener(
    val layoutManager: ChatLayoutManager,
    val fragmentHolder: ChatButtonController
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = layoutManager

        val totalItemCount = layoutManager.itemCount
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        val visibleItemCount = layoutManager.childCount

        val fragment = fragmentHolder.fragment

        // Следующая страница грузится, когда до конца списка осталось не больше двух элементов.
        if (!fragment.isInitialized || fragment.isFirstLoad ||
            totalItemCount - (firstVisibleItem + visibleItemCount) > 2) {

            // With 50 items, the first visible at 40 and 8 visible, 50 - 48 = 2 and loading goes
            // ahead. With the first visible at 39 the gap is 3, so it returns here.
            return
        }

        val viewModel = fragment.viewModel
        val ticketId = fragment.ticketId

        Logger.instance.log(
            "Load next %d messages with offset %d",
            30,
            viewModel.loadedCount
        )

        ApiServiceClient(1)
            .loadChatMessages2(
                ticketId,
                viewModel.loadedCount,
                viewModel.lastMessageId
            )
            .subscribeOn(ProviderHolder.providerTwo)
            .subscribe(ChatPageObserver(viewModel))

        fragment.isFirstLoad = true
    }
}
