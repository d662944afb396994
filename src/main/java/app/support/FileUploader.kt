/*
 * Activity-scoped state of the support chat (SupportChatFragment, SupportChatImageInspectionFragment,
 * ReportIssueFragment read it through ViewModelProvider(requireActivity())). SupportChatFragment
 * resets it for each ticket and bumps requestCounter; ChatLoadObserver fills it from the ticket chat
 * response of the current request: ticket status, title, creation time, the messages and the paging
 * cursor (loadedCount = next offset, lastMessageId = next time millis).
 */
package app.support

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import org.cyberix.android.iotapi.entity.support.ChatMessage
import org.cyberix.android.iotapi.entity.support.ETicketStatus

class FileUploader : ViewModel() {
    /** The ticket's creation time in millis. */
    val statusState = MutableLiveData<Long?>()
    val messages = MutableLiveData<List<ChatMessage>>()
    val newMessages = MutableLiveData<List<ChatMessage>>()
    val loadingState = MutableLiveData<Boolean>()
    val errorState = MutableLiveData<Boolean>()
    val sendingState = MutableLiveData<Boolean>()
    val titleText = MutableLiveData<String>()
    val ticketData = MutableLiveData<ETicketStatus?>()
    val hasNext = MutableLiveData<Boolean>()

    /** The ticket shown; set before each load. */
    var ticketKey: String? = null
    /** Increased per load; responses carrying an older number are dropped. */
    var requestCounter = 0L
    var loadedCount = 0
    var lastMessageId = -1L

    val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.dispose()
    }
}
