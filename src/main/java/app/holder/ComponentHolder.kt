/*
 * Keeps four untyped slots whose meaning is fixed by kind, which each constructor sets, and gives
 * each kind the behaviour that reads those slots. A method casts the slots to the types it
 * expects, so it may only be called on a holder built by the matching constructor. For kind 4 it
 * resolves an account token through AccountManager with a per-account cache. For kind 2 it
 * animates a reveal and keeps the running animator in third. For kind 17 it persists a Bundle as
 * JSON in preferences and caches it in third; the other kinds hold bindings, view helpers, crypto
 * objects or triangle geometry.
 */
package app.holder

import app.scripts.ui.MultiItemAdapter
import android.accounts.AccountManager
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.os.Bundle
import android.security.identity.IdentityCredential
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.camera2.ArchiveState
import auth.token.Granted
import auth.NoToken
import auth.ReauthRequired
import auth.TryLater
import bindings.RootBinding
import callbacks.AdapterCallback
import cameraactions.CameraControlsPresenter
import cameracontrol.CameraController
import binding.CameraDetailsBinding
import checks.Checks
import collections.ArrayBackedList
import collections.BaseList
import com.google.android.gms.internal.measurement.t9_2
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import handlers.EventHandler
import holders.VectorHolder
import interpolators.CurveInterpolator
import app.camera3.ArchivePlaybackController
import app.camera3.CameraDetailsNotifier
import app.camera3.LocalCenterChecker
import java.security.MessageDigest
import java.security.Signature
import java.util.Arrays
import javax.crypto.Cipher
import javax.crypto.Mac
import kotlin.math.roundToLong
import layouts.PendingRevealListener
import logging.Logger3
import measurement.FeatureFlags
import measurement.MeasurementApp
import measurement.PreferencesStore
import org.cyberix.android.iotapi.net.BrokeredToken
import org.cyberix.android.app.smart_home.ui.activity.devices.RemoteControlAdapter
import org.cyberix.android.app.smart_home.ui.activity.home.StorageDevicesActivity
import org.cyberix.android.app.smart_home.ui.view.SlideRevealLayout
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment
import org.cyberix.android.iotapi.net.BrokeredStatus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.payment.PaymentViewModel
import app.ui.widgets.RevealAnimationListener
import scanner.ScanResultHandler
import app.camera.settings.SlideRevealAnimatorListener
import app.winter.Snowflake
import storage.StorageDevicesBinding
import app.dispatch4.ScreenViewHolder

/**
 * Holds up to four values whose meaning depends on [kind].
 */
class ComponentHolder : RootBinding {

    /**
     * Set once by a constructor; it decides how the four slots are read and which view type
     * getRoot casts first to.
     */
    @JvmField
    val kind: Int

    /**
     * The slots are public and mutable, and several methods overwrite third as a cache (animator,
     * bundle), so every user of one holder sees those changes.
     */
    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    @JvmField
    var third: Any? = null

    @JvmField
    var fourth: Any? = null

    /**
     * These casts only fit the kind 4 layout; reading them on another kind fails with an
     * exception.
     */
    private inline val context get() = first as Context
    private inline val serializerFactory get() = second as () -> Boolean
    private inline val cachedToken get() = third as ScreenViewHolder
    private inline val refreshToken get() = fourth as (String) -> Unit

    /**
     * Kind 5 with every slot left null.
     */
    constructor() {
        this.kind = 5
    }

    /**
     * Stores the values unchecked; the caller must supply the types that the given kind's methods
     * cast to.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * Kind 2: fourth gets one Rect that setRevealed reuses as the collapsed clip, and third stays
     * null until an animation starts.
     */
    constructor(layout: SlideRevealLayout, content: View) {
        this.kind = 2
        first = layout
        second = content
        fourth = Rect()
    }

