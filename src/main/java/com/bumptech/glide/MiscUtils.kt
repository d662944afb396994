/*
 * Top-level helpers for text spans, box-format sniffing, HTTP error mapping, AES/CBC string
 * encryption, color-picker geometry, camera script checks and analytics events, with no state of
 * their own beyond reads of app-wide singletons such as HomeViewModel. encryptCbcPayload and
 * decryptCbcPayload are a matched pair: one runs encryptAes and splices the IV hex into the cipher
 * hex, the other splits them and runs decryptAes, so their offsets must change together.
 * clampToPalette uses findNearestColorPoint, getAvailabilityMessage uses getAbilityTitle,
 * reportScriptType uses buildDeviceInfoJson. Failures mostly become empty strings, empty arrays or
 * null.
 */
package com.bumptech.glide

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Insets
import android.graphics.Point
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.TextView

import app.dispatch2.AppException

import app.ui.DownloadAuthRefresher

import app.camera2.AvailabilityState
import app.camera2.CameraSettings
import app.camera2.Failure
import app.camera2.MergedInterval
import app.camera2.NoError
import app.camera2.PlayerException
import app.camera2.ToggleOptions
import app.camera2.TokenExpired
import app.camera2.UrlExpired

import io.appmetrica.analytics.AppMetrica

import java.io.PrintWriter
import java.io.StringWriter
import java.io.UnsupportedEncodingException
import java.net.URL
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Optional
import java.util.regex.Matcher

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import app.home2.HomeViewModel

import app.camera.settings.ModeOption

import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices.ACMode
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices.ACSpeed
import org.cyberix.android.app.smart_home.ui.activity.scripts.CounterText
import org.cyberix.android.app.smart_home.ui.activity.scripts.CameraConditionPredicate
import org.cyberix.android.app.smart_home.ui.activity.scripts.CamerasSettingsBinding
import org.cyberix.android.app.smart_home.ui.activity.scripts.ConditionStatus
import org.cyberix.android.app.smart_home.ui.view.color_picker.ColorPickerView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.account.UserInfo
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.camera.ECameraAbility
import org.cyberix.android.iotapi.entity.camera.SabotageOnOff
import org.cyberix.android.iotapi.entity.camera.SoundDetectionMode
import org.cyberix.android.iotapi.entity.script.Condition
import org.cyberix.android.iotapi.entity.script.Script

import app.ir.fragments.ACCombination
import app.update.AbsentValue
import app.update.HouseStateLocal
import app.update.Unavailable
import app.update.UpdateStatus
import app.common.screen.SwipeBackHost
import app.common.screen.ViewSnapshotter
import app.util2.SharedHelpers
import app.util3.AppUtils
import app.support.ImageOptions
import app.eventutil.DeviceEventHelper
import app.ui.spinner.SweepRingDrawable
import app.security.RandomBytes
import app.swipe.SwipeBackAction
import app.model.ConditionType
import androidx.appcompat.app.AppCompatActivity

// Walks up the parent chain of the text view; the walk has no other effect.
fun walkViewParents(connection: InputConnection?, editorInfo: EditorInfo, textView: TextView) {
    // No InputConnection means nothing to do; the walk also runs only when the editor has no hint
    // text.
    if (connection === null) return
    if (editorInfo.hintText == null) {
        var parent: View? = textView.parent as? View
        // Each step moves one level up, and the loop ends once a parent is null or not a View, so
        // it stops at the top of any finite hierarchy.
        while (true) {
            if (parent === null) {
                return
            }
            parent = parent.parent as? View
        }
    }
}

/**
 * Turns object keys into ModeOption entries: "any" and "person" get a localized title plus a
 * description chosen by whether the rule is a perimeter or a line, and any other key becomes its
 * own label through the two-argument constructor. Output keeps input order and size, and an empty
 * list gives an empty list.
 */
fun buildCameraObjectItems(
    resources: Resources,
    objects: List<String>,
    isPerimeter: Boolean
): ArrayList<ModeOption> = objects.mapTo(ArrayList(objects.size)) {
    if (it == "any") {
        ModeOption(
            it,
            resources.getString(R.string.feature_camera_any_object),
            resources.getString(
                if (isPerimeter) {
                    R.string.feature_camera_any_object_perimeter_desc
                } else {
                    R.string.feature_camera_any_object_line_desc
                }
            )
        )
    } else if (it == "person") {
        ModeOption(
            it,
            resources.getString(R.string.feature_camera_person_object),
            resources.getString(
                if (isPerimeter) {
                    R.string.feature_camera_person_object_perimeter_desc
                } else {
                    R.string.feature_camera_person_object_line_desc
                }
            )
        )
    } else {
        ModeOption(it, it)
    }
}

/**
 * Expects exactly three underscore-separated parts: an ACMode constant name, an ACSpeed constant
 * name and an integer temperature, so "X_Y_24" gives ACCombination(X, Y, 24) when X and Y are such
 * names. Any other part count, an unknown enum name (valueOf throws and runCatching turns it into
 * null) or a non-numeric temperature yields null; an enum name that itself held an underscore
 * would split into too many parts.
 */
fun parseAcState(str: String): ACCombination? {
    val parts = str.split("_")
    if (parts.size == 3) {
        val mode = runCatching { ACMode.valueOf(parts[0]) }.getOrNull()
        if (mode != null) {
            val speed = runCatching { ACSpeed.valueOf(parts[1]) }.getOrNull()
            if (speed != null) {
                val temperature = parts[2].toIntOrNull()
                if (temperature != null) {
                    return ACCombination(mode, speed, temperature)
                }
            }
        }
    }
    return null
}

/**
 * Wraps both callbacks in one DownloadAuthRefresher, the same type setupSwipeBack builds from two
 * SwipeBackAction values.
 */
