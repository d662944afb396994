/*
 * Saves a captured camera frame into the shared pictures (MediaStore), then tells the stream
 * fragment. Written from ActivityResultHandler, its caller (the follow-up of saveScreenshot); it
 * was one kind (2) of the merged app.chat.ActionDispatcher.
 */
package app.camera3

import android.content.ContentValues
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore
import app.logging.Logger3
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment
import java.io.File

/** Receives the screenshot bitmap of [fragment] (null when capturing failed). */
class ScreenshotSaveCallback(private val fragment: CameraStreamFragment) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        val bitmap = value as Bitmap?
        (fragment as CameraArchiveFragment).hideProgressIndicator()
        val context = fragment.requireView().context
        if (bitmap == null) {
            Logger3.warn("saveScreenshot. bitmap is empty!")
            return Unit
        }
        // The file name is the current epoch milliseconds plus .jpg, for example
        // 1700000000000.jpg.
        val fileName = System.currentTimeMillis().toString() + ".jpg"
        val resolver = context.contentResolver
        val stream = if (resolver != null) {
            ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg")
                // RELATIVE_PATH puts the image under Pictures followed by a folder named
                // after the application's label resource.
                put(
                    MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + File.separator + context.getString(context.applicationInfo.labelRes)
                )
            }.let {
                File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    context.getString(context.applicationInfo.labelRes)
                ).apply {
                    if (!this.exists()) {
                        this.mkdir()
                    }
                }
                // The image row is inserted first and its URI is then opened for writing.
                // If insert returns null, no stream exists and the save is skipped without
                // any callback.
                resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, it)
                    ?.let { uri -> resolver.openOutputStream(uri) }
            }
        } else {
            null
        }
        // use closes the stream after writing. onScreenshotSaved runs only after compress
        // returns inside an open stream; 100 is the highest JPEG quality.
        stream?.use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
            fragment.onScreenshotSaved()
        }
        return Unit
    }
}