    /**
     * Kind 4: third is a ScreenViewHolder used as a single-entry cache from account name to token,
     * read and written only under its lock.
     */
    constructor(
        context: Context,
        serializerFactory: () -> Boolean,
        refreshToken: (String) -> Unit
    ) {
        this.kind = 4
        first = context
        second = serializerFactory
        third = ScreenViewHolder(24)
        fourth = refreshToken
    }

    /**
     * Returns the broker's status and token. It resolves the account, tries the cache, invalidates the
     * rejected token, asks AccountManager for a fresh one and maps the reply. invalidateToken is
     * the token the caller saw fail. getAuthToken(...).result blocks until the authenticator
     * answers, so this belongs off the main thread.
     */
    fun fetchAuthToken(invalidateToken: String?): BrokeredToken {
        val appContext = context.applicationContext
        val accountManager = AccountManager.get(appContext)
        // Only the first account of the type is used, and none at all when serializerFactory()
        // returns false.
        val account = if (serializerFactory()) {
            val accounts = accountManager.getAccountsByType(ACCOUNT_TYPE)
            accounts.firstOrNull()
        } else {
            null
        }
        val accountToken = account?.let { resolvedAccount ->
            val holder = cachedToken
            synchronized(holder.lock) {
                // A hit needs the cached key to equal this account's name, so a cache filled for
                // another account misses.
                if (holder.key as String? == resolvedAccount.name) holder.value as String? else null
            }
        }

        // With no account the default helper is returned before any token call is made.
        if (account == null) {
            return BrokeredToken.createDefault()
        }
        // If the cache holds "abc" and invalidateToken is null, "abc" is returned at once. If
        // invalidateToken is "abc", the cached value is treated as stale and a refresh follows.
        if (accountToken != null && accountToken != invalidateToken) {
            return BrokeredToken(BrokeredStatus.GRANTED, accountToken)
        }
        // The token is invalidated first so that getAuthToken cannot hand the same token back from
        // AccountManager's own cache.
        if (!invalidateToken.isNullOrEmpty()) {
            accountManager.invalidateAuthToken(ACCOUNT_TYPE, invalidateToken)
        }

        // Only the SHA-256 digest of the stale token goes into the options, never the token
        // itself. Each byte is formatted as two lowercase hex digits, so the digest becomes a
        // 64-character string.
        val options = Bundle().apply {
            putString("cyberix.refreshReason", "unauthorized")
            if (!invalidateToken.isNullOrEmpty()) {
                putString(
                    "cyberix.staleAccessDigest",
                    MessageDigest.getInstance("SHA-256")
                        .digest(invalidateToken.encodeToByteArray())
                        .joinToString(separator = "") { b -> "%02x".format(b) },
                )
            }
        }

        var resultBundle: Bundle? = null
        var resultError: Throwable? = null
        try {
            // notifyAuthFailure is false and no callback or handler is given, so the result is
            // read synchronously. Any Throwable from the call is kept for the next step.
            resultBundle = accountManager.getAuthToken(
                account,
                "cloud_access",
                options,
                false,
                null,
                null,
            ).result
        } catch (t: Throwable) {
            resultError = t
        }

        // Every failure of the request is logged and mapped to TRY_LATER, and the cache is left
        // untouched.
        resultError?.let { error ->
            Logger3.error(error, "shared access request failed")
            return BrokeredToken(BrokeredStatus.TRY_LATER, null)
        }

        val resultTokenBundle: Bundle = resultBundle!!
        // A non-empty token takes precedence over an error code. Code 1001 maps to ReauthRequired
        // and 1002 to TryLater. An empty token or any other code maps to NoToken.
        val resultUnmarshalledBundle = resultTokenBundle.keySet().associateWith { resultTokenBundle.get(it) }
        val accessToken = resultUnmarshalledBundle[AccountManager.KEY_AUTHTOKEN] as? String
        val errorCode = resultUnmarshalledBundle[AccountManager.KEY_ERROR_CODE] as? Int
        val brokeredStatusResult = when {
            accessToken != null && accessToken.isNotEmpty() -> Granted(accessToken)
            errorCode == 1001 -> ReauthRequired
            errorCode == 1002 -> TryLater
            else -> NoToken
        }

        // Only a granted token updates the cache. The cache is written under the lock before
        // refreshToken runs, and refreshToken runs outside the lock on the calling thread.
        return when (brokeredStatusResult) {
            is Granted -> {
                val holder = cachedToken
                synchronized(holder.lock) {
                    holder.key = account.name
                    holder.value = brokeredStatusResult.accessToken
                }
                refreshToken(brokeredStatusResult.accessToken)

                BrokeredToken(BrokeredStatus.GRANTED, brokeredStatusResult.accessToken)
            }

            ReauthRequired -> {
                BrokeredToken(BrokeredStatus.REAUTH_REQUIRED, null)
            }

            TryLater -> {
                BrokeredToken(BrokeredStatus.TRY_LATER, null)
            }

            else -> {
                BrokeredToken.createDefault()
            }
        }
    }