fun createCallbackPair(onSuccess: () -> Unit, onFailure: () -> Unit) =
    DownloadAuthRefresher(onSuccess, onFailure)

// -Float.MAX_VALUE marks an unset size.
fun scaleByMode(sizeType: Int, width: Int, height: Int, size: Float): Float {
    if (size == -Float.MAX_VALUE) {
        return -Float.MAX_VALUE
    }
    // Type 0 scales by height, 1 by width and 2 keeps size unchanged; for example type 0 with
    // height 1080 and size 0.5 gives 540. Any other type returns the unset marker.
    val result = when (sizeType) {
        0 -> height * size
        1 -> width * size
        2 -> size
        else -> return -Float.MAX_VALUE
    }
    return result
}

/**
 * Doubles from 1000 ms per attempt and caps at 4000 ms: attempt 0 gives 1000, 1 gives 2000, 2 and
 * above give 4000, and negatives count as 0. Clamping the shift to at most 10 keeps 1L shl n small
 * before minOf applies the cap.
 */
fun computeBackoffDelay(attempt: Int) = minOf(
    1000L * (1L shl (if (attempt < 0) 0 else if (attempt > 10) 10 else attempt)),
    4000L
)

fun extractUrlOrigin(url: String) = try {
    val parsed = URL(url)
    val portPart = if (parsed.port >= 0 && parsed.port != parsed.defaultPort) ":" + parsed.port else ""
    parsed.protocol + "://" + parsed.host + portPart
} catch (unused: Exception) {
    "<malformed-url>"
}

// Sniffs the box structure: the first box has to be "ftyp" with the "heic" brand,
// and, when asked, a later "mpvd" box is searched for.
fun stackTraceToString(throwable: Throwable): String {
    val stringWriter = StringWriter()
    val printWriter = PrintWriter(stringWriter)
    // The trace, with the causes and suppressed exceptions printStackTrace writes, goes into an
    // in-memory writer.
    throwable.printStackTrace(printWriter)
    // Flushing moves anything PrintWriter still buffers into the StringWriter before its text is
    // read.
    printWriter.flush()
    return stringWriter.toString()
}

fun checkMainThread() {
    // Compares the main looper with the calling thread's looper; a thread without a looper gets
    // null and fails the check too.
    if (Looper.getMainLooper() != Looper.myLooper()) {
        throw IllegalStateException("Must be called from the main thread.")
    }
}

/**
 * true maps to Unavailable(HouseStateLocal), false to AbsentValue.
 */
fun updateStatusOf(unavailable: Boolean): UpdateStatus {
    if (unavailable) {
        return Unavailable(HouseStateLocal)
    }
    return AbsentValue
}

fun getAbilityTitle(resources: Resources, abilityName: String): String {
    // Keys are ECameraAbility names, and getAvailabilityMessage passes the active toggle key here.
    // Unknown names give an empty string with no resource lookup.
    return when (abilityName) {
        "CHANGE_DETECTION_ON_OFF" -> resources.getString(R.string.feature_camera_motion_detection)
        "CHANGE_PERSON_ON_OFF" -> resources.getString(R.string.person_detection)
        "CHANGE_LINECROSS_ON_OFF" -> resources.getString(R.string.crossing_lines)
        "CHANGE_SABOTAGE_ON_OFF" -> resources.getString(R.string.anti_sabotage)
        "CHANGE_PATROL_ON_OFF" -> resources.getString(R.string.camera_patrol)
        "CHANGE_SOUND_DETECTION_MODE" -> resources.getString(R.string.sound_detection)
        "CHANGE_PERIMETER_ON_OFF" -> resources.getString(R.string.perimeter)
        else -> ""
    }
}

// Bisects between the two points until it reaches the edge of the opaque palette area.
fun findNearestColorPoint(colorPicker: ColorPickerView, point: Point, point2: Point): Point {
    // Squared distance in whole pixels; once the truncated root is at most 3 the recursion stops
    // and the second point is returned.
    val distanceSquared = ((point2.x - point.x) * (point2.x - point.x)) + ((point2.y - point.y) * (point2.y - point.y))
    if (Math.sqrt(distanceSquared.toDouble()).toInt() <= 3) {
        return point2
    }
    val middle = Point((point.x + point2.x) / 2, (point.y + point2.y) / 2)
    // A transparent midpoint means the edge lies between the midpoint and point2, otherwise
    // between point and the midpoint. Each call halves the gap, so a 400-pixel gap takes about
    // seven calls to get within 3 pixels.
    return if (Color.alpha(colorPicker.colorAt(middle.x.toFloat(), middle.y.toFloat())) == 0) {
        findNearestColorPoint(colorPicker, middle, point2)
    } else {
        findNearestColorPoint(colorPicker, point, middle)
    }
}

fun setupSwipeBack(activity: AppCompatActivity, selector: SwipeBackHost, swipeMode: Int): ViewSnapshotter? {
    // Returns null without touching the activity when swipe-back is off.
    if (!SharedHelpers.isSwipeBackEnabled(activity)) {
        return null
    }

    // Pending fragment transactions run on every enabled path, before the view lookup.
    activity.supportFragmentManager.executePendingTransactions()
    val fragment = selector.getNavHostFragment()
    var snapshotter: ViewSnapshotter? = null
    // If content is not a ViewGroup or has no children, childAt is null and no snapshotter is
    // built.
    val content = activity.findViewById<View>(android.R.id.content)
    val group = if (content is ViewGroup) content else null
    val childAt = if (group != null) {
        group.getChildAt(0)
    } else {
        null
    }
    // A snapshotter needs both the nav host fragment and that first child; otherwise it stays
    // null.
    if (fragment != null && childAt != null) {
        val navController = fragment.navController
        val window = activity.window
        snapshotter = ViewSnapshotter(navController, childAt, window)
    }

    var callbacks: DownloadAuthRefresher? = null
    // The callback pair is built only together with a snapshotter, so applyRippleColor gets null
    // callbacks exactly when snapshotter is null.
    if (snapshotter != null) {
        callbacks = DownloadAuthRefresher(
            SwipeBackAction(selector, snapshotter),
            SwipeBackAction(activity, selector)
        )
    }

    // Called on every enabled path, with the selector's two checks passed as method references;
    // the possibly null snapshotter is returned afterwards.
    SharedHelpers.applyRippleColor(
        activity,
        selector::swipeBackAllowedAt,
        selector::swipeBackWillFinish,
        callbacks,
        swipeMode
    )

    return snapshotter
}

