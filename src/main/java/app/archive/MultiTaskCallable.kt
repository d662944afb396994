/*
 * Runs one deferred job chosen by subclassIndex. First, second and third are cast to that job's
 * types, so a wrong combination fails with ClassCastException only when call runs. No state is
 * kept between calls except what the arguments carry. Mode 0 creates fresh counters on each call,
 * and mode 3 shares its attempt count through the AtomicInteger passed in. Any index above 3 falls
 * through to the attachment branch.
 */
package app.archive

import app.dispatch.DispatchTask
import android.content.Context
import android.net.Uri
import app.session.DeviceRepository as RetryPolicy
import app.session.TunnelClient
import app.handler.adapter.MultiTargetHandler
import app.task.TaskExecutor
import app.auth2.LocalCenterDiscovery
import app.chat.PreparedAttachment
import okhttp3.MultipartBody
import app.ui2.MultiListener
import app.helpers.AppHelper
import io.reactivex.Observable
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicInteger

/**
 * Deferred task picked by [subclassIndex]: the retrying offer source, an executor submission,
 * a LAN probe, a tunnel readiness probe or the preparation of a chat attachment upload part.
 */
internal class MultiTaskCallable(
    val first: Any,
    val second: Any,
    val third: Any,
    private val subclassIndex: Int,
) : Callable<Any> {

    override fun call(): Any {
        when (subclassIndex) {
            0 -> {
                val offerSignal = first as Observable<*>
                val slotAdmission = second as RetryPolicy
                val primarySignalingUrl = third as () -> Boolean
                // Both counters are new on each call, so the retry budgets start at zero every
                // time the callable runs.
                val transportAttempts = AtomicInteger()
                val slotAttempts = AtomicInteger()
                // The retry handler is built in mode 0, so it receives the error stream, and it is
                // wrapped as ProgressListener mode 9.
                val networkProbe = ProgressListener(
                    SdpRetryHandler(
                        slotAdmission,
                        slotAttempts,
                        transportAttempts,
                        primarySignalingUrl,
                        0,
                    ),
                    9,
                )
                return offerSignal.retryWhen(networkProbe)
            }
            1 -> {
                val scheduler = (first as TaskExecutor).executor
                val safeBlock = second as Callable<*>
                val onComplete = third as MultiTargetHandler
                // Returns whatever submit returns; safeBlock and onComplete run inside a
                // DispatchTask in mode 21.
                return scheduler.submit(DispatchTask(safeBlock, 21, onComplete))
            }
            2 -> {
                val discovery = first as LocalCenterDiscovery
                val publicSignalingUrl = second as String
                val addr = third as String
                return discovery.lanProbe(publicSignalingUrl, addr) as Boolean
            }
            3 -> {
                val tunnelClient = first as TunnelClient
                val publicSignalingUrl = second as String
                // Counted before the request is made, so the first probe is logged as attempt 1.
                val logplsNumber = (third as AtomicInteger).incrementAndGet()

                val probe = Request.Builder()
                // Trailing slashes are trimmed, so a base that ends in / gets no doubled slash
                // before api/v1/user.
                probe.url(publicSignalingUrl.trimEnd('/') + "/api/v1/user")
                probe.method("GET", null)
                // The header is only sent when a token is available.
                val token = tunnelClient.tokenProvider.invoke()
                // An empty token becomes null, so no header is sent rather than a bare "Bearer ".
                val bearer = if (token.length > 0) token else null
                if (bearer != null) {
                    probe.header("Authorization", "Bearer " + bearer)
                }
                val request = probe.build()
                val client: OkHttpClient = tunnelClient.httpClient.value

                // use closes the response even when the block returns from inside it.
                client.newCall(request).execute().use { response ->
                    val code = response.code
                    // Anything below 500 means the tunnel answers.
                    val isUp = code < 500

                    // Failures are logged only on attempts 1, 10, 20 and so on, so a long run of
                    // probes writes few lines; any status of 500 or above returns false.
                    if (!isUp &&
                        (logplsNumber == 1 || logplsNumber % 10 == 0)
                    ) {
                        timber.log.Timber.i(
                            "Tunnel probe %s not ready (attempt %s): %s",
                            publicSignalingUrl,
                            logplsNumber,
                            "HTTP $code",
                        )
                    }
                    return isUp
                }
            }
            else -> {
                val context = first as Context
                val uri = second as Uri
                val preparedAttachment = third as MultiListener

                // Errors from the MIME lookup, copy, rotation or name lookup are all caught here
                // instead of escaping.
                val attachmentResult = runCatching {
                    val mimeType = context.contentResolver.getType(uri)
                    val tempFile = AppHelper.copyToTempFile(context.contentResolver, uri, context)
                    AppHelper.rotateImageFile(tempFile)

                    // With no name found, one is built from the current time, with .jpg or .png
                    // for those two MIME types and no extension otherwise.
                    val resolvedName = AppHelper.getFileName(context.contentResolver, uri)
                        .ifEmpty {
                            "file_${System.currentTimeMillis()}${
                                when (mimeType) {
                                    "image/jpeg" -> ".jpg"
                                    "image/png" -> ".png"
                                    else -> ""
                                }
                            }"
                        }

                    PreparedAttachment(tempFile, resolvedName, mimeType)
                }

                // A caught failure is logged and replaced by IllegalArgumentException, so callers
                // see one exception type for any preparation failure.
                val attachment = attachmentResult.getOrElse { throwable ->
                    timber.log.Timber.w(throwable, "prepare attachment failed")
                    null
                } ?: throw IllegalArgumentException("attachment prepare failed")

                // Stored before the part is built, so the listener holds the temp file even if
                // part creation then throws.
                preparedAttachment.target = attachment

                // A null MIME type falls back to application/octet-stream for the part body.
                return MultipartBody.Part.createFormData(
                    "attachmentFiles",
                    attachment.fileName,
                    attachment.file.asRequestBody(
                        (attachment.mimeType
                                ?: "application/octet-stream").toMediaType(),
                    ),
                )
            }
        }
    }
}