    /**
     * Measures content at the layout's exact width with unbounded height to get its natural
     * height, then animates from the layout's current revealed height to that height (expand) or
     * to 0 (collapse).
     */
    fun animateReveal(expand: Boolean) {
        val runningAnimator = third as ValueAnimator?
        val content = second as View
        val layout = first as SlideRevealLayout
        val widthSpec = View.MeasureSpec.makeMeasureSpec(layout.width, View.MeasureSpec.EXACTLY)
        var targetHeight = 0
        content.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val measuredHeight = content.measuredHeight
        if (expand) {
            targetHeight = measuredHeight
        }
        var revealedHeight = layout.revealedHeight
        // -1 stands for the fully revealed state
        if (revealedHeight == -1) {
            revealedHeight = content.measuredHeight
        }
        // Nothing happens when no animator is running and the height is already at the target, for
        // example when collapsing a layout that is already at 0.
        if (runningAnimator == null && revealedHeight == targetHeight) {
            return
        }
        // Because the start value is read from the layout, an interrupted animation continues from
        // the height shown when it was cancelled.
        cancelAnimation()
        val animator = ValueAnimator.ofInt(revealedHeight, targetHeight)
        // The duration grows with height in dp. For example, 600 px at density 2 is 300 dp, and
        // 300 × 0.5 + 220 gives 370 ms. Results are clamped to 220–450 ms.
        animator.duration = (measuredHeight / content.resources.displayMetrics.density * 0.5 + 220L)
            .roundToLong()
            .coerceIn(220L, 450L)
        animator.interpolator = CurveInterpolator(1)
        animator.addUpdateListener(RevealAnimationListener(measuredHeight, 2, this))
        animator.addListener(SlideRevealAnimatorListener(this, expand, 1))
        animator.start()
        // The animator is stored so that cancelAnimation and the next animateReveal can stop it.
        third = animator
    }

    /**
     * When animating, it animates at once if the layout is laid out and has a width, or is laid
     * out with no pending layout request. Otherwise it defers to a PendingRevealListener that
     * fires on the next layout. Without animation it jumps straight to the final state.
     */
    fun setRevealed(expanded: Boolean, animate: Boolean) {
        val layout = first as SlideRevealLayout
        if (animate) {
            if (layout.isLaidOut && layout.width > 0) {
                animateReveal(expanded)
                return
            }
            if (layout.isLaidOut && !layout.isLayoutRequested) {
                animateReveal(expanded)
                return
            }
            layout.addOnLayoutChangeListener(PendingRevealListener(this, expanded))
            return
        }
        cancelAnimation()
        val clip = fourth as Rect
        val content = second as View
        // Expanded means revealedHeight is -1 and the clip is removed. Collapsed means
        // revealedHeight is 0 and the clip is the reused Rect set empty, which hides the content
        // entirely.
        if (expanded) {
            layout.revealedHeight = -1
            content.clipBounds = null
            return
        }
        layout.revealedHeight = 0
        clip.set(0, 0, 0, 0)
        content.clipBounds = clip
    }

