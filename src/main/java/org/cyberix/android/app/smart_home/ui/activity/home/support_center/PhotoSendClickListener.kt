/*
 * The send button of the support chat's photo preview: the photo is copied to a temporary file and
 * posted to the ticket as a message attachment in the background (kept in the chat's FileUploader
 * disposables, the temporary file deleted when the upload ends), an uploading notice is shown and
 * the preview closes. Without a photo or a ticket nothing is sent, but the preview still closes.
 */
package org.cyberix.android.app.smart_home.ui.activity.home.support_center

import android.view.View
import android.widget.Toast
import app.helpers.AppHelper
import common.ImageInspectionRenderer
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.net.ApiServiceClient
import timber.log.Timber

class PhotoSendClickListener(private val renderer: ImageInspectionRenderer) : View.OnClickListener {

    override fun onClick(view: View) {
        val fragment = renderer.fragment
        val uri = fragment.photoUri
        val ticketId = fragment.ticketId
        if (uri != null && ticketId != null) {
            val context = fragment.requireContext()
            val resolver = context.contentResolver
            try {
                val file = AppHelper.copyToTempFile(resolver, uri, context)
                val name = AppHelper.getFileName(resolver, uri).ifEmpty { "photo_${System.currentTimeMillis()}" }
                val mimeType = resolver.getType(uri) ?: "image/jpeg"
                val part = MultipartBody.Part.createFormData("attachmentFiles", name, file.asRequestBody(mimeType.toMediaType()))
                val request: Observable<*> = ApiServiceClient(1).sendImageFromUser2(ticketId, part)
                fragment.viewModel.disposables.add(
                    request.subscribeOn(Schedulers.io())
                        .doFinally { file.delete() }
                        .subscribe(
                            Consumer<Any?> { Timber.d("support photo sent") },
                            Consumer<Throwable> { Timber.w(it, "support photo failed") },
                        )
                )
                Toast.makeText(context, R.string.photo_uploading, Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Timber.w(e, "support photo copy failed")
            }
        }
        fragment.onBackPressed()
    }
}
