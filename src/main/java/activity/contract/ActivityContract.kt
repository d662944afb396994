/*
 * Builds and reads activity-result requests in two modes chosen by kind. Kind 0 requests one
 * runtime permission, and can skip the launch when the permission is already granted. Any other
 * kind picks media, choosing the first available picker from the system photo picker, an androidx
 * picker activity, a Play services picker or document opening. parseResult turns the returned
 * intent into a Boolean grant or the first chosen Uri.
 */
package activity.contract

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.ext.SdkExtensions
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContract.SynchronousResult
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import androidx.core.content.ContextCompat
import org.cyberix.android.app.smart_home_services.R
import java.util.ArrayList
import java.util.LinkedHashSet

class ActivityContract(val kind: Int) : ActivityResultContract<Any?, Any?>() {

    override fun createIntent(
        context: Context,
        input: Any?,
    ): Intent {
        when (kind) {
            0 -> {
                return Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                    .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", arrayOf(input as String))
            }
            else -> {
                val request = input as PickVisualMediaRequest
                var intent: Intent

                // The system picker action is used on API 33+, or on API 30+ when level() reports
                // at least 2.
                if (Build.VERSION.SDK_INT >= 33 || Build.VERSION.SDK_INT >= 30 && SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2) {
                    intent = Intent("android.provider.action.PICK_IMAGES")
                    intent.type = mimeTypeOf(request.mediaType)
                } else if (context.packageManager
                        .resolveActivity(Intent("androidx.activity.result.contract.action.PICK_IMAGES"), 1114112) != null
                ) {
                    // The activity is resolved a second time to read its component. If that lookup
                    // returns null, IllegalStateException is thrown, even though the first lookup
                    // found it.
                    val resolveInfo =
                        context.packageManager.resolveActivity(
                            Intent("androidx.activity.result.contract.action.PICK_IMAGES"),
                            1114112
                        )
                            ?: throw IllegalStateException("Required value was null.")

                    val componentInfo = resolveInfo.activityInfo
                    intent = Intent("androidx.activity.result.contract.action.PICK_IMAGES")
                    // Targets the resolved activity explicitly rather than leaving the choice to
                    // the system.
                    intent.setClassName(componentInfo.applicationInfo.packageName, componentInfo.name)
                    intent.type = mimeTypeOf(request.mediaType)
                } else if (context.packageManager
                        .resolveActivity(Intent("com.google.android.gms.provider.action.PICK_IMAGES"), 1114112) != null
                ) {
                    val resolveInfo =
                        context.packageManager.resolveActivity(
                            Intent("com.google.android.gms.provider.action.PICK_IMAGES"),
                            1114112
                        )
                            ?: throw IllegalStateException("Required value was null.")

                    val componentInfo = resolveInfo.activityInfo
                    intent = Intent("com.google.android.gms.provider.action.PICK_IMAGES")
                    intent.setClassName(componentInfo.applicationInfo.packageName, componentInfo.name)
                    intent.type = mimeTypeOf(request.mediaType)
                } else {
                    intent = Intent("android.intent.action.OPEN_DOCUMENT")
                    intent.type = mimeTypeOf(request.mediaType)
                    // When the media type maps to no MIME type, this falls back to any type
                    // narrowed to images and videos.
                    if (intent.type == null) {
                        intent.type = "*/*"
                        intent.putExtra(
                            "android.intent.extra.MIME_TYPES",
                            arrayOf("image/*", "video/*")
                        )
                    }
                }

                intent.type = "*/*"
                intent.putExtra(
                    "android.intent.extra.MIME_TYPES",
                    arrayOf(context.getString(R.string.image_jpeg), context.getString(R.string.image_png))
                )
                return intent
            }
        }
    }

    override fun getSynchronousResult(
        context: Context,
        input: Any?,
    ): SynchronousResult<Any?>? {
        when (kind) {
            0 -> {
                val permission = input as String
                // A check result of 0 yields a ready result so the launch is skipped; null means
                // the request must be launched.
                if (ContextCompat.checkSelfPermission(context, permission) == 0) {
                    return SynchronousResult(true)
                }
                return null
            }
            else -> {
                // The cast only checks the input type; media requests never have a synchronous
                // result.
                input as PickVisualMediaRequest
                return null
            }
        }
    }

    override fun parseResult(
        resultCode: Int,
        intent: Intent?,
    ): Any? {
        when (kind) {
            0 -> {
                // -1 is the success result code; any other code or a missing intent counts as
                // denied.
                if (intent == null || resultCode != -1) {
                    return false
                }

                // True when any grant result is 0; a missing array gives false.
                if (intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")
                        ?.any { it == 0 } == true
                ) {
                    return true
                }

                return false
            }
            else -> {
                // Any result code other than -1 yields null.
                val intent2 = if (resultCode != -1) null else intent
                return intent2?.let {
                    val uri = it.data
                    // A single data Uri is returned directly, so clip data is only read when it is
                    // absent.
                    if (uri != null) return uri

                    // The LinkedHashSet drops duplicate Uris and keeps clip order, so the first
                    // clip item's Uri wins.
                    val hashSet = LinkedHashSet<Uri>()
                    val data = it.data
                    if (data != null) {
                        hashSet.add(data)
                    }

                    val clipData = it.clipData
                    val list =
                        if (clipData == null && hashSet.isEmpty()) {
                            // With no data and no clip data, the empty list makes the result null.
                            emptyList()
                        } else {
                            clipData?.let { clipData2 ->
                                val itemCount = clipData2.itemCount
                                for (i2 in 0 until itemCount) {
                                    val itemAt = clipData2.getItemAt(i2)

                                    itemAt.uri?.let { uri2 ->
                                        hashSet.add(uri2)
                                    }
                                }
                            }
                            ArrayList(hashSet)
                        }

                    (list as List<Uri?>).firstOrNull() as Uri?
                }
            }
        }
    }

    /** The MIME type a picker request filters on; null for images and videos together. */
    private fun mimeTypeOf(mediaType: PickVisualMedia.VisualMediaType): String? = when (mediaType) {
        is PickVisualMedia.ImageOnly -> "image/*"
        is PickVisualMedia.VideoOnly -> "video/*"
        is PickVisualMedia.SingleMimeType -> mediaType.mimeType
        else -> null
    }
}