    /**
     * Listeners are removed before cancel so that the cancel does not dispatch end or cancel
     * callbacks into this holder. third is cleared even when no animator was stored.
     */
    fun cancelAnimation() {
        val animator = third as ValueAnimator?
        if (animator != null) {
            animator.removeAllListeners()
            animator.cancel()
        }
        third = null
    }

    /**
     * Returns the error title for the given stage, or the last one when the stage is out of range.
     */
    fun errorTitleFor(stage: Int?): Int {
        // The stage must be non-null, since !! throws on null. The range check uses first (stage
        // titles), while the value is read from fourth. The kind 12 constructor guarantees fourth
        // has at least one extra entry. With 3 stages and 4 error titles, stage 1 gives
        // errorTitles[1], and stage 5 or -1 gives errorTitles[3].
        val errorTitles = fourth as IntArray
        val index = stage!!
        if (index in 0 until (first as IntArray).size) {
            return errorTitles[index]
        }
        return errorTitles.last()
    }

    /**
     * Kind 16: exactly one of the content and empty layouts is visible at a time.
     */
    fun showEmptyState(empty: Boolean) {
        val binding = first as StorageDevicesBinding
        (binding.contentLayout as LinearLayout).visibility = if (!empty) View.VISIBLE else View.GONE
        (binding.emptyLayout as LinearLayout).visibility = if (empty) View.VISIBLE else View.GONE
    }

    /**
     * Kinds 0, 1, 6, 7 and 8 keep a LinearLayout in first; every other kind is cast to
     * ConstraintLayout, which fails if first holds something else.
     */
    override fun getRoot(): View {
        return when (kind) {
            0 -> first as LinearLayout
            1 -> first as LinearLayout
            6 -> first as LinearLayout
            7 -> first as LinearLayout
            8 -> first as LinearLayout
            else -> first as ConstraintLayout
        }
    }

    fun setupScanner(context: Context) {
        // Builds the options object with a CODE_128 list and keyed settings, then hands it to the
        // barcode view in first. The scan result handler receives this holder.
        val options = qe.s_2()
        options.b = Arrays.asList("CODE_128")
        options.a(false, "BEEP_ENABLED")
        options.a("", "PROMPT_MESSAGE")
        options.a(true, "BARCODE_IMAGE_ENABLED")
        options.a(0, "SCAN_TYPE")
        options.a("UTF-8", "CHARACTER_SET")
        val barcodeView = first as DecoratedBarcodeView
        barcodeView.a(ScanResultHandler(7, this))
        barcodeView.b(options.b(context))
        val cameraSettings = barcodeView.barcodeView.cameraSettings
        cameraSettings.c = re.i.CONTINUOUS
        cameraSettings.b = true
    }

