package app.ui.binding

import android.animation.ValueAnimator
import android.app.Activity
import android.app.Notification
import android.app.RemoteInput
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.media.AudioTrack
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.SparseIntArray
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.ui.widgets.RevealAnimationListener
import app.camera3.StreamSessionState
import auth.JwtExpiry
import auth.LoggedOut
import auth.RefreshFailed
import auth.RefreshRejected
import auth.RefreshedTokens
import auth.TokenProvider
import auth.TokenResult
import auth.TokenUnavailable
import auth.ValidToken
import authenticators.SharedStateAuthenticator
import com.google.android.gms.internal.measurement.e_2
import com.google.android.gms.internal.measurement.zzbv
import com.google.android.gms.internal.measurement.g_2
import com.google.android.gms.internal.measurement.h
import com.google.android.gms.internal.measurement.j4_2
import com.google.android.gms.internal.measurement.k1_2
import com.google.android.gms.internal.measurement.l6_2
import com.google.android.gms.internal.measurement.n_2
import com.google.android.gms.internal.measurement.o_2
import com.google.android.gms.internal.measurement.pa_2
import com.google.android.gms.internal.measurement.q_2
import com.google.android.gms.internal.measurement.s0_2
import com.google.android.gms.internal.measurement.s_2
import crypto.TokenVault
import errors.ResponseErrors
import interceptors.SharedStateInterceptor
import app.camera3.ArchiveStream
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.roundToLong
import network.ClientBuilderFactory
import okhttp3.OkHttpClient
import org.cyberix.android.app.smart_home.ui.activity.camera.player.CameraDetailsViewModel
import org.cyberix.android.app.smart_home.ui.view.VoicePhrasesListView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.ShadowLayout
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixButtonPlain
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment
import org.cyberix.android.feature.camera.ui.settings.SlideRevealLayout
import org.cyberix.android.iotapi.entity.account.AuthUserEntity
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.net.ApiClients
import org.cyberix.android.iotapi.net.UnauthorizedException
import app.camera.settings.SlideRevealAnimatorListener
import session.ApiEndpoints
import session.KeepSessionFlag
import session.Locks
import session.PreferenceStore
import session.ServerSelector
import storage.SessionStore
import tasks.ConnectionCheckTask
import vault.AlreadyMigrated
import app.auth.FailureReason
import vault.Migrated
import vault.MigrationFailed
import vault.MigrationResult
import vault.NothingToMigrate
import vault.TokenLocation
import vault.TokenPair
import vault.TokenScope
import vault.VaultException

// One class serving many roles; `kind` selects the role and the meaning of the four slots.
@Suppress("UNCHECKED_CAST")
class ViewStateHolder : ViewBinding, TokenProvider, ai.k_2, ze.k_2<Any> {
    @JvmField
    val kind: Int

    @JvmField
    var primary: Any? = null

    @JvmField
    var state: Any? = null

    @JvmField
    var secondary: Any? = null

    @JvmField
    var extra: Any? = null

