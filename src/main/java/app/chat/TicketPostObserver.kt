/*
 * The reply to posting a support ticket from the report-issue screen. The created ticket's id goes
 * to onCreated at once; the app log file is then uploaded against the ticket in the background
 * (its end, success or failure, reaches the callbacks through TicketLogConsumer), or skipped when
 * the file is empty. A failed request goes to the callbacks' onError.
 */
package app.chat

import app.camera3.TicketCallbacks
import app.support.BaseViewModel
import app.support.TicketLogConsumer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import org.cyberix.android.iotapi.entity.support.TicketResponse
import org.cyberix.android.iotapi.net.ApiServiceClient
import timber.log.Timber
import java.io.File

class TicketPostObserver(
    private val viewModel: BaseViewModel,
    private val callbacks: TicketCallbacks,
    private val logFile: File,
) : DisposableObserver<TicketResponse>() {

    override fun onNext(ticket: TicketResponse) {
        val id = ticket.id
        if (logFile.length() == 0L) {
            callbacks.skipLogUpload()
            Timber.w("postTicket logFile.length EMPTY")
        } else {
            // The upload client is created on first use and kept on the view model.
            if (viewModel.apiClient == null) {
                viewModel.apiClient = ApiServiceClient(1)
            }
            @Suppress("UNCHECKED_CAST")
            val upload = viewModel.apiClient.postTicketLog2(logFile, id) as io.reactivex.Observable<Any>
            viewModel.disposables.add(
                upload.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(TicketLogConsumer(callbacks, 0), TicketLogConsumer(callbacks, 1), Functions.EMPTY_ACTION)
            )
        }
        Timber.d("postTicket completed, ticket %s", id)
        callbacks.onCreated(id)
    }

    override fun onError(e: Throwable) {
        callbacks.onError(e)
    }

    override fun onComplete() {
    }
}