    /**
     * Kind 17. On the first call it parses the JSON array stored in preferences under the key in
     * first. Each element carries a name "n", a type "t" and a string value "v". The result is
     * cached in third, falling back to the default Bundle in second. For example,
     * [{"n":"a","t":"l","v":"5"}] yields a Long a = 5.
     */
    fun loadBundle(): Bundle {
        val store = fourth as PreferencesStore
        val app = store.app as MeasurementApp
        if (third as Bundle? == null) {
            val string = store.getPreferences().getString(first as String, null)
            if (string != null) {
                try {
                    val bundle = Bundle()
                    val array = JSONArray(string)
                    for (i in 0 until array.length()) {
                        try {
                            val jsonObject = array.getJSONObject(i)
                            val name = jsonObject.getString("n")
                            val type = jsonObject.getString("t")
                            // "v" is always read as a string and parsed by type. A malformed
                            // element is dropped alone through the inner catches, while the other
                            // elements are still loaded.
                            when (type) {
                                "d" -> bundle.putDouble(name, jsonObject.getString("v").toDouble())
                                "l" -> bundle.putLong(name, jsonObject.getString("v").toLong())
                                "s" -> bundle.putString(name, jsonObject.getString("v"))
                                "ia" -> {
                                    t9_2.a()
                                    if (app.config.isEnabled(null, FeatureFlags.PERSIST_ARRAYS)) {
                                        // Array values are stored as the text of a JSON array, as
                                        // saveBundle writes them. optInt and optLong give 0 for
                                        // entries that are not numbers. Without PERSIST_ARRAYS,
                                        // array entries are skipped silently.
                                        val values = JSONArray(jsonObject.getString("v"))
                                        val length = values.length()
                                        val ints = IntArray(length)
                                        for (j in 0 until length) {
                                            ints[j] = values.optInt(j)
                                        }
                                        bundle.putIntArray(name, ints)
                                    }
                                }
                                "la" -> {
                                    t9_2.a()
                                    if (app.config.isEnabled(null, FeatureFlags.PERSIST_ARRAYS)) {
                                        val values = JSONArray(jsonObject.getString("v"))
                                        val length = values.length()
                                        val longs = LongArray(length)
                                        for (j in 0 until length) {
                                            longs[j] = values.optLong(j)
                                        }
                                        bundle.putLongArray(name, longs)
                                    }
                                }
                                else -> store.logger().warning.logValue(type, "Unrecognized persisted bundle type. Type")
                            }
                        } catch (e: JSONException) {
                            store.logger().warning.log("Error reading value from SharedPreferences. Value dropped")
                        } catch (e: NumberFormatException) {
                            store.logger().warning.log("Error reading value from SharedPreferences. Value dropped")
                        }
                    }
                    // third is set only when the whole string parses as an array. A malformed
                    // top-level string drops every value and leaves the default in place.
                    third = bundle
                } catch (e: JSONException) {
                    store.logger().warning.log("Error loading bundle from SharedPreferences. Values will be lost")
                }
            }
            if (third as Bundle? == null) {
                third = second as Bundle?
            }
        }
        // With COPY_BUNDLES the caller gets a copy. Otherwise it gets the cached instance itself,
        // so mutating it changes what later calls return.
        if (app.config.isEnabled(null, FeatureFlags.COPY_BUNDLES)) {
            val current = third as Bundle?
            Checks.requireNotNull(current)
            return Bundle(current!!)
        }
        val current = third as Bundle?
        Checks.requireNotNull(current)
        return current!!
    }

