/*
 * Gathers device-side helpers that share one application Context: a MediaCodec adapter factory
 * that picks an adapter by API level and device feature, reflective loading of Glide modules
 * listed in manifest meta-data, an image-format capability check, MediaStore Downloads entries and
 * read-only access to local SQLite databases. Download entries follow a fixed sequence:
 * createDownloadUri inserts a hidden pending row, and publishPendingItem later clears the pending
 * flag so the entry becomes visible, or deleteMediaUri discards it. Database reads never create or
 * alter a file, because a missing file returns before opening and opening is read-only.
 */
package app.session

import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.hardware.fingerprint.FingerprintManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.RendererCapabilities
import androidx.media3.exoplayer.mediacodec.DefaultMediaCodecAdapterFactory
import androidx.media3.exoplayer.mediacodec.MediaCodecAdapter

import com.bumptech.glide.integration.okhttp3.OkHttpGlideModule

import java.io.IOException
import java.lang.reflect.InvocationTargetException

import org.json.JSONArray

import api.connection.Route
import app.session2.LegacySource
import app.session2.NoopCorruptionHandler
import app.logging.Logger3


/**
 * Acts as a MediaCodecAdapter.Factory and as the entry point for the MediaStore and database
 * helpers, all of which resolve system services through context.
 */
class StorageHelper(val context: Context, flag: Boolean) : MediaCodecAdapter.Factory {

    /**
     * Stores the application context rather than the given one, so no Activity is retained; the !!
     * throws NullPointerException if that context is null.
     */
    constructor(context: Context) : this(context.applicationContext!!, false)

    constructor(activity: AppCompatActivity) : this(activity.applicationContext, false)

    companion object {
        // Returns null on devices without the fingerprint feature, so callers must null-check;
        // otherwise the system service is looked up by class.
        fun getFingerprintManager(context: Context): FingerprintManager? {
            return if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
                context.getSystemService(FingerprintManager::class.java)
            } else null
        }

        // Instantiates the named class through its declared no-argument constructor. A missing
        // class becomes IllegalArgumentException, reflective failures become RuntimeException
        // through throwInstantiationFailure, and any other exception propagates unchanged.
        fun loadGlideModule(className: String): OkHttpGlideModule {
            val clazz = try {
                Class.forName(className)
            } catch (cnfe: ClassNotFoundException) {
                throw IllegalArgumentException("Unable to find GlideModule implementation", cnfe)
            }

            val module = try {
                clazz.getDeclaredConstructor().newInstance()
            } catch (e: Exception) {
                when (e) {
                    is InstantiationException,
                    is IllegalAccessException,
                    is NoSuchMethodException,
                    is InvocationTargetException -> throwInstantiationFailure(
                        clazz, e as ReflectiveOperationException
                    )
                    else -> throw e
                }
            }

            // newInstance can return any type, so the result is checked here; a class that does
            // not extend OkHttpGlideModule fails with RuntimeException rather than a later cast
            // error.
            if (module !is OkHttpGlideModule) {
                throw RuntimeException("Expected instanceof GlideModule, but found: $module")
            }
            return module
        }

        // Maps a format to renderer capabilities: a missing or non-image MIME type gives
        // FORMAT_UNSUPPORTED_TYPE, the listed image types give FORMAT_HANDLED, and other image
        // subtypes give FORMAT_UNSUPPORTED_SUBTYPE. For example image/avif yields
        // FORMAT_UNSUPPORTED_SUBTYPE on API 33 but FORMAT_HANDLED on API 34.
        fun getImageFormatSupport(format: Format): Int {
            val mime = format.sampleMimeType
            if (mime == null || !MimeTypes.isImage(mime)) {
                return RendererCapabilities.create(C.FORMAT_UNSUPPORTED_TYPE)
            }
            return when (mime) {
                "image/avif" -> {
                    if (Build.VERSION.SDK_INT >= 34) RendererCapabilities.create(C.FORMAT_HANDLED)
                    else RendererCapabilities.create(C.FORMAT_UNSUPPORTED_SUBTYPE)
                }
                "image/heic", "image/heif",
                "image/jpeg", "image/webp",
                "image/bmp", "image/png" -> RendererCapabilities.create(C.FORMAT_HANDLED)
                else -> RendererCapabilities.create(C.FORMAT_UNSUPPORTED_SUBTYPE)
            }
        }

