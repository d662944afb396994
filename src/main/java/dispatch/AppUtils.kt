/*
 * Groups stateless static helpers, exposed to Java through @JvmStatic, that convert API entities
 * into UI models, walk view hierarchies, style tabs and toolbars, and build intents and bundles.
 * OkHttp's Set-Cookie parsing that the shrinker merged in here is left to that library; domainMatch
 * stays for its caller.
 * Other helpers drain buffered pushes from shared preferences, run a block inside a database
 * transaction, and assemble biometric crypto objects. The only shared mutable state is the cached
 * frame duration in FrameTiming. The library internals the shrinker also merged in here (a Play
 * services status mapping, coroutine handler tasks, an optional feature probe and a future's
 * atomic helper) are left to those libraries.
 */
package dispatch

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Rect
import android.hardware.biometrics.BiometricPrompt
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.security.identity.IdentityCredential
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.text.TextUtils
import android.util.Log
import android.util.Size
import android.util.SizeF
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.URLUtil
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import app.dashboard.ClipBoundsLayoutListener
import app.dashboard.ClipOffsetListener
import app.dashboard.TabClipListener
import app.dashboard.WinterSeason
import app.camera2.DetectionType
import org.greenrobot.eventbus.EventBus
import org.cyberix.android.iotapi.net.messages.CameraRecordDownloadMessage
import frames.FrameTiming
import kotlin.jvm.functions.Function1
import androidx.biometric.BiometricPrompt.CryptoObject
import okhttp3.internal.canParseAsIpAddress
import java.io.IOException
import java.io.Serializable
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.Signature
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.RejectedExecutionException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.Mac
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import kotlin.jvm.internal.Ref
import app.helpers.AppHelper
import logging.Logger3
import app.camera.model.AssociationStage
import app.camera.model.CameraAvailability
import app.camera.model.CameraSummary
import app.camera.model.DeviceAssociation
import app.camera.model.PairingDevice
import org.cyberix.android.app.smart_home.ui.activity.devicegroups.DeviceGroupCardActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.designapi.CyberixSwitchMaterial
import org.cyberix.android.designapi.CyberixTabLayout
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceStatus
import org.cyberix.android.iotapi.net.messages.DeviceAssociationMessage
import org.cyberix.android.iotapi.net.messages.ESubState
import org.json.JSONObject
import app.push.PushHandler
import androidx.room.RoomDatabase
import androidx.room.withTransaction

/**
 * Генерал-класс для типовых Java-методов проекта.
 */
abstract class AppUtils {

