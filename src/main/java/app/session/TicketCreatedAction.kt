/*
 * Runs once a support ticket is created (the kind-8 role of CallbackLambda): with a photo chosen,
 * the photo is copied to a temporary file and posted to the new ticket as a message attachment,
 * then the report screen shows that the ticket was sent. The upload goes on in the background and
 * deletes its temporary file when it ends.
 */
package app.session

import android.content.Context
import android.net.Uri
import app.helpers.AppHelper
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.ReportIssueFragment
import org.cyberix.android.iotapi.net.ApiServiceClient
import timber.log.Timber

class TicketCreatedAction(
    val uri: Uri?,
    val context: Context?,
    val fragment: ReportIssueFragment,
) : (Any?) -> Any? {
    override fun invoke(v: Any?): Any? {
        val ticketId = v as String?
        if (ticketId != null && uri != null && uri.toString().isNotEmpty()) {
            sendAttachment(context!!, uri, ticketId)
        }
        fragment.showTicketSent()
        return Unit
    }

    private fun sendAttachment(context: Context, uri: Uri, ticketId: String) {
        val resolver = context.contentResolver
        val file = try {
            AppHelper.copyToTempFile(resolver, uri, context)
        } catch (e: Exception) {
            Timber.w(e, "ticket attachment copy failed")
            return
        }
        val name = AppHelper.getFileName(resolver, uri).ifEmpty { "file_${System.currentTimeMillis()}" }
        val mimeType = resolver.getType(uri) ?: "application/octet-stream"
        val part = MultipartBody.Part.createFormData("attachmentFiles", name, file.asRequestBody(mimeType.toMediaType()))
        val request: Observable<*> = ApiServiceClient(1).sendImageFromUser2(ticketId, part)
        request.subscribeOn(Schedulers.io())
            .doFinally { file.delete() }
            .subscribe(
                Consumer<Any?> { Timber.d("ticket attachment sent") },
                Consumer<Throwable> { Timber.w(it, "ticket attachment failed") },
            )
    }
}