        // Declared as Nothing so the when branch in loadGlideModule type-checks as an expression;
        // it always throws and keeps the reflective exception as the cause.
        fun throwInstantiationFailure(clazz: Class<*>, e: ReflectiveOperationException): Nothing {
            throw RuntimeException("Unable to instantiate GlideModule implementation for $clazz", e)
        }
    }

    /**
     * The codec adapter of media3's default factory (asynchronous on API 31 and later and on
     * Amazon TV devices, synchronous otherwise), whose logic this class held as a copy.
     */
    @Throws(IOException::class)
    override fun createAdapter(configuration: MediaCodecAdapter.Configuration): MediaCodecAdapter =
        DefaultMediaCodecAdapterFactory(context).createAdapter(configuration)

    /**
     * Scans application meta-data for entries whose value is the string GlideModule and loads each
     * key as a class name. Returns an empty list when metadata is absent or the package lookup
     * fails; an exception from loadGlideModule is not caught here and aborts the whole scan.
     */
    fun loadManifestGlideModules(): ArrayList<OkHttpGlideModule> {
        if (Log.isLoggable("ManifestParser", Log.DEBUG)) {
            Log.d("ManifestParser", "Loading Glide modules")
        }

        val modules = ArrayList<OkHttpGlideModule>()
        try {
            val appInfo = context.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            if (appInfo?.metaData == null) {
                if (Log.isLoggable("ManifestParser", Log.DEBUG)) {
                    Log.d("ManifestParser", "Got null app info metadata")
                }
                return modules
            }

            if (Log.isLoggable("ManifestParser", Log.VERBOSE)) {
                Log.v("ManifestParser", "Got app info metadata: ${appInfo.metaData}")
            }

            // For example an entry with key x.y.MyModule and value GlideModule loads that class,
            // while entries with any other value are skipped.
            for (key in appInfo.metaData.keySet()) {
                if ("GlideModule" == appInfo.metaData.get(key)) {
                    modules.add(loadGlideModule(key))
                    if (Log.isLoggable("ManifestParser", Log.DEBUG)) {
                        Log.d("ManifestParser", "Loaded Glide module: $key")
                    }
                }
            }

            if (Log.isLoggable("ManifestParser", Log.DEBUG)) {
                Log.d("ManifestParser", "Finished loading Glide modules")
            }
        } catch (e: PackageManager.NameNotFoundException) {
            if (Log.isLoggable("ManifestParser", Log.ERROR)) {
                Log.e("ManifestParser", "Failed to parse glide modules", e)
            }
        }

        return modules
    }

    /**
     * Inserts a video/mp4 row into the shared Downloads collection with IS_PENDING=1, which hides
     * it from other apps until publishPendingItem clears it. Returns the new URI as a string, or
     * null when the insert throws SecurityException or IllegalArgumentException or the resolver
     * returns no URI.
     */
    fun createDownloadUri(displayName: String): String? {
        val resolver = context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
            put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
        val uri = try {
            resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
        } catch (e: SecurityException) {
            Logger3.Logger2.error(e, "MediaStore insert SecurityException"); null
        } catch (e: IllegalArgumentException) {
            Logger3.Logger2.error(e, "MediaStore insert failed"); null
        }
        return uri?.toString()
    }

    /**
     * Clears IS_PENDING on a row created by createDownloadUri; returns true only if the update
     * touched at least one row, and false on any exception, which is logged.
     */
    fun publishPendingItem(uriString: String): Boolean {
        val uri = Uri.parse(uriString)
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.IS_PENDING, 0)
        }
        return try {
            context.contentResolver.update(uri, values, null, null) > 0
        } catch (e: Exception) {
            Logger3.Logger2.error(e, "MediaStore commit failed")
            false
        }
    }

    /**
     * A null URI string is a no-op; delete failures are logged and swallowed, so callers get no
     * signal whether the row was removed.
     */
    fun deleteMediaUri(uriString: String?) {
        val uri = uriString?.let { Uri.parse(it) } ?: return
        try {
            context.contentResolver.delete(uri, null, null)
        } catch (e: Exception) {
            Logger3.Logger2.error(e, "MediaStore delete failed")
        }
    }

    /** deleteMediaUri under the name DownloadManager3 releases a pending download entry by. */
    fun deletePending(uriString: String?) = deleteMediaUri(uriString)

    /**
     * Returns desiredName if no entry has that display name, otherwise tries base (1)ext through
     * base (999)ext and then falls back to a millisecond timestamp suffix. Example: if clip.mp4
     * and clip (1).mp4 exist, the result is clip (2).mp4.
     */
    fun uniqueFileName(desiredName: String): String {
        // DisplayNameExists(context, 1) answers each existence check, and its result is treated as
        // a Boolean.
        val exists = DisplayNameExists(context, 1)

        if (!(exists.invoke(desiredName) as Boolean)) return desiredName

        // A dot at index 0 is not an extension separator, so .hidden becomes .hidden (1); only the
        // last dot splits, so archive.tar.gz becomes archive.tar (1).gz, and a name without a dot
        // gets the suffix at its end.
        val dotIndex = desiredName.lastIndexOf('.')
        val base = if (dotIndex > 0) desiredName.substring(0, dotIndex) else desiredName
        val ext = if (dotIndex > 0) desiredName.substring(dotIndex) else ""

        var counter = 1
        while (counter < 1000) {
            val candidate = "$base ($counter)$ext"
            if (!(exists.invoke(candidate) as Boolean)) return candidate
            counter++
        }
        return "$base (${System.currentTimeMillis()})$ext"
    }

    /**
     * Reads DISPLAY_NAME from the first row for the URI; returns null when the query yields no
     * cursor, no rows, no such column, a null or blank name, or throws. The use block closes the
     * cursor even on the early returns.
     */
    fun queryDisplayName(uriString: String): String? {
        return try {
            val cursor = context.contentResolver.query(
                Uri.parse(uriString),
                arrayOf(MediaStore.MediaColumns.DISPLAY_NAME),
                null, null, null
            ) ?: return null

            cursor.use {
                if (!it.moveToFirst()) return null
                val idx = it.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
                if (idx < 0) return null
                val name = it.getString(idx)
                if (name == null || name.isBlank()) null else name
            }
        } catch (e: Exception) {
            Logger3.Logger2.error(e, "queryDisplayName failed")
            null
        }
    }

    /**
     * Returns the SQLite user_version of the named app database, or null when the file is absent
     * or opening fails; the database is opened read-only with NoopCorruptionHandler and closed by
     * use.
     */
    fun getDatabaseVersion(dbName: String): Int? {
        val dbPath = context.getDatabasePath(dbName)
        if (!dbPath.exists()) return null
        return runCatching {
            val db = SQLiteDatabase.openDatabase(dbPath.path, null, SQLiteDatabase.OPEN_READONLY, NoopCorruptionHandler)
            db.use { it.version }
        }.getOrNull()
    }

    // Reads the legacy UserInfo table; a missing database yields an empty list.
    internal fun readHouseUsers(dbName: String, backend: Route): Result<List<LegacySource>> {
        val dbPath = context.getDatabasePath(dbName)
        if (!dbPath.exists()) return Result.success(emptyList())
        // Any failure opening the file or running the query, such as a missing UserInfo table,
        // becomes Result.failure; a bad houseIds value in one row does not.
        return runCatching {
            val db = SQLiteDatabase.openDatabase(dbPath.path, null, SQLiteDatabase.OPEN_READONLY, NoopCorruptionHandler)
            db.use { d ->
                d.rawQuery("SELECT * FROM UserInfo", null).use { cursor ->
                    val colUser = cursor.getColumnIndex("username")
                    // getColumnIndex returns -1 for an absent column, so a missing username or
                    // houseIds column yields empty strings instead of throwing.
                    val colHouses = cursor.getColumnIndex("houseIds")
                    buildList<LegacySource> {
                        while (cursor.moveToNext()) {
                            // A null or absent houseIds value counts as blank and gives an empty
                            // list with no parse error.
                            val idsListRaw = if (colHouses >= 0 && !cursor.isNull(colHouses)) cursor.getString(colHouses) ?: "" else ""
                            val houseIds: Result<List<String>> = if (idsListRaw.isBlank()) {
                                Result.success(emptyList())
                            } else {
                                // houseIds is read as a JSON array of strings: ["a","b"] yields a
                                // and b, while malformed text such as abc makes this Result a
                                // failure.
                                runCatching {
                                    val arr = JSONArray(idsListRaw)
                                    buildList<String> {
                                        for (i in 0 until arr.length()) add(arr.getString(i))
                                    }
                                }
                            }
                            val username = if (colUser >= 0 && !cursor.isNull(colUser)) cursor.getString(colUser) ?: "" else ""
                            // The last argument flags a row whose houseIds could not be parsed, so
                            // that row keeps its username with an empty house list instead of
                            // being dropped or failing the whole read.
                            add(LegacySource(backend, username, houseIds.getOrDefault(emptyList()), houseIds.isFailure))
                        }
                    }
                }
            }
        }
    }
}
