/*
 * The three buttons of the support chat's input row, told apart by kind: 0 sends the typed text,
 * 1 opens the photo picker and 2 sends the app's log file to the ticket. A sent text is cleared
 * from the field and shown at once; the same message arriving again over the socket is dropped
 * by the adapter, which keeps one row per message id.
 */
package chat

import android.view.View
import android.widget.Toast
import app.chat.ChatButtonController
import app.network2.Preferences
import app.support.SupportMappers.toChatMessageModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.support.ChatSendMessageBody
import org.cyberix.android.iotapi.entity.support.TicketChatMessageResponse
import org.cyberix.android.iotapi.net.ApiServiceClient
import retrofit2.Response
import timber.log.Timber
import java.io.File

/**
 * Keeps no state of its own: every click reads the fragment, its binding and its view model
 * through renderer at that moment.
 */
class ChatClickListener(private val renderer: ChatButtonController, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        // Any kind other than 0 and 1 falls through to the log upload.
        when (kind) {
            0 -> sendText()
            1 -> renderer.fragment.openMediaPicker()
            else -> sendLog()
        }
    }

    private fun sendText() {
        val fragment = renderer.fragment
        val input = renderer.binding.textInput
        val text = input.text.toString()
        // A field holding only spaces counts as blank, so it sends nothing and leaves sendingState
        // as it was.
        if (text.isBlank()) return
        val viewModel = fragment.viewModel
        // sendingState goes true here and back to false in both the success and the error handler.
        viewModel.sendingState.value = true
        val request = ApiServiceClient(1).sendMessageFromUser2(fragment.ticketId, ChatSendMessageBody(text))
            as io.reactivex.Observable<Response<TicketChatMessageResponse>>
        // The subscription is added to the view model's disposables, so it is disposed with them
        // rather than with the fragment's view.
        viewModel.disposables.add(
            request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    viewModel.sendingState.value = false
                    val body = response.body()
                    // A success status with no body counts as a failure: the error toast shows and
                    // the typed text stays in the field.
                    if (!response.isSuccessful || body == null) {
                        Timber.w("send chat message failed: %s", response.code())
                        showError(view = input)
                        return@subscribe
                    }
                    // The field is cleared only after the server has accepted the message, so
                    // after any failure the text is still there to send again.
                    input.setText("")
                    // The reply can arrive after the fragment's view is gone; the adapter is then
                    // left untouched.
                    if (fragment.view != null) {
                        fragment.adapter.appendMessageAndFollow(toChatMessageModel(body.toChatMessage()))
                    }
                }, { e ->
                    Timber.w(e, "send chat message failed")
                    viewModel.sendingState.value = false
                    showError(view = input)
                })
        )
    }

    /** Sends the log file that the app's file logger writes (files/logs/<logFilename>). */
    private fun sendLog() {
        val fragment = renderer.fragment
        // With no stored name the file is files/logs/applog.
        val logFilename = Preferences.instance.prefs.getString("logFilename", "applog")
        val logFile = File(File(fragment.requireContext().filesDir, "logs"), logFilename!!)
        // When the file is missing, no request starts and sendingState stays unchanged; only the
        // toast shows.
        if (!logFile.exists()) {
            Timber.w("no log file to send: %s", logFile)
            showError(view = renderer.binding.sendLog)
            return
        }
        val viewModel = fragment.viewModel
        viewModel.sendingState.value = true
        val request = ApiServiceClient(1).postTicketLog2(logFile, fragment.ticketId) as io.reactivex.Observable<Response<Void>>
        viewModel.disposables.add(
            request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    viewModel.sendingState.value = false
                    // The body is Void, so only the status code decides whether the upload counts
                    // as failed.
                    if (!response.isSuccessful) {
                        Timber.w("send log failed: %s", response.code())
                        showError(view = renderer.binding.sendLog)
                    }
                }, { e ->
                    Timber.w(e, "send log failed")
                    viewModel.sendingState.value = false
                    showError(view = renderer.binding.sendLog)
                })
        )
    }

    /**
     * Every failure shows the same generic error text; the view only supplies the context for the
     * toast.
     */
    private fun showError(view: View) {
        Toast.makeText(view.context, R.string.error, Toast.LENGTH_SHORT).show()
    }
}