fun createHttpException(code: Int, url: String, baseUrl: String?): Exception? {
    // 5xx and anything outside 400 to 599 keep NoError and give null. For 401 and 403 a url
    // matching baseUrl gives TokenExpired for 401 and Failure for 403, while a mismatch gives
    // UrlExpired; other 4xx give Failure. Example: 404 becomes AppException("HTTP_404", null, 4),
    // 401 on the base URL becomes AppException(3), and 200 or 503 give null.
    var status: Any = NoError
    if (500 > code || code >= 600) {
        if (code != 401 && code != 403) {
            if (400 <= code && code < 500) {
                status = Failure(code)
            }
        } else if (ImageOptions.matchesBaseUrl(url, baseUrl)) {
            status = if (code == 401) {
                TokenExpired
            } else {
                Failure(code)
            }
        } else {
            status = UrlExpired
        }
    }

    return when (status) {
        is NoError -> null
        is TokenExpired -> AppException(3)
        is UrlExpired -> PlayerException("URL_EXPIRED")
        is Failure -> AppException("HTTP_" + status.code, null, 4)
        else -> throw NoWhenBranchMatchedException()
    }
}

fun decryptCbcPayload(content: String?, key: ByteArray?): String {
    // Every failure logs under the "CBC" tag and returns ""; a non-empty result is the decrypted
    // UTF-8 text.
    var result = ""
    if (TextUtils.isEmpty(content)) {
        DeviceEventHelper.logError("CBC", "decrypt 2 content is null")
        return ""
    }
    if (key == null) {
        DeviceEventHelper.logError("CBC", "decrypt 2 key is null")
        return ""
    } else if (key.size < 16) {
        DeviceEventHelper.logError("CBC", "decrypt 2 key error: 2 key length less than 16 bytes.")
        return ""
    } else {
        // The IV hex is interleaved with the cipher text hex.
        val ivHex = if (!TextUtils.isEmpty(content)) {
            try {
                content!!.substring(6, 12) + content.substring(16, 26) + content.substring(32, 48)
            } catch (e: Exception) {
                DeviceEventHelper.logError("CBC", "getIv exception : " + e.message)
                ""
            }
        } else {
            ""
        }

        // The rest, positions 0 to 6, 12 to 16, 26 to 32 and everything from 48, is the cipher hex
        // in order. The smallest valid input, one AES block, is 32 IV plus 32 cipher characters,
        // 64 in all.
        val encryptedHex = if (!TextUtils.isEmpty(content)) {
            try {
                content!!.substring(0, 6) + content.substring(12, 16) + content.substring(26, 32) + content.substring(48)
            } catch (e2: Exception) {
                DeviceEventHelper.logError("CBC", "get encryptword exception : " + e2.message)
                ""
            }
        } else {
            ""
        }

        if (TextUtils.isEmpty(ivHex)) {
            DeviceEventHelper.logError("CBC", "decrypt 2 iv is null")
            return ""
        } else if (TextUtils.isEmpty(encryptedHex)) {
            DeviceEventHelper.logError("CBC", "decrypt 2 encrypt content is null")
            return ""
        } else {
            // The key check is repeated below, and the IV length is checked after conversion.
            val iv = ImageOptions.hexToBytes(ivHex)

            if (TextUtils.isEmpty(encryptedHex)) {
                DeviceEventHelper.logError("CBC", "decrypt 4 content is null")
            } else if (key.size < 16) {
                DeviceEventHelper.logError("CBC", "decrypt 4 key error: 4 key length less than 16 bytes.")
            } else if (iv.size < 16) {
                DeviceEventHelper.logError("CBC", "decrypt 4 iv error: 4 iv length less than 16 bytes.")
            } else {
                try {
                    // decryptAes returns an empty array on any failure, which decodes to "", so a
                    // wrong key or damaged input still ends as an empty result.
                    val decrypted = decryptAes(ImageOptions.hexToBytes(encryptedHex), key, iv)
                    result = String(decrypted, Charsets.UTF_8)
                } catch (e3: UnsupportedEncodingException) {
                    DeviceEventHelper.logError("CBC", " cbc decrypt data error" + e3.message)
                }
            }
            return result
        }
    }
}