    /**
     * Every helper here keeps no state of its own, so the order of calls between them does not
     * matter; getFrameDurationNanos is the one exception, since it caches into FrameTiming.
     */
    companion object {
        /**
         * Преобразует список камер в список моделей карточек камер.
         */
        @JvmStatic
        fun mapCameras(cameras: List<CameraCommon>): ArrayList<CameraSummary> {
            // The list is presized to the input and gets one summary per camera in input order, so
            // index i of the result matches index i of cameras; an empty input yields an empty
            // list.
            val list = ArrayList<CameraSummary>(cameras.size)
            for (common in cameras) {
                val s: String = common.id
                val s2: String = common.houseId
                val title: String = common.title
                val nodeId: String = common.nodeId
                // Online wins over initializing: a camera reporting both flags becomes ONLINE, and
                // it falls to OFFLINE only when neither flag is set.
                val enumE = when {
                    common.isOnline -> CameraAvailability.ONLINE
                    common.isInitializing -> CameraAvailability.INITIALIZING
                    else -> CameraAvailability.OFFLINE
                }
                val isCameraOn: Boolean = common.isCameraOn
                val hasEventRecording: Boolean = common.hasEventRecording()
                val isPatrolOn: Boolean = common.isPatrolOn
                val deviceLocation: String = common.deviceLocation
                val imageUrlString: String? = common.imageUrlString
                val isFavorite: Boolean = common.isFavorite

                // Arguments are positional, so their order here must track the CameraSummary
                // constructor exactly; a camera without a snapshot URL gets an empty one.
                list.add(
                    CameraSummary(
                        s,
                        s2,
                        title,
                        nodeId,
                        enumE,
                        isCameraOn,
                        hasEventRecording,
                        isPatrolOn,
                        deviceLocation,
                        imageUrlString.orEmpty(),
                        isFavorite
                    )
                )
            }
            return list
        }

        /**
         * Преобразует [Device] в [PairingDevice].
         */
        @JvmStatic
        fun toDeviceInfo(device: Device): PairingDevice {
            // Null id and nodeId become empty strings. The online flag is true only for
            // DeviceStatus.ONLINE, so any other status counts as offline.
            return PairingDevice(
                device.id ?: "",
                device.nodeId ?: "",
                device.isCamera,
                device.status == DeviceStatus.ONLINE,
            )
        }

        /**
         * Преобразует [DeviceAssociationMessage] в [DeviceAssociation].
         */
        @JvmStatic
        fun toAssociationState(message: DeviceAssociationMessage): DeviceAssociation {
            val nodeId: String = message.nodeId
            // Only UPDATE and CONFIG get their own stage; every other sub-state collapses to
            // OTHER.
            val stage: AssociationStage = when (message.subStateEnum) {
                ESubState.DEVICE_UPDATING -> AssociationStage.UPDATING
                ESubState.DEVICE_CONFIGURING -> AssociationStage.CONFIGURING
                else -> AssociationStage.OTHER
            }
            // Readiness uses a case-sensitive comparison with the constant first, so a null
            // associationState yields false rather than an exception.
            return DeviceAssociation(
                nodeId,
                stage,
                "READY" == message.associationState,
            )
        }

        /**
         * Находит спиннер в иерархии дочерних виджетов.
         */
        @JvmStatic
        fun findSpinner(view: View?): CyberixSpinner? {
            // Depth-first, pre-order search: the view is checked before its children, and the
            // first match in child order wins. A null view, or a leaf that is not a spinner,
            // yields null.
            if (view is CyberixSpinner) {
                return view
            }
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    val holder: CyberixSpinner? = findSpinner(view.getChildAt(i))
                    if (holder != null) {
                        return holder
                    }
                }
            }
            return null
        }

        /**
         * Находит первый переключатель в иерархии дочерних виджетов.
         */
        @JvmStatic
        fun findSwitch(view: View): CyberixSwitchMaterial? {
            // Uses the same depth-first order as findSpinner, so syncItemSwitch acts on the first
            // switch met in child order.
            if (view is CyberixSwitchMaterial) {
                return view
            }
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    val holder: CyberixSwitchMaterial? = findSwitch(view.getChildAt(i))
                    if (holder != null) {
                        return holder
                    }
                }
            }
            return null
        }

        /**
         * Отключает кликабельность для всех радио-кнопок.
         */
        @JvmStatic
        fun disableRadioButtons(view: View?) {
            // A radio button is not searched for children. Only ViewGroups are recursed, so nested
            // groups at any depth are covered, and null is ignored.
            if (view is RadioButton) {
                view.setClickable(false)
                view.setFocusable(false)
            } else if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    disableRadioButtons(view.getChildAt(i))
                }
            }
        }

        /**
         * Скрывает текст у всех переключателей в иерархии.
         */
        @JvmStatic
        fun hideSwitchText(view: View?) {
            // Switches are updated in place and not searched further; other leaves and null are
            // ignored.
            if (view is CyberixSwitchMaterial) {
                view.setShowText(false)
            } else if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    hideSwitchText(view.getChildAt(i))
                }
            }
        }

        /**
         * Logs the address, then opens it with an ACTION_VIEW intent only when URLUtil accepts it.
         * An invalid or null URL shows a toast instead. If no activity can handle the intent, the
         * error is logged and a different toast is shown.
         */
        @JvmStatic
        fun openUrlInBrowser(context: Context, url: String?) {
            Logger3.logger.info("startBrowserWithUrl <%s>", url)
            try {
                if (URLUtil.isValidUrl(url)) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    context.startActivity(intent)
                } else {
                    Toast.makeText(context, R.string.url_not_available, Toast.LENGTH_SHORT).show()
                }
            } catch (e: ActivityNotFoundException) {
                Logger3.logError(e)
                Toast.makeText(context, R.string.browser_not_available, Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * Устанавливает состояние переключателя элемента списка без анимации.
         */
        @JvmStatic
        fun syncItemSwitch(item: CyberixListItem, z: Boolean) {
            // Nothing happens when the switch already shows z. After a change, jumping the
            // drawables skips the toggle animation, and a missing switch is tolerated through the
            // safe call.
            if (item.isTrailingSwitchChecked() != z) {
                AppHelper.setTrailingSwitchChecked(item, z)
                findSwitch(item)?.jumpDrawablesToCurrentState()
            }
        }

        /**
         * Sets the background of the tab view's first child to the winter drawable when z is true,
         * otherwise to the regular tab drawable. A null view, or one that is not a ViewGroup or
         * has no children, is left alone.
         */
        @JvmStatic
        fun setTabBackground(view: View?, z: Boolean) {
            (view as? ViewGroup)?.getChildAt(0)?.setBackgroundResource(
                if (z) R.drawable.bg_home_tab_winter else R.drawable.cyberix_background_tab
            )
        }

        /**
         * Applies setTabBackground to every current tab; tabs added later keep their old
         * background until this runs again.
         */
        @JvmStatic
        fun setAllTabBackgrounds(layout: TabLayout, z: Boolean) {
            for (i in 0 until layout.tabCount) {
                setTabBackground(layout.getTabAt(i)?.view, z)
            }
        }

        /**
         * Возвращает [value], если она непустая, иначе [fallback] или пустую строку.
         */
        @JvmStatic
        fun nonEmptyOrElse(value: String?, fallback: String?): String {
            // Examples: ("a", "b") gives "a", ("" , "b") and (null, "b") give "b", and (null,
            // null) gives "". An empty fallback is returned as is.
            return value?.takeIf { it.isNotEmpty() } ?: fallback ?: ""
        }

        /**
         * Drains pushes saved in the private push_buffer_prefs file. Nothing is read or removed
         * until a screen on the EventBus listens for record download messages, so a call made too
         * early leaves every entry for a later call.
         */
        @JvmStatic
        fun processBufferedPushes(context: Context) {
            val prefs: SharedPreferences = context.applicationContext.getSharedPreferences(
                "push_buffer_prefs",
                Context.MODE_PRIVATE
            )

            if (!EventBus.getDefault().hasSubscriberForEvent(CameraRecordDownloadMessage::class.java)) {
                Logger3.logger.warn(
                    "PushBuffer: EventBus still not ready, skipping buffer processing"
                )
                return
            }

            var processedCount: Int = 0
            var expiredCount: Int = 0

            // Only keys with the push_buffer_ prefix are handled; other entries in the same file
            // are left untouched.
            for ((key: String, value: Any?) in prefs.all) {
                if (!key.startsWith("push_buffer_")) {
                    continue
                }

                val jsonString: String? = value as String?
                if (TextUtils.isEmpty(jsonString)) {
                    // Empty or null payloads are deleted without being counted in either total.
                    prefs.edit().remove(key).apply()
                    continue
                }

                try {
                    val json: JSONObject = JSONObject(jsonString)

                    // Entries older than 86,400,000 ms (24 hours) are removed and counted as
                    // expired. A missing or zero buffered_at never expires.
                    val bufferedAt: Long = json.optLong("buffered_at", 0L)
                    if (bufferedAt > 0 && System.currentTimeMillis() - bufferedAt > 86400000L) {
                        Logger3.logger.info("PushBuffer: expired buffered push, key=%s", key)
                        prefs.edit().remove(key).apply()
                        expiredCount++
                        continue
                    }

                    // The bookkeeping timestamp is stripped so the handler sees only the original
                    // push fields, each read back as a string.
                    val dataMap: MutableMap<String, String> = HashMap()
                    val keysIterator: Iterator<String> = json.keys()
                    while (keysIterator.hasNext()) {
                        val originalKey: String = keysIterator.next()
                        if ("buffered_at" == originalKey) {
                            continue
                        }
                        dataMap[originalKey] = json.optString(originalKey)
                    }

                    if (dataMap.isEmpty()) {
                        Logger3.logger.warn("handleMessageDirectly: empty push data")
                    } else {
                        // The push type is taken from whichever of the three candidate keys
                        // PushHandler.firstNonEmpty resolves.
                        val pushType = PushHandler.firstNonEmpty(
                            dataMap,
                            "clickAction",
                            "click_action",
                            "type"
                        )
                        // Only camera record download pushes are acted on; every other type is
                        // logged and dropped.
                        if ("CAMERA_RECORD_DOWNLOAD" == pushType) {
                            PushHandler.handleCameraRecordDownload(dataMap)
                        } else {
                            Logger3.logger.debug("handleMessageDirectly: non-download push, skipping")
                        }
                    }

                    // An entry is removed once handled, whether it was acted on or skipped, so it
                    // is not replayed. processedCount therefore includes skipped pushes and pushes
                    // with empty data.
                    prefs.edit().remove(key).apply()
                    processedCount++
                } catch (e: Exception) {
                    Logger3.logger.error(e, "PushBuffer: failed to process buffered push, key=%s", key)
                    // A payload that throws is also removed, so one bad entry cannot block later
                    // runs; it is not counted in either total.
                    prefs.edit().remove(key).apply()
                }
            }

            Logger3.logger.info(
                "PushBuffer: processed %d buffered pushes, expired %d",
                processedCount,
                expiredCount
            )
        }

        /**
         * Выполняет [block] в транзакции базы: в диспетчере текущей транзакции, если он есть,
         * иначе на исполнителе транзакций базы (Room's withTransaction).
         */
        @JvmStatic
        suspend fun <R> runTransactionSuspending(database: RoomDatabase, block: suspend () -> R): R =
            database.withTransaction(block)

        /**
         * Преобразует [CryptoObject] из androidx.biometric в [BiometricPrompt.CryptoObject].
         */
        @JvmStatic
        fun toCryptoObject(c_: CryptoObject?): BiometricPrompt.CryptoObject? {
            // Slots are tried in a fixed priority: second as Cipher, then first as Signature, then
            // third as Mac, then fourth as IdentityCredential. The first non-null one wins, so a
            // holder with both a cipher and a signature yields a cipher object.
            if (c_ == null) {
                return null
            }
            val cipher: Cipher? = c_.cipher
            if (cipher != null) {
                return BiometricPrompt.CryptoObject(cipher)
            }
            val signature: Signature? = c_.signature
            if (signature != null) {
                return BiometricPrompt.CryptoObject(signature)
            }
            val mac: Mac? = c_.mac
            if (mac != null) {
                return BiometricPrompt.CryptoObject(mac)
            }
            // The identity credential path runs only on API 30 (R) and above; on older versions
            // such a holder yields null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val credential: IdentityCredential? = c_.identityCredential
                if (credential != null) {
                    return BiometricPrompt.CryptoObject(credential)
                }
            }
            return null
        }

        /**
         * Возвращает значение из диапазона 1..6 по индексу [index], или 1, если индекс вне диапазона.
         */
        @JvmStatic
        fun typeFromIndex(index: Int): Int {
            // Maps index n to n + 1 for n in 0..5: index 0 gives 1 and 5 gives 6, while -1 or 6
            // fall through to the default 1.
            val values: IntArray = intArrayOf(1, 2, 3, 4, 5, 6)
            for (value in values) {
                if (value - 1 == index) {
                    return value
                }
            }
            return 1
        }

        /**
         * Находит тип по имени, иначе возвращает [DetectionType.UNKNOWN].
         */
        @JvmStatic
        fun detectionTypeOf(name: String?): DetectionType {
            // Matching is exact and case-sensitive on the enum constant name, so null or an
            // unknown name gives UNKNOWN.
            return DetectionType.entries.firstOrNull { it.name == name } ?: DetectionType.UNKNOWN
        }

        /**
         * Собирает [Bundle] из пар «ключ — значение».
         */
        @JvmStatic
        fun buildBundle(vararg pairs: Pair<*, *>): Bundle {
            // Each pair's first value is cast to a String key, and its second value selects a
            // typed put. Branch order matters because types overlap: boxed numbers and
            // CharSequence are matched before the generic Serializable and Parcelable cases.
            val bundle = Bundle(pairs.size)
            for (pair in pairs) {
                val key = pair.first as String?
                val value = pair.second
                when (value) {
                    // A null value is stored with putString, so the key is still present in the
                    // bundle.
                    null -> bundle.putString(key, null)
                    is Boolean -> bundle.putBoolean(key, value)
                    is Byte -> bundle.putByte(key, value)
                    is Char -> bundle.putChar(key, value)
                    is Double -> bundle.putDouble(key, value)
                    is Float -> bundle.putFloat(key, value)
                    is Int -> bundle.putInt(key, value)
                    is Long -> bundle.putLong(key, value)
                    is Short -> bundle.putShort(key, value)
                    is Bundle -> bundle.putBundle(key, value)
                    is CharSequence -> bundle.putCharSequence(key, value)
                    is Parcelable -> bundle.putParcelable(key, value)
                    is BooleanArray -> bundle.putBooleanArray(key, value)
                    is ByteArray -> bundle.putByteArray(key, value)
                    is CharArray -> bundle.putCharArray(key, value)
                    is DoubleArray -> bundle.putDoubleArray(key, value)
                    is FloatArray -> bundle.putFloatArray(key, value)
                    is IntArray -> bundle.putIntArray(key, value)
                    is LongArray -> bundle.putLongArray(key, value)
                    is ShortArray -> bundle.putShortArray(key, value)
                    is Array<*> -> {
                        // Arrays are checked before the generic Serializable branch, since Java
                        // arrays are Serializable too. The runtime component type selects the put,
                        // so a String array goes to putStringArray even though String is also a
                        // CharSequence.
                        val componentType = value.javaClass.componentType!!
                        @Suppress("UNCHECKED_CAST")
                        when {
                            Parcelable::class.java.isAssignableFrom(componentType) ->
                                bundle.putParcelableArray(key, value as Array<Parcelable>)

                            String::class.java.isAssignableFrom(componentType) ->
                                bundle.putStringArray(key, value as Array<String>)

                            CharSequence::class.java.isAssignableFrom(componentType) ->
                                bundle.putCharSequenceArray(key, value as Array<CharSequence>)

                            // An array of any other serializable element type is stored whole as
                            // one Serializable.
                            Serializable::class.java.isAssignableFrom(componentType) ->
                                bundle.putSerializable(key, value as Serializable)

                            else -> {
                                // Arrays of any other element type, such as Array<Any>, are
                                // rejected with the key in the message.
                                val canonicalName = componentType.canonicalName
                                throw IllegalArgumentException(
                                    "Illegal value array type $canonicalName for key \"$key\""
                                )
                            }
                        }
                    }

                    is Serializable -> bundle.putSerializable(key, value)
                    is IBinder -> bundle.putBinder(key, value)
                    is Size -> bundle.putSize(key, value)
                    is SizeF -> bundle.putSizeF(key, value)
                    else -> {
                        // A value that no branch accepts throws IllegalArgumentException naming
                        // its class and key, and the partly filled bundle is never returned.
                        val canonicalName = value.javaClass.canonicalName
                        throw IllegalArgumentException("Illegal value type $canonicalName for key \"$key\"")
                    }
                }
            }
            return bundle
        }

        /**
         * Создает фейковый [CryptoObject] с шифром для создания крипто-объекта.
         */
        @JvmStatic
        fun createFakeCryptoObject(): CryptoObject? {
            try {
                // Loading with null initialises the Android key store without a password.
                val keyStore: KeyStore = KeyStore.getInstance("AndroidKeyStore")
                keyStore.load(null)

                // The AES key under alias androidxBiometric is created for encryption and
                // decryption with CBC mode and PKCS7 padding, matching the transformation
                // requested for the cipher below.
                val specBuilder: KeyGenParameterSpec.Builder = KeyGenParameterSpec.Builder(
                    "androidxBiometric",
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                )
                specBuilder.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                specBuilder.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)

                val keyGenerator: KeyGenerator =
                    KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
                keyGenerator.init(specBuilder.build())
                keyGenerator.generateKey()

                // The key is fetched back from the key store under the same alias that was just
                // generated.
                val secretKey: SecretKey = keyStore.getKey("androidxBiometric", null) as SecretKey

                val cipher: Cipher =
                    Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7)
                // The cipher is initialised for encryption, so the returned holder wraps a
                // ready-to-use Cipher.
                cipher.init(Cipher.ENCRYPT_MODE, secretKey)
                return CryptoObject(cipher)
            } catch (e: Exception) {
                // Only the listed key store and crypto exceptions are logged and turned into null;
                // any other exception is rethrown.
                when (e) {
                    is NoSuchPaddingException, is NoSuchAlgorithmException, is CertificateException,
                    is KeyStoreException, is InvalidKeyException, is InvalidAlgorithmParameterException,
                    is UnrecoverableKeyException, is IOException, is NoSuchProviderException -> {
                        Log.w("CryptoObjectUtils", "Failed to create fake crypto object.", e)
                        return null
                    }

                    else -> throw e
                }
            }
        }

        /**
         * Вычисляет длительность задержки на один кадр для главного потока, основываясь на частоте
         * экрана.
         */
        @JvmStatic
        fun getFrameDurationNanos(view: View?): Long {
            // The duration is computed once and cached in FrameTiming.frameDurationNanos, where a
            // negative value means not yet computed. Later calls return the cache, whatever view
            // they pass.
            if (FrameTiming.frameDurationNanos < 0L) {
                var window: Window? = null
                // The refresh rate is read only when the view belongs to an Activity; a null view
                // or a non-Activity context uses 60 Hz.
                if (view != null && view.context is Activity) {
                    window = (view.context as Activity).window
                }

                var displayRefreshRate: Float
                if (window != null) {
                    displayRefreshRate = window.windowManager.defaultDisplay.refreshRate
                } else {
                    displayRefreshRate = 60F
                }

                // Возвращаемся к стандартной величине 60 Гц, если частота кадров находится
                // в подозрительном или недостижимом диапазоне.
                if (displayRefreshRate < 30F || displayRefreshRate > 200F) {
                    displayRefreshRate = 60F
                }
                // 1000 / rate gives milliseconds per frame, scaled to nanoseconds: 60 Hz gives
                // about 16,666,666 ns and 120 Hz about 8,333,333 ns.
                FrameTiming.frameDurationNanos = (1000 / displayRefreshRate * 1000000).toLong()
            }
            return FrameTiming.frameDurationNanos
        }

        /**
         * Проверяет, совпадает ли хост с доменом куки.
         */
        @JvmStatic
        fun domainMatch(urlHost: String, domainNameVal: String): Boolean {
            // Example: api.example.com matches example.com because it ends with the domain and the
            // character just before the suffix, at index 3, is '.'; badexample.com fails because
            // index 2 is 'd'. A suffix match is also refused when the host matches the IP address
            // pattern.
            if (urlHost == domainNameVal) {
                return true
            }
            return urlHost.endsWith(domainNameVal) && urlHost[urlHost.length - domainNameVal.length - 1] == '.' &&
                !urlHost.canParseAsIpAddress()
        }

        @JvmStatic
        fun isClipToPadding(view: NestedScrollView): Boolean {
            return view.clipToPadding
        }

        /**
         * Возвращает Intent для открытия карточки группы устройств.
         */
        @JvmStatic
        fun buildDeviceGroupIntent(
            context: Context?,
            houseId: String?,
            groupUid: String,
            groupTitle: String,
        ): Intent {
            // The extras keys houseId, groupId and title must match what the receiving activity
            // reads; houseId is passed through even when null.
            return Intent(context, DeviceGroupCardActivity::class.java)
                .putExtra("houseId", houseId)
                .putExtra("groupId", groupUid)
                .putExtra("title", groupTitle)
        }

        /**
         * Возвращает числовое значение параметра [s] из строки запроса ссылки, или 0.
         */
        @JvmStatic
        fun extractQueryLongParam(link: String, s: String?): Long {
            // Everything after the first '?' is the query, so a link without '?' gives an empty
            // query and 0. Example: link "x?a=1&id=42" with s "id" finds "id=42" and returns 42.
            val rawQuery: String = link.substringAfter('?', "")
            var paramStr: String? = null

            if (!rawQuery.isEmpty()) {
                val params: List<String> = rawQuery.split('&')
                // The first parameter whose name is exactly s wins, because the prefix includes
                // '='; "ids=5" does not match s "id".
                val foundParam: String? = params.firstOrNull { it.startsWith(s!! + "=") }

                paramStr = foundParam?.substringAfter('=')
            }

            val valStr: String = paramStr ?: return 0L
            // A missing parameter, or a value that is not a valid Long such as "4x" or an empty
            // string, gives 0.
            return valStr.toLongOrNull() ?: 0L
        }
    }
}