    /**
     * A null bundle becomes an empty one, and an empty bundle removes the key. Null values are
     * skipped, unsupported types are logged and skipped, and one JSON array replaces the stored
     * string.
     */
    fun saveBundle(bundle: Bundle?) {
        val key = first as String
        val store = fourth as PreferencesStore
        val app = store.app as MeasurementApp
        val values = if (bundle == null) {
            Bundle()
        } else if (app.config.isEnabled(null, FeatureFlags.COPY_BUNDLES)) {
            Bundle(bundle)
        } else {
            bundle
        }
        val editor = store.getPreferences().edit()
        if (values.size() == 0) {
            editor.remove(key)
        } else {
            val array = JSONArray()
            for (name in values.keySet()) {
                val value = values.get(name) ?: continue
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put("n", name)
                    t9_2.a()
                    // With PERSIST_ARRAYS, int and long arrays are also written through
                    // Arrays.toString, so [1, 2] becomes "[1, 2]", which loadBundle parses back as
                    // a JSON array. Otherwise only String, Long and Double are written.
                    if (app.config.isEnabled(null, FeatureFlags.PERSIST_ARRAYS)) {
                        when (value) {
                            is String -> {
                                jsonObject.put("v", value.toString())
                                jsonObject.put("t", "s")
                            }
                            is Long -> {
                                jsonObject.put("v", value.toString())
                                jsonObject.put("t", "l")
                            }
                            is IntArray -> {
                                jsonObject.put("v", Arrays.toString(value))
                                jsonObject.put("t", "ia")
                            }
                            is LongArray -> {
                                jsonObject.put("v", Arrays.toString(value))
                                jsonObject.put("t", "la")
                            }
                            is Double -> {
                                jsonObject.put("v", value.toString())
                                jsonObject.put("t", "d")
                            }
                            else -> {
                                store.logger().warning.logValue(value.javaClass, "Cannot serialize bundle value to SharedPreferences. Type")
                                continue
                            }
                        }
                    } else {
                        // "v" is put before the type check. The continue on an unsupported type
                        // skips array.put, so the half-built object is discarded.
                        jsonObject.put("v", value.toString())
                        when (value) {
                            is String -> jsonObject.put("t", "s")
                            is Long -> jsonObject.put("t", "l")
                            is Double -> jsonObject.put("t", "d")
                            else -> {
                                store.logger().warning.logValue(value.javaClass, "Cannot serialize bundle value to SharedPreferences. Type")
                                continue
                            }
                        }
                    }
                    array.put(jsonObject)
                } catch (e: JSONException) {
                    store.logger().warning.logValue(e, "Cannot serialize bundle value to SharedPreferences")
                }
            }
            editor.putString(key, array.toString())
        }
        // apply() updates the preferences in memory at once and writes to disk asynchronously.
        editor.apply()
        // The cache holds the given values (or their copy), including types that were not
        // persisted, so it can differ from the stored string until the next load from preferences.
        third = values
    }

    /**
     * Kind 12: parallel per-stage arrays. The require checks throw IllegalArgumentException unless
     * the sizes match and errorTitles has room for the fallback entry that errorTitleFor uses.
     */
    constructor(stageTitles: IntArray, progressValues: IntArray, timeoutMs: LongArray, errorTitles: IntArray) {
        this.kind = 12
        this.first = stageTitles
        this.second = progressValues
        this.third = timeoutMs
        this.fourth = errorTitles
        require(stageTitles.size == progressValues.size) {
            "stageTitles.size (${stageTitles.size}) " +
                "must equal progressValues.size (${progressValues.size})"
        }
        require(stageTitles.size == timeoutMs.size) {
            "stageTitles.size (${stageTitles.size}) must equal timeoutMs.size (${timeoutMs.size})"
        }
        require(errorTitles.size >= stageTitles.size + 1) {
            "errorTitles.size (${errorTitles.size}) must be >= stageCount + 1 (${stageTitles.size + 1})"
        }
    }

    /**
     * Kind 11: the notifier, archive playback controller and controls presenter share one
     * VectorHolder around the controller. The notifier is created first because the playback
     * controller takes it as a dependency.
     */
    constructor(
        fragment: CameraDetailsFragment,
        binding: CameraDetailsBinding,
        archiveMemory: ArchiveState,
        controller: CameraController,
        viewModel: PaymentViewModel,
        archiveHost: CameraDetailsFragment,
        notifierHost: CameraDetailsFragment,
        localCenterHost: CameraDetailsFragment,
        controlsHost: CameraDetailsFragment,
    ) {
        this.kind = 11
        val externalScope = VectorHolder(17, controller)

        val flowMapCaptureImage = CameraDetailsNotifier(fragment, binding, externalScope, notifierHost)
        first = flowMapCaptureImage

        val eventTracker = ArchivePlaybackController(fragment, binding, externalScope, flowMapCaptureImage, archiveMemory, archiveHost)
        second = eventTracker

        val cameraState = CameraControlsPresenter(fragment, binding, controlsHost)
        third = cameraState

        fourth = LocalCenterChecker(binding, localCenterHost, RemoteControlAdapter(fragment, 18, viewModel))
    }

    /**
     * Kind 16: the adapter's callback receives this holder, and fourth starts as an empty string.
     */
    constructor(binding: StorageDevicesBinding, activity: StorageDevicesActivity) {
        this.kind = 16
        this.first = binding
        this.second = activity
        this.third = MultiItemAdapter(AdapterCallback(14, this))
        this.fourth = ""
    }

    /**
     * Kind 17: the key must be non-empty, second becomes an empty default Bundle, and third stays
     * null until loadBundle or saveBundle fills it.
     */
    constructor(store: PreferencesStore, key: String?) {
        this.kind = 17
        this.fourth = store
        Checks.requireNotEmpty(key)
        first = key
        second = if ((store.app as MeasurementApp).config.isEnabled(null, FeatureFlags.COPY_BUNDLES)) Bundle() else Bundle()
    }

    /**
     * Kind 13: each flake takes 12 floats, which are two triangles of three x,y points, and 6
     * ints. With 3 flakes that is 36 floats and 18 ints, and flake 2 starts at float offset 24.
     * Only second receives coordinates; first and the int array start zeroed. The paint's colour
     * -1 is opaque white, and its shader clamps the bitmap at its edges.
     */
    constructor(bitmap: Bitmap, flakes: List<Snowflake>) {
        this.kind = 13
        val coordinateCount = flakes.size * 12
        first = FloatArray(coordinateCount)
        second = FloatArray(coordinateCount)
        third = IntArray(flakes.size * 6)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        paint.color = -1
        paint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        fourth = paint
        flakes.forEachIndexed { index, flake ->
            val bounds = flake.bounds
            putRectTriangles(
                second as FloatArray,
                index * 12,
                bounds.left.toFloat(),
                bounds.top.toFloat(),
                bounds.right.toFloat(),
                bounds.bottom.toFloat(),
            )
        }
    }

    // The crypto constructors each fill one slot and leave the others empty.
    constructor(signature: Signature) {
        // Kind 3 is shared by all four crypto constructors, so the non-null slot is what tells
        // them apart.
        this.kind = 3
        first = signature
        second = null
        third = null
        fourth = null
    }

    constructor(cipher: Cipher) {
        this.kind = 3
        first = null
        second = cipher
        third = null
        fourth = null
    }

    constructor(mac: Mac) {
        this.kind = 3
        first = null
        second = null
        third = mac
        fourth = null
    }

    constructor(identityCredential: IdentityCredential) {
        this.kind = 3
        first = null
        second = null
        third = null
        fourth = identityCredential
    }

    constructor(
        accountType: ArrayBackedList?,
        appContextProvider: EventHandler?,
        loggerProvider: Any?,
        tracerProvider: EventHandler?,
    ) {
        this.kind = 9
        // first is never null: a null list becomes EMPTY and a given list is copied. The other
        // slots are stored as given and may be null.
        first = if (accountType != null) BaseList.copyOf(accountType) else ArrayBackedList.EMPTY
        second = appContextProvider
        third = loggerProvider
        fourth = tracerProvider
    }

    companion object {
        /**
         * The same account type is used for the account lookup and for token invalidation.
         */
        private const val ACCOUNT_TYPE = "org.cyberix.android.account"

        /**
         * Writes the two triangles covering the given rectangle as 12 coordinates starting at [offset].
         */
        @JvmStatic
        fun putRectTriangles(target: FloatArray, offset: Int, left: Float, top: Float, right: Float, bottom: Float) {
            // The vertex order is (left,top), (right,top), (left,bottom), then (left,bottom),
            // (right,top), (right,bottom), so the triangles share the diagonal from top-right to
            // bottom-left. The rectangle 0,0,10,20 at offset 0 gives
            // 0,0,10,0,0,20,0,20,10,0,10,20. The caller must leave 12 free entries from offset
            // onwards.
            target[offset] = left
            target[offset + 1] = top
            target[offset + 2] = right
            target[offset + 3] = top
            target[offset + 4] = left
            target[offset + 5] = bottom
            target[offset + 6] = left
            target[offset + 7] = bottom
            target[offset + 8] = right
            target[offset + 9] = top
            target[offset + 10] = right
            target[offset + 11] = bottom
        }
    }
}