fun decryptAes(content: ByteArray, key: ByteArray?, iv: ByteArray?): ByteArray {
    // Every guard and every caught cipher exception yields an empty array, so callers read empty
    // as failure; empty input is refused before the cipher is touched.
    if (content.isEmpty()) {
        DeviceEventHelper.logError("CBC", "decrypt 6 content length is 0")
        return ByteArray(0)
    } else if (key == null) {
        DeviceEventHelper.logError("CBC", "decrypt 6 key is null")
        return ByteArray(0)
    } else if (key.size < 16) {
        DeviceEventHelper.logError("CBC", "decrypt 6 key error: 6 key length less than 16 bytes.")
        return ByteArray(0)
    } else if (iv == null) {
        DeviceEventHelper.logError("CBC", "decrypt 6 iv is null")
        return ByteArray(0)
    } else if (iv.size < 16) {
        DeviceEventHelper.logError("CBC", "decrypt 6 iv error: 6 iv length less than 16 bytes.")
        return ByteArray(0)
    }

    // AES accepts 16, 24 or 32 byte keys; other lengths of 16 or more pass the guard and then fail
    // with InvalidKeyException, caught below.
    val secretKeySpec = SecretKeySpec(key, "AES")
    return try {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        // Mode 2 is Cipher.DECRYPT_MODE. doFinal strips the PKCS5 padding, and a wrong key usually
        // shows up as BadPaddingException.
        cipher.init(2, secretKeySpec, IvParameterSpec(iv))
        cipher.doFinal(content)
    } catch (e: NoSuchAlgorithmException) {
        DeviceEventHelper.logError("CBC", "NoSuchAlgorithmException: " + e.message)
        ByteArray(0)
    } catch (e2: NoSuchPaddingException) {
        DeviceEventHelper.logError("CBC", "NoSuchPaddingException: " + e2.message)
        ByteArray(0)
    } catch (e3: InvalidKeyException) {
        DeviceEventHelper.logError("CBC", "InvalidKeyException: " + e3.message)
        ByteArray(0)
    } catch (e4: InvalidAlgorithmParameterException) {
        DeviceEventHelper.logError("CBC", "InvalidAlgorithmParameterException: " + e4.message)
        ByteArray(0)
    } catch (e5: IllegalBlockSizeException) {
        DeviceEventHelper.logError("CBC", "IllegalBlockSizeException: " + e5.message)
        ByteArray(0)
    } catch (e6: BadPaddingException) {
        DeviceEventHelper.logError("CBC", "BadPaddingException: " + e6.message)
        DeviceEventHelper.logError("CBC", "key is not right")
        ByteArray(0)
    } catch (e7: NullPointerException) {
        DeviceEventHelper.logError("CBC", "NullPointerException: " + e7.message)
        ByteArray(0)
    }
}

fun getAvailabilityMessage(
    resources: Resources,
    settings: CameraSettings,
    availability: AvailabilityState
): String {
    // NEED_PATROL_OFF names patrol, NEED_SMART_FUNCTION_OFF names whichever toggle ToggleOptions
    // reports as active, and every other state gives "".
    if (availability == AvailabilityState.NEED_PATROL_OFF) {
        return resources.getString(R.string.camera_patrol)
    }
    if (availability != AvailabilityState.NEED_SMART_FUNCTION_OFF) {
        return ""
    } else {
        val activeToggleKey = ToggleOptions.activeToggleKey(settings)
        val title: String?
        if (activeToggleKey != null) {
            title = getAbilityTitle(resources, activeToggleKey)
        } else {
            title = null
        }
        return title ?: ""
    }
}

fun encryptCbcPayload(content: String?, key: ByteArray?): String {
    var result = ""
    if (TextUtils.isEmpty(content)) {
        DeviceEventHelper.logError("CBC", "encrypt 2 content is null")
        return ""
    } else if (key == null) {
        DeviceEventHelper.logError("CBC", "encrypt 2 key is null")
        return ""
    } else if (key.size < 16) {
        DeviceEventHelper.logError("CBC", "encrypt 2 key error: 2 key length less than 16 bytes.")
        return ""
    } else {
        // This IV is stored nowhere else; it travels inside the returned hex, which is how
        // decryptCbcPayload gets it back.
        val iv = RandomBytes.generate(16)
        val encrypted = if (TextUtils.isEmpty(content)) {
            DeviceEventHelper.logError("CBC", "encrypt 5 content is null")
            ByteArray(0)
        } else if (key.size < 16) {
            DeviceEventHelper.logError("CBC", "encrypt 5 key error: 5 key length less than 16 bytes.")
            ByteArray(0)
        } else if (iv.size < 16) {
            DeviceEventHelper.logError("CBC", "encrypt 5 iv error: 5 iv length less than 16 bytes.")
            ByteArray(0)
        } else {
            try {
                encryptAes(content!!.toByteArray(Charsets.UTF_8), key, iv)
            } catch (e: UnsupportedEncodingException) {
                DeviceEventHelper.logError("CBC", " cbc encrypt data error" + e.message)
                ByteArray(0)
            }
        }

        // An empty cipher result means encryptAes failed, so "" is returned. CBC output is at
        // least one 16-byte block, 32 hex characters, so the cipher substrings up to index 16 stay
        // in range.
        if (encrypted.isNotEmpty()) {
            val ivHex = ImageOptions.bytesToHex(iv)
            val encryptedHex = ImageOptions.bytesToHex(encrypted)
            if (!TextUtils.isEmpty(ivHex) && !TextUtils.isEmpty(encryptedHex)) {
                // Interleaves the IV hex into the cipher text hex.
                try {
                    // Example: a one-block message gives 32 cipher and 32 IV characters, 64 in
                    // all, with the IV at output positions 6 to 12, 16 to 26 and 32 to 48.
                    result = encryptedHex.substring(0, 6) + ivHex.substring(0, 6) + encryptedHex.substring(6, 10) +
                        ivHex.substring(6, 16) + encryptedHex.substring(10, 16) + ivHex.substring(16) +
                        encryptedHex.substring(16)
                } catch (e2: Exception) {
                    DeviceEventHelper.logError("CBC", "mix exception: " + e2.message)
                }
            }
        }
        return result
    }
}