    constructor(root: ViewGroup, content: ViewGroup, container: FrameLayout, label: TextView, kind: Int) {
        this.kind = kind
        primary = root
        secondary = content
        extra = container
        state = label
    }

    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int) {
        this.kind = kind
        primary = first
        secondary = second
        state = third
        extra = fourth
    }

    constructor(model: PreferenceStore, state: TokenVault, navigator: PreferenceStore) {
        kind = 14
        val lock = Locks.tokenLock
        this.primary = model
        this.secondary = state
        this.state = navigator
        this.extra = lock
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            23 -> {
                primary = Any()
                secondary = Handler(Looper.getMainLooper(), d6.h(1, this))
                return
            }
            24 -> return
            else -> {
                val interpreter = ej.b_2(20, false)
                interpreter.b = HashMap()
                interpreter.c = s_2(6)
                val bitwise = s_2(0)
                val bitwiseAnd = zzbv.zze
                val bitwiseOps = bitwise.a
                bitwiseOps.add(bitwiseAnd)
                bitwiseOps.add(zzbv.zzf)
                bitwiseOps.add(zzbv.zzg)
                bitwiseOps.add(zzbv.zzh)
                bitwiseOps.add(zzbv.zzi)
                bitwiseOps.add(zzbv.zzj)
                bitwiseOps.add(zzbv.zzk)
                interpreter.F(bitwise)
                val comparison = s_2(1)
                val equalsOp = zzbv.zzv
                val comparisonOps = comparison.a
                comparisonOps.add(equalsOp)
                comparisonOps.add(zzbv.zzai)
                comparisonOps.add(zzbv.zzaj)
                comparisonOps.add(zzbv.zzak)
                comparisonOps.add(zzbv.zzal)
                comparisonOps.add(zzbv.zzan)
                comparisonOps.add(zzbv.zzao)
                comparisonOps.add(zzbv.zzat)
                interpreter.F(comparison)
                val control = s_2(2)
                val applyOp = zzbv.zzc
                val controlOps = control.a
                controlOps.add(applyOp)
                controlOps.add(zzbv.zzl)
                controlOps.add(zzbv.zzm)
                controlOps.add(zzbv.zzn)
                controlOps.add(zzbv.zzs)
                controlOps.add(zzbv.zzp)
                controlOps.add(zzbv.zzt)
                controlOps.add(zzbv.zzx)
                controlOps.add(zzbv.zzam)
                controlOps.add(zzbv.zzay)
                controlOps.add(zzbv.zzbb)
                controlOps.add(zzbv.zzbe)
                controlOps.add(zzbv.zzbf)
                interpreter.F(control)
                val logic = s_2(3)
                val andOp = zzbv.zzb
                val logicOps = logic.a
                logicOps.add(andOp)
                logicOps.add(zzbv.zzas)
                logicOps.add(zzbv.zzav)
                interpreter.F(logic)
                val loops = s_2(4)
                val forInOp = zzbv.zzy
                val loopOps = loops.a
                loopOps.add(forInOp)
                loopOps.add(zzbv.zzz)
                loopOps.add(zzbv.zzaa)
                loopOps.add(zzbv.zzab)
                loopOps.add(zzbv.zzac)
                loopOps.add(zzbv.zzad)
                loopOps.add(zzbv.zzae)
                loopOps.add(zzbv.zzbj)
                interpreter.F(loops)
                val arithmetic = s_2(5)
                val addOp = zzbv.zza
                val arithmeticOps = arithmetic.a
                arithmeticOps.add(addOp)
                arithmeticOps.add(zzbv.zzu)
                arithmeticOps.add(zzbv.zzap)
                arithmeticOps.add(zzbv.zzaq)
                arithmeticOps.add(zzbv.zzar)
                arithmeticOps.add(zzbv.zzaw)
                arithmeticOps.add(zzbv.zzax)
                arithmeticOps.add(zzbv.zzaz)
                arithmeticOps.add(zzbv.zzba)
                arithmeticOps.add(zzbv.zzbd)
                interpreter.F(arithmetic)
                val values = s_2(7)
                val assignOp = zzbv.zzd
                val valueOps = values.a
                valueOps.add(assignOp)
                valueOps.add(zzbv.zzo)
                valueOps.add(zzbv.zzq)
                valueOps.add(zzbv.zzr)
                valueOps.add(zzbv.zzw)
                valueOps.add(zzbv.zzaf)
                valueOps.add(zzbv.zzag)
                valueOps.add(zzbv.zzah)
                valueOps.add(zzbv.zzau)
                valueOps.add(zzbv.zzbc)
                valueOps.add(zzbv.zzbg)
                valueOps.add(zzbv.zzbh)
                valueOps.add(zzbv.zzbi)
                interpreter.F(values)
                primary = interpreter
                val rootScope = ViewStateHolder(null, interpreter)
                state = rootScope
                secondary = rootScope.newChildScope()
                val moduleRegistry = l6_2()
                moduleRegistry.a = HashMap()
                extra = moduleRegistry
                rootScope.assign("require", pa_2(moduleRegistry))
                moduleRegistry.a.put("internal.platform", k1_2())
                rootScope.assign("runtime.counter", g_2(0.0))
                return
            }
        }
    }

    constructor(navigatorRegistry: a2.t_2, errorFormatter: ApiEndpoints) {
        kind = 5
        // Current time, compared with the token expiry.
        val clock = { System.currentTimeMillis() }
        primary = navigatorRegistry
        secondary = errorFormatter
        state = clock
        extra = Any()
    }

    constructor(root: SlideRevealLayout, viewHolder: View) {
        kind = 26
        primary = root
        secondary = viewHolder
        extra = Rect()
    }

    constructor(fragmentReference: Handler, args: CameraArchiveFragment) {
        kind = 19
        primary = fragmentReference
        secondary = args
        state = StreamSessionState()
        extra = ConnectionCheckTask(10, this)
    }

    constructor(parent: ViewStateHolder?, interpreter: ej.b_2) {
        kind = 9
        state = HashMap<String, n_2>()
        extra = HashMap<String, Any>()
        primary = parent
        secondary = interpreter
    }

    constructor(screenHandle: ServerSelector, watchdogMs: ClientBuilderFactory) {
        kind = 18
        primary = screenHandle
        secondary = watchdogMs
        state = ConcurrentHashMap<Any, Any>()
        extra = ConcurrentHashMap<Any, OkHttpClient>()
    }

    constructor(platformInfo: ConstraintLayout, loadingPreview: TextView, statusPlaying: View, statusReplay: FrameLayout) {
        kind = 17
        primary = platformInfo
        state = loadingPreview
        secondary = statusPlaying
        extra = statusReplay
    }

    constructor(handler: LinearLayout, container: AppCompatImageView, actionButton: TextView, triggersList: AppCompatImageView, shortcutName: LinearLayout) {
        kind = 13
        primary = handler
        secondary = container
        state = actionButton
        extra = shortcutName
    }

    constructor(triggerEditor: LinearLayout, shortcutsList: ItemBinding, shortcutsPlaceholder: ItemBinding, activityIcon: ItemBinding, extraBinding: ViewStateHolder?) {
        kind = 6
        primary = triggerEditor
        secondary = shortcutsList
        state = shortcutsPlaceholder
        extra = activityIcon
    }

    constructor(builder: e0.k_2) {
        kind = 11
        ArrayList<Any>()
        extra = Bundle()
        state = builder
        val context = builder.a
        val invisibleActions = builder.d
        primary = context
        val channelId = builder.C
        val platformBuilder = Notification.Builder(context, channelId)
        secondary = platformBuilder
        val notification = builder.G
        platformBuilder.setWhen(notification.`when`).setSmallIcon(notification.icon, notification.iconLevel)
            .setContent(notification.contentView).setTicker(notification.tickerText, null)
            .setVibrate(notification.vibrate)
            .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
            .setOngoing((notification.flags and 2) != 0).setOnlyAlertOnce((notification.flags and 8) != 0)
            .setAutoCancel((notification.flags and 0x10) != 0).setDefaults(notification.defaults)
            .setContentTitle(builder.e).setContentText(builder.f).setContentInfo(builder.j).setContentIntent(builder.g)
            .setDeleteIntent(notification.deleteIntent).setFullScreenIntent(builder.h, (notification.flags and 0x80) != 0)
            .setNumber(builder.k).setProgress(builder.p, builder.q, builder.r)
        val largeIcon = builder.i
        platformBuilder.setLargeIcon(if (largeIcon == null) null else largeIcon.d(context))
        platformBuilder.setSubText(builder.o).setUsesChronometer(false).setPriority(builder.l)
        for (item in builder.b) {
            val action = item as e0.e_2
            val icon = action.a()
            val allowGeneratedReplies = action.d
            val extras = action.a
            val platformIcon = if (icon != null) icon.d(null) else null
            val title = action.g
            val intent = action.h
            val actionBuilder = Notification.Action.Builder(platformIcon, title, intent)
            val remoteInputs = action.c
            if (remoteInputs != null) {
                val length = remoteInputs.size
                val inputs = arrayOfNulls<RemoteInput>(length)
                for (index in remoteInputs.indices) {
                    val remoteInput = remoteInputs[index]
                    val inputBuilder = RemoteInput.Builder("key_text_reply").setLabel(remoteInput.a)
                        .setChoices(null).setAllowFreeFormInput(true).addExtras(remoteInput.b)
                    for (dataType in remoteInput.c as HashSet<String>) {
                        inputBuilder.setAllowDataType(dataType, true)
                    }
                    inputBuilder.setEditChoicesBeforeSending(0)
                    inputs[index] = inputBuilder.build()
                }
                for (index in 0 until length) {
                    actionBuilder.addRemoteInput(inputs[index]!!)
                }
            }
            val bundle = if (extras != null) Bundle(extras) else Bundle()
            bundle.putBoolean("android.support.allowGeneratedReplies", allowGeneratedReplies)
            val sdkInt = Build.VERSION.SDK_INT
            actionBuilder.setAllowGeneratedReplies(allowGeneratedReplies)
            bundle.putInt("android.support.action.semanticAction", 0)
            actionBuilder.setSemanticAction(0)
            actionBuilder.setContextual(false)
            if (sdkInt >= 31) {
                e0.o_2.a(actionBuilder)
            }
            bundle.putBoolean("android.support.action.showsUserInterface", action.e)
            actionBuilder.addExtras(bundle)
            platformBuilder.addAction(actionBuilder.build())
        }
        val builderExtras = builder.x
        if (builderExtras != null) {
            (extra as Bundle).putAll(builderExtras)
        }
        platformBuilder.setShowWhen(builder.m)
        platformBuilder.setLocalOnly(builder.v)
        platformBuilder.setGroup(builder.s)
        platformBuilder.setSortKey(builder.u)
        platformBuilder.setGroupSummary(builder.t)
        platformBuilder.setCategory(builder.w)
        platformBuilder.setColor(builder.y)
        platformBuilder.setVisibility(builder.z)
        platformBuilder.setPublicVersion(null)
        platformBuilder.setSound(notification.sound, notification.audioAttributes)
        val people = builder.H
        if (people != null && !people.isEmpty()) {
            for (person in people) {
                platformBuilder.addPerson(person as String)
            }
        }
        if (invisibleActions.size > 0) {
            if (builder.x == null) {
                builder.x = Bundle()
            }
            var carExtensions = builder.x.getBundle("android.car.EXTENSIONS")
            if (carExtensions == null) {
                carExtensions = Bundle()
            }
            val carExtensionsCopy = Bundle(carExtensions)
            val actionsBundle = Bundle()
            for (index in 0 until invisibleActions.size) {
                val key = index.toString()
                val action = invisibleActions[index] as e0.e_2
                val actionBundle = Bundle()
                val icon = action.a()
                val extras = action.a
                actionBundle.putInt("icon", if (icon != null) icon.b() else 0)
                actionBundle.putCharSequence("title", action.g)
                actionBundle.putParcelable("actionIntent", action.h)
                val actionExtras = if (extras != null) Bundle(extras) else Bundle()
                actionExtras.putBoolean("android.support.allowGeneratedReplies", action.d)
                actionBundle.putBundle("extras", actionExtras)
                val remoteInputs = action.c
                val inputBundles: Array<Bundle?>? = if (remoteInputs == null) {
                    null
                } else {
                    val bundles = arrayOfNulls<Bundle>(remoteInputs.size)
                    for (inputIndex in remoteInputs.indices) {
                        val remoteInput = remoteInputs[inputIndex]
                        val inputBundle = Bundle()
                        inputBundle.putString("resultKey", "key_text_reply")
                        inputBundle.putCharSequence("label", remoteInput.a)
                        inputBundle.putCharSequenceArray("choices", null)
                        inputBundle.putBoolean("allowFreeFormInput", true)
                        inputBundle.putBundle("extras", remoteInput.b)
                        val dataTypes = remoteInput.c as HashSet<String>
                        if (!dataTypes.isEmpty()) {
                            val allowedDataTypes = ArrayList<String>(dataTypes.size)
                            for (dataType in dataTypes) {
                                allowedDataTypes.add(dataType)
                            }
                            inputBundle.putStringArrayList("allowedDataTypes", allowedDataTypes)
                        }
                        bundles[inputIndex] = inputBundle
                    }
                    bundles
                }
                actionBundle.putParcelableArray("remoteInputs", inputBundles)
                actionBundle.putBoolean("showsUserInterface", action.e)
                actionBundle.putInt("semanticAction", 0)
                actionsBundle.putBundle(key, actionBundle)
            }
            carExtensions.putBundle("invisible_actions", actionsBundle)
            carExtensionsCopy.putBundle("invisible_actions", actionsBundle)
            if (builder.x == null) {
                builder.x = Bundle()
            }
            builder.x.putBundle("android.car.EXTENSIONS", carExtensions)
            (extra as Bundle).putBundle("android.car.EXTENSIONS", carExtensionsCopy)
        }
        val sdkInt = Build.VERSION.SDK_INT
        platformBuilder.setExtras(builder.x)
        platformBuilder.setRemoteInputHistory(null)
        val contentView = builder.A
        if (contentView != null) {
            platformBuilder.setCustomContentView(contentView)
        }
        val bigContentView = builder.B
        if (bigContentView != null) {
            platformBuilder.setCustomBigContentView(bigContentView)
        }
        platformBuilder.setBadgeIconType(0)
        platformBuilder.setSettingsText(null)
        platformBuilder.setShortcutId(null)
        platformBuilder.setTimeoutAfter(builder.D)
        platformBuilder.setGroupAlertBehavior(0)
        if (!TextUtils.isEmpty(builder.C)) {
            platformBuilder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null)
        }
        val iterator = builder.c.iterator()
        if (iterator.hasNext()) {
            // Entries of this list cannot be passed on to the platform builder.
            iterator.next()
            throw ClassCastException()
        }
        platformBuilder.setAllowSystemGeneratedContextualActions(builder.F)
        platformBuilder.setBubbleMetadata(null)
        if (sdkInt >= 31) {
            val foregroundServiceBehavior = builder.E
            if (foregroundServiceBehavior != 0) {
                e0.o_2.b(platformBuilder, foregroundServiceBehavior)
            }
        }
    }

    constructor(destinationFactoryRegistry: d4.g0_2) {
        kind = 10
        val context = destinationFactoryRegistry.a
        primary = context
        val intent: Intent
        if (context is Activity) {
            intent = Intent(context, context.javaClass)
        } else {
            intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent()
        }
        intent.addFlags(268468224)
        secondary = intent
        extra = ArrayList<Any>()
        state = destinationFactoryRegistry.j()
    }

    constructor(launcherContext: Context) {
        kind = 4
        primary = launcherContext.applicationContext
        state = b2.t0_2.a
    }

    constructor(context: Context, defaultValue: ActionMode.Callback) {
        kind = 22
        secondary = context
        primary = defaultValue
        state = ArrayList<k.e_2?>()
        extra = s.l_2<Menu, Menu>(0)
    }

    constructor(centralServer: ak.e_2, nodeProvider: n4.q0_2) {
        kind = 27
        extra = centralServer
        primary = SparseIntArray(1)
        secondary = SparseIntArray(1)
        state = nodeProvider
    }

    constructor(audioTrack: AudioTrack, route: a2.t_2) {
        kind = 3
        primary = audioTrack
        secondary = route
        val handler = t1.d0_2.n(null)
        state = handler
        val routingListener = b2.d0_2(this)
        extra = routingListener
        audioTrack.addOnRoutingChangedListener(routingListener, handler)
    }

    constructor(releaseResources: j2.v0_2, selectionQueryData: BooleanArray) {
        kind = 21
        primary = releaseResources
        secondary = selectionQueryData
        val size = releaseResources.a
        state = BooleanArray(size)
        extra = BooleanArray(size)
    }

    fun scheduleTimeout(record: ka.m_2) {
        val handler = secondary as Handler
        var duration = record.b
        if (duration == -2) {
            return
        }
        if (duration <= 0) {
            duration = if (duration == -1) 1500 else 2750
        }
        handler.removeCallbacksAndMessages(record)
        handler.sendMessageDelayed(Message.obtain(handler, 0, record), duration.toLong())
    }

    fun showNext() {
        val next = extra as ka.m_2?
        if (next != null) {
            state = next
            extra = null
            val callback = next.a.get() as ka.f_2?
            if (callback != null) {
                val handler = ka.j_2.A
                handler.sendMessage(handler.obtainMessage(0, callback.a))
                return
            }
            state = null
        }
    }

    fun runSynchronized(block: () -> Any?): Any? = synchronized(Locks.tokenLock) { block() }

    fun verifyDestinations() {
        val destinations = extra as ArrayList<*>
        for (entry in destinations) {
            val destinationId = (entry as d4.z_2).a
            if (findDestination(destinationId) == null) {
                val name = com.bumptech.glide.c_2.o(destinationId, primary as Context)
                throw IllegalArgumentException(
                    "Navigation destination " + name + " cannot be found in the navigation graph " + (state as d4.e0_2)
                )
            }
        }
    }

    fun newChildScope(): ViewStateHolder = ViewStateHolder(this, secondary as ej.b_2)

    fun evaluateAll(scope: ViewStateHolder, vararg statements: j4_2): n_2 {
        var result = n_2.N
        for (statement in statements) {
            result = s0_2.b(statement)
            s0_2.h(state as ViewStateHolder)
            if (result is q_2 || result is o_2) {
                result = (primary as ej.b_2).D(scope, result)
            }
        }
        return result
    }

    fun evaluateBlock(block: e_2): n_2 {
        var result = n_2.N
        val iterator = block.v()
        while (iterator.hasNext()) {
            val index = iterator.next() as Int
            result = (secondary as ej.b_2).D(this, block.m(index))
            if (result is h) {
                break
            }
        }
        return result
    }

    fun evaluate(statement: n_2): n_2 = (secondary as ej.b_2).D(this, statement)

    fun lookup(name: String): n_2 {
        var scope = this
        while (true) {
            val values = scope.state as HashMap<String, n_2>
            if (values.containsKey(name)) {
                return values[name] as n_2
            }
            scope = scope.primary as ViewStateHolder? ?: break
        }
        throw IllegalArgumentException("$name is not defined")
    }

    fun defineLocal(name: String, value: n_2?) {
        val values = state as HashMap<String, n_2>
        if (!(extra as HashMap<String, Any>).containsKey(name)) {
            if (value == null) {
                values.remove(name)
                return
            }
            values[name] = value
        }
    }

    fun isDefined(name: String): Boolean {
        var scope = this
        while (true) {
            if ((scope.state as HashMap<String, n_2>).containsKey(name)) {
                return true
            }
            scope = scope.primary as ViewStateHolder? ?: break
        }
        return false
    }

    fun assign(name: String, value: n_2?) {
        var scope = this
        var values: HashMap<String, n_2>
        while (true) {
            values = scope.state as HashMap<String, n_2>
            val parent = scope.primary as ViewStateHolder?
            if (values.containsKey(name) || parent == null || !parent.isDefined(name)) {
                break
            }
            scope = parent
        }
        if (!(scope.extra as HashMap<String, Any>).containsKey(name)) {
            if (value == null) {
                values.remove(name)
                return
            }
            values[name] = value
        }
    }

    // One client per server selection, created on first use.
    override fun a(request: ai.m0_2): ei.j_2 {
        val environment = (primary as ServerSelector).invoke()
        val sharedState = state as ConcurrentHashMap<Any, Any>
        val clients = extra as ConcurrentHashMap<Any, OkHttpClient>
        var client = clients[environment]
        if (client == null) {
            val clientBuilder = (secondary as ClientBuilderFactory).invoke(environment)
            clientBuilder.g = SharedStateAuthenticator(sharedState)
            val interceptor = SharedStateInterceptor(2, sharedState)
            clientBuilder.c.add(interceptor)
            val created = OkHttpClient(clientBuilder)
            client = clients.putIfAbsent(environment, created) ?: created
        }
        return ei.j_2(client, request)
    }

    override fun b() {}

    override fun c(d: bf.b_2) {}

    override fun provideToken(source: String?, reason: String?, tokenHash: String?): TokenResult {
        return synchronized(extra!!) {
            val accessToken = SessionStore.current.accessToken() ?: ""
            run {
                if (reason != "unauthorized" && accessToken.length > 0) {
                    val now = ((state as Function0<*>).invoke() as Number).toLong()
                    val expiry = JwtExpiry.expiryOf(accessToken)
                    if (expiry != null && expiry > now) {
                        return@run ValidToken(accessToken, JwtExpiry.expiryOf(accessToken))
                    }
                }
                if (tokenHash != null && accessToken.length > 0) {
                    val digest = MessageDigest.getInstance("SHA-256").digest(accessToken.encodeToByteArray())
                    // The token was already replaced when its hash differs from the rejected one.
                    if (digest.asList().joinToString("") { "%02x".format(it) } != tokenHash) {
                        ValidToken(accessToken, JwtExpiry.expiryOf(accessToken))
                    } else {
                        refreshTokens(source)
                    }
                } else {
                    refreshTokens(source)
                }
            }
        }
    }

    override fun e(voidResponse: Any) {
        val response = voidResponse as retrofit2.Response<*>
        if (response.a.h()) {
            (primary as Function0<*>).invoke()
            (secondary as CameraDetailsViewModel).reloadCamera(state as CameraCommon)
            return
        }
        (extra as Function1<Any?, *>).invoke(ResponseErrors.messageOf(response))
    }

    fun setRevealed(revealed: Boolean, animate: Boolean) {
        val layout = primary as SlideRevealLayout
        val content = secondary as View
        var targetHeight = 0
        if (animate) {
            val running = state as ValueAnimator?
            content.measure(
                View.MeasureSpec.makeMeasureSpec(layout.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            val measuredHeight = content.measuredHeight
            if (revealed) {
                targetHeight = measuredHeight
            }
            var revealedHeight = layout.revealedHeight
            if (revealedHeight == -1) {
                revealedHeight = content.measuredHeight
            }
            if (running == null && revealedHeight == targetHeight) {
                return
            }
            cancelAnimation()
            val animator = ValueAnimator.ofInt(revealedHeight, targetHeight)
            animator.duration = (measuredHeight / content.resources.displayMetrics.density * 0.5 + 220L)
                .roundToLong().coerceIn(220L, 450L)
            animator.interpolator = l1.a_2(1)
            animator.addUpdateListener(RevealAnimationListener(measuredHeight, 1, this))
            animator.addListener(SlideRevealAnimatorListener(this, revealed, 0))
            animator.start()
            state = animator
            return
        }
        cancelAnimation()
        val clip = extra as Rect
        if (revealed) {
            layout.revealedHeight = -1
            content.clipBounds = null
            return
        }
        layout.revealedHeight = 0
        clip.set(0, 0, 0, 0)
        content.clipBounds = clip
    }

    override fun getRoot(): View = when (kind) {
        0 -> primary as ShadowLayout
        1 -> primary as LinearLayout
        2 -> primary as ConstraintLayout
        6 -> primary as LinearLayout
        7 -> primary as LinearLayout
        12 -> primary as ConstraintLayout
        13 -> primary as LinearLayout
        15 -> primary as LinearLayout
        16 -> primary as LinearLayout
        17 -> primary as ConstraintLayout
        20 -> primary as ConstraintLayout
        28 -> primary as LinearLayout
        else -> primary as LinearLayout
    }

    fun cancelAnimation() {
        val animator = state as ValueAnimator?
        if (animator != null) {
            animator.removeAllListeners()
            animator.cancel()
        }
        state = null
    }

    fun dismissRecord(record: ka.m_2, event: Int): Boolean {
        val callback = record.a.get() as ka.f_2?
        if (callback != null) {
            (secondary as Handler).removeCallbacksAndMessages(record)
            val handler = ka.j_2.A
            handler.sendMessage(handler.obtainMessage(1, event, 0, callback.a))
            return true
        }
        return false
    }

    @Throws(VaultException::class)
    fun migrateTokens(scope: TokenScope, tokens: TokenPair): MigrationResult {
        val tokenVault = secondary as TokenVault
        if (!tokenVault.write(scope, tokens)) {
            return MigrationFailed(FailureReason.WRITE_FAILED)
        }
        if (tokenVault.read(scope) != tokens) {
            val vaultStore = tokenVault.store
            val name = scope.name
            vaultStore.preferences.edit().remove(name).commit()
            return MigrationFailed(FailureReason.READBACK_MISMATCH)
        }
        val editor = (state as PreferenceStore).preferences.edit()
        val suffix = scope.name.lowercase(Locale.ROOT)
        editor.putBoolean("migrated_$suffix", true).commit()
        val legacyEditor = (primary as PreferenceStore).preferences.edit()
        val accessKey = when (scope.ordinal) {
            0 -> "auth_token"
            1 -> "auth_token_sl"
            else -> throw NoWhenBranchMatchedException()
        }
        val cleanup = legacyEditor.remove(accessKey)
        val refreshKey = when (scope.ordinal) {
            0 -> "refresh_token"
            1 -> "refresh_token_sl"
            else -> throw NoWhenBranchMatchedException()
        }
        cleanup.remove(refreshKey).commit()
        return Migrated
    }

    fun createTaskStackBuilder(): e0.s_2 {
        val context = primary as Context
        val destinations = extra as ArrayList<*>
        val intent = secondary as Intent
        val graph = state as d4.e0_2?
        if (graph == null) {
            throw IllegalStateException("You must call setGraph() before constructing the deep link")
        }
        if (destinations.isEmpty()) {
            throw IllegalStateException("You must call setDestination() or addDestination() before constructing the deep link")
        }
        val deepLinkIds = ArrayList<Int>()
        val deepLinkArgs = ArrayList<Bundle?>()
        var previous: d4.b0_2? = null
        for (entry in destinations) {
            val destination = entry as d4.z_2
            val destinationId = destination.a
            val args = destination.b
            val node = findDestination(destinationId)
            if (node == null) {
                val name = com.bumptech.glide.c_2.o(destinationId, context)
                throw IllegalArgumentException(
                    "Navigation destination " + name + " cannot be found in the navigation graph " + graph
                )
            }
            val path = node.f(previous)
            for (id in path) {
                deepLinkIds.add(id)
                deepLinkArgs.add(args)
            }
            previous = node
        }
        intent.putExtra("android-support-nav:controller:deepLinkIds", deepLinkIds.toIntArray())
        intent.putParcelableArrayListExtra("android-support-nav:controller:deepLinkArgs", deepLinkArgs)
        val stackBuilder = e0.s_2(context)
        val launchIntent = Intent(intent)
        var component = launchIntent.component
        if (component == null) {
            component = launchIntent.resolveActivity(stackBuilder.b.packageManager)
        }
        if (component != null) {
            stackBuilder.b(component)
        }
        val intents = stackBuilder.a
        intents.add(launchIntent)
        val size = intents.size
        for (index in 0 until size) {
            val stackIntent = intents[index] as Intent?
            stackIntent?.putExtra("android-support-nav:controller:deepLinkIntent", intent)
        }
        return stackBuilder
    }

    fun tokenLocation(scope: TokenScope): TokenLocation {
        val preferences = (state as PreferenceStore).preferences
        val suffix = scope.name.lowercase(Locale.ROOT)
        if (preferences.getBoolean("migrated_$suffix", false)) {
            return TokenLocation.VAULT
        }
        return TokenLocation.LEGACY_PLAINTEXT
    }

    fun findDestination(destinationId: Int): d4.b0_2? {
        val queue = ArrayDeque<d4.b0_2>()
        val graph = state as d4.e0_2?
        queue.addLast(graph!!)
        while (!queue.isEmpty()) {
            val node = queue.removeFirst()
            if (node.h_2 == destinationId) {
                return node
            }
            if (node is d4.e0_2) {
                val children = d4.d0_2(node)
                while (children.hasNext()) {
                    queue.addLast(children.next() as d4.b0_2)
                }
            }
        }
        return null
    }

    override fun onError(e: Throwable) {
        val callback = extra as Function1<Any?, *>
        val localizedMessage = e.localizedMessage
        callback.invoke(localizedMessage ?: "Empty message")
    }

    fun getActionModeWrapper(mode: k.a_2): k.e_2 {
        val wrappers = state as ArrayList<k.e_2?>
        val size = wrappers.size
        for (index in 0 until size) {
            val wrapper = wrappers[index]
            if (wrapper != null && wrapper.b == mode) {
                return wrapper
            }
        }
        val wrapper = k.e_2(secondary as Context, mode)
        wrappers.add(wrapper)
        return wrapper
    }

    fun isCurrent(callback: ka.f_2?): Boolean {
        val current = state as ka.m_2?
        return current != null && callback != null && current.a.get() === callback
    }

    @Throws(VaultException::class)
    fun migrate(scope: TokenScope): MigrationResult {
        return synchronized(Locks.tokenLock) {
            val flags = (state as PreferenceStore).preferences
            val name = scope.name
            val locale = Locale.ROOT
            val suffix = name.lowercase(locale)
            if (flags.getBoolean("migrated_$suffix", false)) {
                var outcome: MigrationResult = AlreadyMigrated
                val legacyStore = primary as PreferenceStore
                val tokens = legacyStore.readTokens(scope)
                if (!tokens.isEmpty()) {
                    if ((secondary as TokenVault).read(scope) != tokens) {
                        outcome = migrateTokens(scope, tokens)
                    } else {
                        val editor = legacyStore.preferences.edit()
                        val accessKey = when (scope.ordinal) {
                            0 -> "auth_token"
                            1 -> "auth_token_sl"
                            else -> throw NoWhenBranchMatchedException()
                        }
                        val cleanup = editor.remove(accessKey)
                        val refreshKey = when (scope.ordinal) {
                            0 -> "refresh_token"
                            1 -> "refresh_token_sl"
                            else -> throw NoWhenBranchMatchedException()
                        }
                        cleanup.remove(refreshKey).commit()
                    }
                }
                outcome
            } else {
                val tokens = (primary as PreferenceStore).readTokens(scope)
                if (tokens.isEmpty()) {
                    val editor = (state as PreferenceStore).preferences.edit()
                    val key = scope.name.lowercase(locale)
                    editor.putBoolean("migrated_$key", true).commit()
                    NothingToMigrate
                } else {
                    migrateTokens(scope, tokens)
                }
            }
        }
    }

    fun onActionItemClicked(mode: k.a_2, item: MenuItem): Boolean {
        return (primary as ActionMode.Callback).onActionItemClicked(
            getActionModeWrapper(mode),
            l.t_2(secondary as Context, item as k0.a_2)
        )
    }

    fun onCreateActionMode(mode: k.a_2, menu: Menu): Boolean {
        val callback = primary as ActionMode.Callback
        val wrapper = getActionModeWrapper(mode)
        val menus = extra as s.l_2<Menu, Menu>
        var wrappedMenu = menus.get(menu)
        if (wrappedMenu == null) {
            wrappedMenu = l.b0_2(secondary as Context, menu as l.m_2)
            menus.put(menu, wrappedMenu)
        }
        return callback.onCreateActionMode(wrapper, wrappedMenu)
    }

    fun pauseTimeout(callback: ka.f_2?) {
        synchronized(primary!!) {
            if (isCurrent(callback)) {
                val current = state as ka.m_2
                if (!current.c) {
                    current.c = true
                    (secondary as Handler).removeCallbacksAndMessages(current)
                }
            }
        }
    }

    fun checkArchiveConnection() {
        val current = state as StreamSessionState
        val fragment = secondary as CameraArchiveFragment
        val archiveShown = fragment.isArchiveShown()
        val playing = fragment.playerState().isPlaying
        val playerSession = fragment.playerState().session
        val reconnecting = if (playerSession != null) playerSession.connection.isReconnecting() else false
        if (current.peerConnected && !current.restarting && playing && archiveShown && !reconnecting) {
            val logger = hr.d_2.a
            val controller = fragment.cameraController
            logger.g("archive peer disconnected, restart SDP cursor=%s", (controller.stream as ArchiveStream).cursor)
            fragment.stopArchive()
            val toggled = !(state as StreamSessionState).restartToggle
            fragment.cameraController.restart()
            state = (state as StreamSessionState).copy(restarting = true, restartToggle = toggled)
        }
    }

    fun refreshTokens(source: String?): TokenResult {
        val networkFailure = RefreshFailed
        val rejected = RefreshRejected
        val holder = primary as a2.t_2
        var refreshToken = SessionStore.current.refreshToken()
        if (refreshToken == null) {
            refreshToken = ""
        }
        val length = refreshToken.length
        var result: TokenResult = LoggedOut
        val unavailable = TokenUnavailable
        if (length == 0) {
            if ((holder.b as KeepSessionFlag).invoke()) {
                return unavailable
            }
            return result
        }
        val endpoints = secondary as ApiEndpoints
        val outcome: Any = try {
            val request = ApiClients.create(endpoints.baseUrl.invoke(), false).refresh(refreshToken)
            val observer = hf.d_2(1)
            request.d(observer)
            val entity = observer.a() as AuthUserEntity
            RefreshedTokens(entity.accessToken ?: "", entity.refreshToken ?: "")
        } catch (e: Throwable) {
            // Walk the cause chain looking for a rejected refresh token.
            var cause: Throwable? = e
            var found: Any = networkFailure
            while (cause != null) {
                if (cause is UnauthorizedException) {
                    found = rejected
                    break
                }
                val next = cause.cause
                cause = if (next !== cause) next else null
            }
            found
        }
        if (outcome is RefreshedTokens) {
            val accessToken = outcome.accessToken
            val newRefreshToken = outcome.refreshToken
            SessionStore.current.saveTokens(accessToken, newRefreshToken, false)
            result = ValidToken(accessToken, JwtExpiry.expiryOf(accessToken))
        } else if (outcome == rejected) {
            SessionStore.current.clearTokens(false)
        } else {
            if (outcome != networkFailure) {
                throw NoWhenBranchMatchedException()
            }
            result = unavailable
        }
        return result
    }

    fun resetState() {
        state = StreamSessionState()
    }

    fun restoreTimeout(callback: ka.f_2?) {
        synchronized(primary!!) {
            if (isCurrent(callback)) {
                val current = state as ka.m_2
                if (current.c) {
                    current.c = false
                    scheduleTimeout(current)
                }
            }
        }
    }

    companion object {
        @JvmField
        var instance: ViewStateHolder? = null

        @JvmStatic
        fun bindVoicePhrases(view: View): ViewStateHolder {
            var id = R.id.buySpeaker
            val buySpeaker = ViewBindings.findChildViewById<CyberixButton>(view, R.id.buySpeaker)
            if (buySpeaker != null) {
                id = R.id.phrasesList
                val phrasesList = ViewBindings.findChildViewById<VoicePhrasesListView>(view, R.id.phrasesList)
                if (phrasesList != null) {
                    id = R.id.title
                    val title = ViewBindings.findChildViewById<TextView>(view, R.id.title)
                    if (title != null) {
                        return ViewStateHolder(view as LinearLayout, buySpeaker, phrasesList, title, 1)
                    }
                }
            }
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        @JvmStatic
        fun bindDeleteHeader(view: View): ViewStateHolder {
            var id = R.id.backButton
            val backButton = ViewBindings.findChildViewById<CyberixIconButton>(view, R.id.backButton)
            if (backButton != null) {
                id = R.id.deleteButton
                val deleteButton = ViewBindings.findChildViewById<CyberixIconButton>(view, R.id.deleteButton)
                if (deleteButton != null) {
                    id = R.id.fragmentTitle
                    val fragmentTitle = ViewBindings.findChildViewById<TextView>(view, R.id.fragmentTitle)
                    if (fragmentTitle != null) {
                        return ViewStateHolder(view as ConstraintLayout, backButton, deleteButton, fragmentTitle, 12)
                    }
                }
            }
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        @JvmStatic
        fun bindAddManuallyOptions(view: View): ViewStateHolder {
            var id = R.id.addManually
            val addManually = ViewBindings.findChildViewById<CyberixButton>(view, R.id.addManually)
            if (addManually != null) {
                id = R.id.goToSettings
                val goToSettings = ViewBindings.findChildViewById<CyberixButtonPlain>(view, R.id.goToSettings)
                if (goToSettings != null) {
                    id = R.id.help
                    val help = ViewBindings.findChildViewById<CyberixButton>(view, R.id.help)
                    if (help != null) {
                        return ViewStateHolder(view as LinearLayout, addManually, goToSettings, help, 15)
                    }
                }
            }
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        @JvmStatic
        fun getInstance(): ViewStateHolder {
            if (instance == null) {
                instance = ViewStateHolder(23)
            }
            return instance!!
        }
    }
}