fun encryptAes(content: ByteArray?, key: ByteArray?, iv: ByteArray): ByteArray {
    // Same guard and catch pattern as decryptAes, with an empty array as the only failure signal.
    if (content == null) {
        DeviceEventHelper.logError("CBC", "encrypt 6 content is null")
        return ByteArray(0)
    } else if (content.size == 0) {
        DeviceEventHelper.logError("CBC", "encrypt 6 content length is 0")
        return ByteArray(0)
    } else if (key == null) {
        DeviceEventHelper.logError("CBC", "encrypt 6 key is null")
        return ByteArray(0)
    } else if (key.size < 16) {
        DeviceEventHelper.logError("CBC", "encrypt 6 key error: 6 key length less than 16 bytes.")
        return ByteArray(0)
    } else if (iv.size < 16) {
        DeviceEventHelper.logError("CBC", "encrypt 6 iv error: 6 iv length less than 16 bytes.")
        return ByteArray(0)
    }

    val secretKeySpec = SecretKeySpec(key, "AES")
    return try {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        // Mode 1 is Cipher.ENCRYPT_MODE. PKCS5 padding always adds 1 to 16 bytes, so a 5-byte
        // message becomes 16 bytes and a 16-byte one becomes 32.
        cipher.init(1, secretKeySpec, IvParameterSpec(iv))
        cipher.doFinal(content)
    } catch (e: NoSuchAlgorithmException) {
        DeviceEventHelper.logError("CBC", "NoSuchAlgorithmException: " + e.message)
        ByteArray(0)
    } catch (e2: NoSuchPaddingException) {
        DeviceEventHelper.logError("CBC", "NoSuchPaddingException: " + e2.message)
        ByteArray(0)
    } catch (e3: InvalidKeyException) {
        DeviceEventHelper.logError("CBC", "InvalidKeyException: " + e3.message)
        ByteArray(0)
    } catch (e4: InvalidAlgorithmParameterException) {
        DeviceEventHelper.logError("CBC", "InvalidAlgorithmParameterException: " + e4.message)
        ByteArray(0)
    } catch (e5: IllegalBlockSizeException) {
        DeviceEventHelper.logError("CBC", "IllegalBlockSizeException: " + e5.message)
        ByteArray(0)
    } catch (e6: BadPaddingException) {
        DeviceEventHelper.logError("CBC", "BadPaddingException: " + e6.message)
        ByteArray(0)
    } catch (e7: NullPointerException) {
        DeviceEventHelper.logError("CBC", "NullPointerException: " + e7.message)
        ByteArray(0)
    }
}

fun clampToPalette(colorPicker: ColorPickerView, point: Point): Point {
    // With no palette drawable, or one that is not round, the point is bisected toward this
    // centre, built from integer halves of width and measuredHeight.
    val center = Point(
        colorPicker.width / 2,
        colorPicker.measuredHeight / 2
    )
    if (colorPicker.palette.drawable == null) {
        return findNearestColorPoint(colorPicker, point, center)
    }
    if (colorPicker.palette.drawable !is SweepRingDrawable) {
        return findNearestColorPoint(colorPicker, point, center)
    }
    // A round palette: keep the point inside its circle.
    val centerX = colorPicker.width.toFloat() * 0.5f
    val centerY = colorPicker.height.toFloat() * 0.5f
    var dx = point.x.toFloat() - centerX
    var dy = point.y.toFloat() - centerY
    // The radius is half the shorter side minus 2 pixels. Example: a 200 by 100 view has centre
    // (100, 50) and radius 48; point (200, 50) lies 100 away and is scaled by 0.48 to (148, 50).
    // Points already inside come back unchanged apart from truncation to Int.
    val radius = (if (centerX > centerY) centerY else centerX) - 2.0f
    val distance = Math.sqrt((dy * dy + dx * dx).toDouble())
    val radiusValue = radius.toDouble()
    if (distance > radiusValue) {
        val scale = (radiusValue / distance).toFloat()
        dx *= scale
        dy *= scale
    }

    return Point(
        (dx + centerX).toInt(),
        (dy + centerY).toInt()
    )
}

fun buildDeviceInfoJson(deviceUid: String): String {
    val device = HomeDevicesViewModel.getInstance().getDeviceByUid(deviceUid)
    val deviceType = device.getDeviceType()
    var name = deviceType?.name
    if (name == null) {
        name = ""
    }
    val label = device.getDeviceClassType().label
    val kind = device.getBehaviorName()
    // The result is the map's toString form, {deviceType=…, classType=…, kind=…}, with keys in the
    // listed order; a missing device type name becomes an empty string.
    return mapOf(
        "deviceType" to name,
        "classType" to label,
        "kind" to kind
    ).toString()
}

fun describeColorOrResource(resId: Int, context: Context): String {
    // Values up to 16777215 become decimal text with no lookup. Larger values are looked up as
    // resource names, and an unknown id falls back to decimal text.
    return if (resId <= 16777215) {
        resId.toString()
    } else {
        try {
            context.resources.getResourceName(resId)
        } catch (e: Resources.NotFoundException) {
            resId.toString()
        }
    }
}

fun buildConditionStatus(
    condition: Condition,
    cameras: ArrayList<CameraCommon>?,
    context: Context
): ConditionStatus {
    // Each camera source type finds the first camera that CameraConditionPredicate accepts for its
    // mode number, and no match gives the removed-devices status. A found camera collects problems
    // (offline, ability missing or off, line or zone gone) joined with ", "; with none, the text
    // is the camera title, a colon and the detection wording. Source types outside these give an
    // empty status.
    val sourceType = condition.sourceType

    // Line-cross branch, predicate mode 0; a null camera list counts as no camera found.
    if (sourceType == ConditionType.CAMERA_LINECROSS) {
        var findFirst = Optional.empty<CameraCommon>()
        if (cameras != null) {
            findFirst = cameras.stream()
                .filter(CameraConditionPredicate(condition, 0))
                .findFirst()
        }

        // No matching camera: CounterText with the removed-devices string and 2, first flag true
        // and no problem message.
        if (!findFirst.isPresent) {
            return ConditionStatus(
                CounterText(
                    context.getString(R.string.script_removed_devices),
                    2
                ), true, false, ""
            )
        }

        val camera = findFirst.get()
        val problems = ArrayList<String>()
        // Every problem added below also sets hasProblem, so it is true exactly when the list is
        // non-empty.
        var hasProblem: Boolean
        if (!camera.isOnline) {
            problems.add(context.getString(R.string.script_unavailable))
            hasProblem = true
        } else {
            hasProblem = false
        }

        val ability = ECameraAbility.CHANGE_LINECROSS_ON_OFF
        if (!camera.hasAbility(ability.name)) {
            problems.add(context.getString(R.string.video_analytics_disabled))
            hasProblem = true
        } else {
            // The ability counts as off unless its state is exactly "1", and also when the camera
            // has no lines configured.
            if (!camera.getState(ability.state).equals("1") || camera.getLineCrossLines().isEmpty()) {
                problems.add(context.getString(R.string.video_analytics_disabled))
                hasProblem = true
            }
            // A condition tied to a line the camera no longer lists is reported as changed; a null
            // lineId means any line and skips this test.
            if (condition.lineId != null && !camera.lineCrossLineNames.contains(condition.lineId)) {
                problems.add(context.getString(R.string.video_analytics_changed))
                hasProblem = true
            }
        }

        if (problems.isEmpty()) {
            val sb = StringBuilder()
            val lineId = condition.lineId
            val text: String
            if (lineId != null) {
                val indexOf = camera.lineCrossLineNames.indexOf(lineId)
                if (indexOf != -1) {
                    val lineText = context.getString(R.string.detect_cross_line, indexOf + 1)
                    sb.append(camera.title)
                    sb.append(": ")
                    sb.append(lineText)
                }
                text = sb.toString()
            } else {
                val lineText = context.getString(R.string.detect_cross_any_line)
                text = sb.append(camera.title).append(": ").append(lineText).toString()
            }
            return ConditionStatus(
                CounterText(text), false, false, ""
            )
        }

        // Example: an offline camera with analytics off gives the unavailable and disabled strings
        // joined by ", " as both the text and the message, with CounterText kind 1.
        val message = problems.joinToString(", ")
        return ConditionStatus(
            CounterText(message, 1), false, hasProblem, message
        )
    }

    // Perimeter branch, predicate mode 2, shaped like line-cross but without the empty-line test;
    // a polyId missing from perimeterPolyNames is reported as changed, and numbering is 1-based.
    if (sourceType == ConditionType.CAMERA_PERIMETER) {
        var findFirst = Optional.empty<CameraCommon>()
        if (cameras != null) {
            findFirst = cameras.stream()
                .filter(CameraConditionPredicate(condition, 2))
                .findFirst()
        }

        if (!findFirst.isPresent) {
            return ConditionStatus(
                CounterText(
                    context.getString(R.string.script_removed_devices),
                    2
                ), true, false, ""
            )
        }

        val camera = findFirst.get()
        val problems = ArrayList<String>()
        var hasProblem = if (!camera.isOnline) {
            problems.add(context.getString(R.string.script_unavailable))
            true
        } else {
            false
        }

        val ability = ECameraAbility.CHANGE_PERIMETER_ON_OFF
        if (!camera.hasAbility(ability.name)) {
            problems.add(context.getString(R.string.video_analytics_disabled))
            hasProblem = true
        } else {
            if (!camera.getState(ability.state).equals("1")) {
                problems.add(context.getString(R.string.video_analytics_disabled))
                hasProblem = true
            }
            if (condition.polyId != null && !camera.perimeterPolyNames.contains(condition.polyId)) {
                problems.add(context.getString(R.string.video_analytics_changed))
                hasProblem = true
            }
        }

        if (problems.isEmpty()) {
            val sb = StringBuilder()
            val polyId = condition.polyId
            val text: String
            if (polyId != null) {
                val indexOf = camera.perimeterPolyNames.indexOf(polyId)
                if (indexOf != -1) {
                    val perimeterText = context.getString(R.string.detect_cross_perimeter, indexOf + 1)
                    sb.append(camera.title)
                    sb.append(": ")
                    sb.append(perimeterText)
                }
                text = sb.toString()
            } else {
                val perimeterText = context.getString(R.string.detect_cross_any_perimeter)
                text = sb.append(camera.title).append(": ").append(perimeterText).toString()
            }
            return ConditionStatus(
                CounterText(text), false, false, ""
            )
        }

        val message = problems.joinToString(", ")
        return ConditionStatus(
            CounterText(message, 1), false, hasProblem, message
        )
    }

    // Motion branch, predicate mode 1; an empty list skips the search and ends in the
    // removed-devices status just like a null one.
    if (sourceType == ConditionType.CAMERA_MOTION) {
        var findFirst = Optional.empty<CameraCommon>()
        if (cameras != null && !cameras.isEmpty()) {
            findFirst = cameras.stream()
                .filter(CameraConditionPredicate(condition, 1))
                .findFirst()
        }

        if (!findFirst.isPresent) {
            return ConditionStatus(
                CounterText(
                    context.getString(R.string.script_removed_devices),
                    2
                ), true, false, ""
            )
        }

        val camera = findFirst.get()
        val problems = ArrayList<String>()
        var hasProblem: Boolean
        if (!camera.isOnline) {
            problems.add(context.getString(R.string.script_unavailable))
            hasProblem = true
        } else {
            hasProblem = false
        }

        val ability = ECameraAbility.CHANGE_DETECTION_ON_OFF
        if (!camera.hasAbility(ability.name)) {
            problems.add(context.getString(R.string.video_analytics_disabled))
            hasProblem = true
        } else if (!camera.getState(ability.state).equals("1")) {
            problems.add(context.getString(R.string.video_analytics_disabled))
            hasProblem = true
        }

        if (problems.isEmpty()) {
            val sb = StringBuilder()
            val detectText = context.getString(R.string.detect_motion)
            // A condition not waiting for motion (isTriggered false) switches to the not-detected
            // wording; true keeps the detection wording.
            val motionText = if (!condition.isTriggered()) context.getString(R.string.not_detect_motion) else detectText
            val text = sb.append(camera.title).append(": ").append(motionText).toString()
            return ConditionStatus(
                CounterText(text), false, false, ""
            )
        }

        val message = problems.joinToString(", ")
        return ConditionStatus(
            CounterText(message, 1), false, hasProblem, message
        )
    }

    // Any source type not handled by a camera branch gets a status with null text and both flags
    // false.
    if (sourceType != ConditionType.CAMERA_PERSON && sourceType != ConditionType.CAMERA_SABOTAGE && sourceType != ConditionType.CAMERA_SOUND_HIGH) {
        return ConditionStatus(null, false, false, "")
    }

    // Shared branch for person, sabotage and loud-sound conditions, predicate mode 3.
    var findFirst = Optional.empty<CameraCommon>()
    if (cameras != null) {
        findFirst = cameras.stream()
            .filter(CameraConditionPredicate(condition, 3))
            .findFirst()
    }

    if (!findFirst.isPresent) {
        return ConditionStatus(
            CounterText(
                context.getString(R.string.script_removed_devices),
                2
            ), true, false, ""
        )
    }

    val camera = findFirst.get()
    val abilityName = when (condition.sourceType) {
        ConditionType.CAMERA_PERSON -> ECameraAbility.CHANGE_PERSON_ON_OFF.name
        ConditionType.CAMERA_SABOTAGE -> ECameraAbility.CHANGE_SABOTAGE_ON_OFF.name
        ConditionType.CAMERA_SOUND_HIGH -> ECameraAbility.CHANGE_SOUND_DETECTION_MODE.name
        else -> ""
    }

    val problems = ArrayList<String>()
    var hasProblem = if (!camera.isOnline) {
        problems.add(context.getString(R.string.script_unavailable))
        true
    } else {
        false
    }

    // A camera lacking the ability is reported as disabled just like one whose ability is off.
    // Person uses the camera flag, sabotage parses its state string, and sound needs the high
    // mode.
    if (abilityName.isNotEmpty() && camera.hasAbility(abilityName)) {
        val enabled: Boolean
        if (ECameraAbility.CHANGE_PERSON_ON_OFF.name == abilityName) {
            enabled = camera.isPersonDetectionOn()
        } else if (ECameraAbility.CHANGE_SABOTAGE_ON_OFF.name == abilityName) {
            enabled = SabotageOnOff.parse(camera.getState(ECameraAbility.CHANGE_SABOTAGE_ON_OFF.state)).isOn
        } else if (ECameraAbility.CHANGE_SOUND_DETECTION_MODE.name == abilityName) {
            enabled = SoundDetectionMode.fromString(camera.getState(ECameraAbility.CHANGE_SOUND_DETECTION_MODE.state)).isHigh
        } else {
            enabled = false
        }

        if (!enabled) {
            problems.add(context.getString(R.string.video_analytics_disabled))
            hasProblem = true
        }
    } else {
        problems.add(context.getString(R.string.video_analytics_disabled))
        hasProblem = true
    }

    if (!problems.isEmpty()) {
        val message = problems.joinToString(", ")
        return ConditionStatus(
            CounterText(message, 1), false, hasProblem, message
        )
    }

    // The wording is picked per source type; only the three types above can reach this point.
    val text = camera.title + ": " + context.getString(
        when (condition.sourceType) {
            ConditionType.CAMERA_PERSON -> R.string.detect_person
            ConditionType.CAMERA_SABOTAGE -> R.string.detect_sabotage
            ConditionType.CAMERA_SOUND_HIGH -> R.string.detect_loud_sound
            else -> R.string.script_unavailable
        }
    )
    return ConditionStatus(
        CounterText(text), false, false, ""
    )
}

/**
 * Linear blend without clamping: t of 0 gives a, t of 1 gives b, and a = 0, b = 8, t = 0.25 gives
 * 2; t outside 0 to 1 extrapolates.
 */
fun lerp(a: Float, b: Float, t: Float): Float =
    (1f - t) * a + b * t


fun reportLocalScenarioStart(context: Context) {
    // Logs one event twice, through AppUtils under "ScriptsAnalytics" and through the metrics SDK,
    // each with a "demo_" prefix for DEMO_USER and ENDLESS_DEMO_USER roles; user info is fetched
    // separately for each prefix.
    val role = HomeViewModel.getInstance().getUserInfo().role

    val prefix =
        if (role == UserInfo.Role.DEMO_USER || role == UserInfo.Role.ENDLESS_DEMO_USER) "demo_" else ""

    AppUtils.logEvent(context, "ScriptsAnalytics", prefix + "add_local_scenario_start")
    val userInfo = HomeViewModel.getInstance().getUserInfo()
    val metricaPrefix =
        if (userInfo!!.role == UserInfo.Role.DEMO_USER || userInfo.role == UserInfo.Role.ENDLESS_DEMO_USER) "demo_" else ""
    AppMetrica.reportEvent(
        metricaPrefix + "add_local_scenario_start"
    )
}

fun reportAddScenarioStart(context: Context) {
    // Same double logging as reportLocalScenarioStart, with the event name add_scenario_start.
    val role = HomeViewModel.getInstance().getUserInfo().role

    val prefix =
        if (role == UserInfo.Role.DEMO_USER || role == UserInfo.Role.ENDLESS_DEMO_USER) "demo_" else ""

    AppUtils.logEvent(context, "ScriptsAnalytics", prefix + "add_scenario_start")
    val userInfo = HomeViewModel.getInstance().getUserInfo()
    val metricaPrefix =
        if (userInfo!!.role == UserInfo.Role.DEMO_USER || userInfo.role == UserInfo.Role.ENDLESS_DEMO_USER) "demo_" else ""
    AppMetrica.reportEvent(
        metricaPrefix + "add_scenario_start"
    )
}

fun reportScenariosCatalogMp(context: Context) {
    // Same double logging, with the event name scenarios_catalog_mp.
    val role = HomeViewModel.getInstance().getUserInfo().role

    val prefix =
        if (role == UserInfo.Role.DEMO_USER || role == UserInfo.Role.ENDLESS_DEMO_USER) "demo_" else ""

    AppUtils.logEvent(context, "ScriptsAnalytics", prefix + "scenarios_catalog_mp")
    val userInfo = HomeViewModel.getInstance().getUserInfo()

    val metricaPrefix = if (userInfo!!.role == UserInfo.Role.DEMO_USER || userInfo.role == UserInfo.Role.ENDLESS_DEMO_USER) "demo_" else ""
    AppMetrica.reportEvent(
        metricaPrefix + "scenarios_catalog_mp"
    )
}

fun reportScriptType(script: Script) {

    // One add_scenario_type event carries a key per kind of condition and action, mapped through
    // the CamerasSettingsBinding ordinal tables; a null type uses -1 and lands in "unknown".
    // LinkedHashMap keeps first-insertion order, and a kind seen twice overwrites its value, so
    // only the last device of that kind is reported.
    val params: MutableMap<String, Any> = LinkedHashMap<String, Any>()
    for (condition in script.effectiveConditions) {
        val sourceType = condition.sourceType
        when (if (sourceType == null) -1 else CamerasSettingsBinding.switchMapConditionType[sourceType.ordinal]) {
            1 -> {
                val deviceNodeId = condition.nodeIdOrCameraId
                // Device kinds carry the buildDeviceInfoJson text, while every other known kind
                // just records "set".
                params["if_device"] = buildDeviceInfoJson(deviceNodeId)
            }

            2 -> {
                params["if_mode"] = "set"
            }

            3 -> {
                params["if_time"] = "set"
            }

            4 -> {
                params["if_day"] = "set"
            }

            5 -> {
                params["if_camera"] = "set"
            }

            6 -> {
                params["if_camera_perimeter"] = "set"
            }

            7 -> {
                params["if_camera_human"] = "set"
            }

            8 -> {
                params["if_camera_sabotage"] = "set"
            }

            9 -> {
                params["if_camera_sound"] = "set"
            }

            else -> {
                params["unknown"] = ""
            }
        }
    }
    for (scriptAction in script.actions) {
        val actionType = scriptAction.type
        when (if (actionType == null) -1 else CamerasSettingsBinding.switchMapActionType[actionType.ordinal]) {
            1 -> {
                params["then_mode"] = "set"
            }

            // Table values 2 and 3 both report a device action under the same key.
            2, 3 -> {
                params["then_device"] = buildDeviceInfoJson(scriptAction.nodeId)
            }

            4 -> {
                params["then_notif"] = "set"
            }

            5 -> {
                params["then_record"] = "set"
            }

            6 -> {
                params["then_camera_ability"] = "set"
            }

            7 -> {
                params["then_script"] = "set"
            }

            8 -> {
                params["then_delay"] = "set"
            }

            else -> {
                params["unknown"] = ""
            }
        }
    }
    // Only the metrics SDK gets this event, with the demo prefix chosen as in the other report
    // functions.
    val role = HomeViewModel.getInstance().getUserInfo().role
    AppMetrica.reportEvent(
        (if (role == UserInfo.Role.DEMO_USER || role == UserInfo.Role.ENDLESS_DEMO_USER) "demo_" else "") + "add_scenario_type",
        params
    )

}

fun reportScenariosCatalog(context: Context) {
    // Same double logging, with the event name scenarios_catalog.
    val role = HomeViewModel.getInstance().getUserInfo().role

    val prefix =
        if (role == UserInfo.Role.DEMO_USER || role == UserInfo.Role.ENDLESS_DEMO_USER) "demo_" else ""

    AppUtils.logEvent(context, "ScriptsAnalytics", prefix + "scenarios_catalog")
    val userInfo = HomeViewModel.getInstance().getUserInfo()

    val metricaPrefix =
        if (userInfo!!.role == UserInfo.Role.DEMO_USER || userInfo.role == UserInfo.Role.ENDLESS_DEMO_USER) "demo_" else ""
    AppMetrica.reportEvent(
        metricaPrefix + "scenarios_catalog"
    )
}

fun matchesCameraName(cameraCommon: CameraCommon, id: String): Boolean =
    id == cameraCommon.id || id == cameraCommon.deviceId

// Joins intervals whose gap to the previous merged interval is at most 1000000.
fun mergeTimeRanges(intervals: ArrayList<MergedInterval>): ArrayList<MergedInterval> {
    // Walks the input in its given order and compares each interval only with the last merged one,
    // measuring the gap as its start minus the previous end. Example: [0, 10] and [500000, 600000]
    // have a gap of 499990 and merge into [0, 600000], while a later start of 2000000 is 1400000
    // away and opens a new entry. Overlaps give a negative gap and merge.
    val merged = ArrayList<MergedInterval>()
    for (interval in intervals) {
        val last = merged.lastOrNull()
        if (last != null) {
            val lastEnd = last.endTime
            if (interval.startTime - lastEnd <= 1000000L) {
                // A merge replaces the last entry with a new MergedInterval that keeps the earlier
                // start and the larger end, so the input intervals are never changed.
                merged[merged.lastIndex] =
                    MergedInterval(last.startTime, Math.max(lastEnd, interval.endTime))
                continue
            }
        }
        merged.add(interval)
    }
    return merged
}

fun insetsOf(left: Int, top: Int, right: Int, bottom: Int): Insets =
    Insets.of(left, top, right, bottom)
