/*
 * Combines several unrelated jobs in one holder class whose constructor sets a numeric kind and
 * fills two untyped slots, items and routerInfo. Each method casts those slots back to what its
 * role needs. One role keeps a router DeviceInfo and a listener list: discoverRouter either reuses
 * the cached status or starts an SSDP search, and updateRouter pushes the result to every
 * listener. Other roles walk a command tree in evaluate, cache flag lookups from a
 * ContentResolver, bind views and react to setup, picker and script callbacks. A method called on
 * a holder built for another role fails with ClassCastException, so the constructor used fixes
 * which methods are valid. The library roles that the shrinker merged in here (ZXing's alignment
 * pattern finder, media3's audio offload support, the cloud-messaging RPC continuation, Retrofit's
 * executor callback hand-off) are left to those libraries.
 */
package app.router

import adapters.AdapterStateListener
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import clipboard.CopyClickListener
import com.google.android.gms.internal.measurement.LoopVariableScope
import com.google.android.gms.internal.measurement.LoopScopeFactory
import com.google.android.gms.internal.measurement.GservicesFlagCache
import com.google.android.gms.internal.measurement.GservicesFlagObserver
import com.google.android.gms.internal.measurement.CommandGroup
import com.google.android.gms.internal.measurement.v4_2
import com.google.android.gms.internal.measurement.zzaf
import com.google.android.gms.internal.measurement.zzag
import com.google.android.gms.internal.measurement.zzai
import com.google.android.gms.internal.measurement.zzaj
import com.google.android.gms.internal.measurement.zzak
import com.google.android.gms.internal.measurement.zzal
import com.google.android.gms.internal.measurement.zzap
import com.google.android.gms.internal.measurement.zzaq
import com.google.android.gms.internal.measurement.zzar
import com.google.android.gms.internal.measurement.zzas
import com.google.android.gms.internal.measurement.zzat
import com.google.android.gms.internal.measurement.zzax
import com.google.android.gms.internal.measurement.zzbv
import com.google.android.gms.internal.measurement.zzg
import com.google.android.gms.internal.measurement.zzh
import com.google.android.gms.internal.measurement.zzhq
import com.google.android.gms.internal.measurement.zzhv
import com.google.android.gms.internal.measurement.zzhw
import com.google.android.gms.internal.measurement.zzhx
import java.util.concurrent.atomic.AtomicBoolean
import org.cyberix.android.app.smart_home.ui.activity.devices.RefreshCallback
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.EndSetupFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.DevicePropertyCallback
import org.cyberix.android.app.smart_home.ui.activity.scripts.HouseContext
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptItemListener
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptPhrase
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.CameraPatrolTypeStepFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ListStepFragmentRelaySelect
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptStepScreen
import org.cyberix.android.app.smart_home.ui.view.LedColorModesView
import org.cyberix.android.app.smart_home.ui.view.SlideRevealLayout
import org.cyberix.android.app.smart_home.ui.view.`WiFiDeviceAdapter$EAdapterState` as EAdapterState
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CustomViewPager
import org.cyberix.android.core.ui.ShadowLayout
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixTabLayout
import org.cyberix.android.iotapi.entity.camera.ECameraAbility
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceInfo
import org.cyberix.android.iotapi.entity.device.DeviceProperty
import org.cyberix.android.iotapi.entity.device.DeviceStatus
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import app.rx.ConsumerAdapter
import app.ssdp2.SsdpDiscovery
import android.net.Uri
import app.auth.password.StringPairListener
import app.session.DiscoveryListener
import app.ui.listitem.ListItemIcons

/**
 * Multi-purpose holder whose role is selected by [kind]; [items] and [routerInfo]
 * carry the role-specific state.
 */
class RouterDiscoveryHandler : ViewBinding, ScriptItemListener, DevicePropertyCallback, LoopScopeFactory,
    StringPairListener {

    /**
     * Holds the process-wide router holder plus factories and helpers that need no instance.
     */
    companion object {
        /**
         * Set lazily by getInstance, but also public and mutable, so any code can replace or clear
         * it and the next getInstance call builds a fresh kind-0 holder.
         */
        @JvmField
        var instance: RouterDiscoveryHandler? = null

        /**
         * Binds a kind-11 holder to an existing view tree. f_2.B is asked for R.id.intervalItem,
         * and a null result is treated as a missing required view.
         */
        @JvmStatic
        fun bind(rootView: View): RouterDiscoveryHandler {
            val intervalItem = ViewBindings.findChildViewById<View>(rootView, R.id.intervalItem) as CyberixListItem?
            if (intervalItem == null) {
                // getResourceName yields the full package:type/entry name, so the exception
                // message identifies exactly which layout id was absent.
                val name = rootView.resources.getResourceName(R.id.intervalItem)
                val nle = NullPointerException("Missing required view with ID: " + name)
                throw nle
            }
            // Uses the (first, kind, second) constructor, so items becomes the root
            // SlideRevealLayout that getRoot returns for kind 11, and routerInfo becomes the list
            // item.
            return RouterDiscoveryHandler(rootView as SlideRevealLayout, 11, intervalItem)
        }

        /**
         * Produces a one-line log form of a DeviceInfo. A null model, ssid or serial is printed as
         * empty, so a router with only a status shows as "model=, mac=..., ssid=, serial=,
         * status=...".
         */
        @JvmStatic
        fun describe(routerInfo: DeviceInfo?): String {
            // Returning the literal text "null" lets log calls pass a missing router without a
            // separate null check.
            if (routerInfo == null) {
                return "null"
            }

            // Mac and status are appended exactly as their getters return them. Only the three
            // nullable text fields get the empty-string default.
            val model = routerInfo.model ?: ""
            val macAddress = routerInfo.getMac()
            val ssid = routerInfo.ssid ?: ""
            val serialNumber = routerInfo.serial ?: ""
            val status = routerInfo.getStatus()

            val builder = StringBuilder("model=").append(model).append(", mac=").append(macAddress).append(", ssid=")
            builder.append(ssid).append(", serial=").append(serialNumber).append(", status=")
            return builder.append(status).toString()
        }

        /**
         * Lazily creates the shared holder with kind 0. That constructor gives it an empty
         * listener list and a fresh DeviceInfo, which discoverRouter and updateRouter need.
         */
        @JvmStatic
        fun getInstance(): RouterDiscoveryHandler {
            // Locking on the class object makes two first callers on different threads share one
            // instance instead of each creating one.
            synchronized(RouterDiscoveryHandler::class.java) {
                if (instance == null) {
                    instance = RouterDiscoveryHandler(0)
                }
                return instance!!
            }
        }

        /**
         * Inflates the status tooltip layout with no parent and attachToRoot false, so the caller
         * must attach the returned root itself.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): RouterDiscoveryHandler {
            val root = inflater.inflate(
                R.layout.tooltip_status_layout,
                null,
                false
            )

            // shadowContainerView is only checked for presence and is not stored. The holder keeps
            // the root and the status text alone.
            val shadowContainerView: ShadowLayout? = ViewBindings.findChildViewById<View>(root, R.id.shadowContainerView) as ShadowLayout?
            if (shadowContainerView == null) {
                val missingId: String = root.resources.getResourceName(R.id.shadowContainerView)
                throw NullPointerException("Missing required view with ID: " + missingId)
            }

            val statusText: TextView? = ViewBindings.findChildViewById<View>(root, R.id.status_text) as TextView?
            if (statusText == null) {
                val missingId: String = root.resources.getResourceName(R.id.status_text)
                throw NullPointerException("Missing required view with ID: " + missingId)
            }

            // Kind 26 stores the root FrameLayout in items, which getRoot returns, and the status
            // TextView in routerInfo.
            return RouterDiscoveryHandler(root as FrameLayout, 26, statusText)
        }

        /**
         * Every router log line goes through here, so they all share the tag passed to o before
         * the message and arguments are handed to g.
         */
        @JvmStatic
        fun logRouter(message: String?, vararg objects: Any?) {
            val tree = timber.log.Timber.Forest
            tree.tag("RouterSsdpLog")
            tree.i(message, *objects)
        }
    }

    /**
     * Chosen at construction and never changed. getRoot switches on it, and every other method
     * relies on the constructor having filled items and routerInfo with the types it casts to.
     */
    @JvmField
    val kind: Int

    /**
     * Untyped first slot. Depending on the constructor it holds a listener list, a view, a handler
     * map, a matrix, a Context, a fragment, a Bundle or a color array.
     */
    @JvmField
    var items: Any? = null

    /**
     * Untyped second slot. It holds the router DeviceInfo, a fallback evaluator, a flag name, a
     * variable name, a cached Boolean or a position array, depending on the role.
     */
    @JvmField
    var routerInfo: Any? = null

    /** Note that the first object goes to [routerInfo] and the second one to [items]. */
    constructor(kind: Int, second: Any?, first: Any?, flag: Boolean) {
        this.kind = kind
        routerInfo = second
        items = first
    }

    /**
     * Leaves both slots null. Any method that casts them to a non-null type fails until they are
     * assigned.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Stores its arguments the other way round from the four-argument constructor: first goes to
     * items and second to routerInfo. FOR_OF_LET uses it with kind 21, putting the parent context
     * in items and the loop variable name in routerInfo, which is how c reads them.
     */
    constructor(first: Any?, kind: Int, second: Any?) {
        this.kind = kind
        items = first
        routerInfo = second
    }

    /**
     * Kind 13 keeps the root LinearLayout for getRoot and the color-modes view in routerInfo. The
     * TextView argument is not stored.
     */
    constructor(root: LinearLayout, view: TextView, colorModes: LedColorModesView) {
        kind = 13
        items = root
        routerInfo = colorModes
    }

    /**
     * Kind 1 starts with two empty lists. Every other kind passed here, including the kind 0 used
     * by getInstance, gets the listener list and an empty DeviceInfo that the router methods cast
     * to.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            // Kind 1 puts two lists in the slots, so calling the router methods on a kind-1 holder
            // fails on the DeviceInfo cast.
            1 -> {
                items = ArrayList<Any?>()
                routerInfo = ArrayList<Any?>()
            }

            else -> {
                items = ArrayList<DeviceStatusListener>()
                routerInfo = DeviceInfo()
            }
        }
    }

    /**
     * Copies two parallel lists into primitive arrays of the colors' length. Every element must be
     * an Int or a Float, and positions must be at least as long as colors, or the copy throws. For
     * example, colors [c1, c2] with positions [0.0, 1.0] give IntArray [c1, c2] and FloatArray
     * [0.0, 1.0].
     */
    constructor(colors: ArrayList<*>, positions: ArrayList<*>) {
        kind = 28
        val size = colors.size
        items = IntArray(size)
        routerInfo = FloatArray(size)
        // Both arrays are cast on each store because the slots are typed Any?, so items and
        // routerInfo must not be reassigned during the copy.
        for (index in 0 until size) {
            (items as IntArray)[index] = colors[index] as Int
            (routerInfo as FloatArray)[index] = positions[index] as Float
        }
    }

    /**
     * Two colors get stops at the ends, 0 and 1, matching what the list constructor would build
     * from [start, end] and [0, 1].
     */
    constructor(startColor: Int, endColor: Int) {
        kind = 28
        items = intArrayOf(startColor, endColor)
        routerInfo = floatArrayOf(0.0f, 1.0f)
    }

    /**
     * Three colors are spaced evenly, with the center color at 0.5.
     */
    constructor(startColor: Int, centerColor: Int, endColor: Int) {
        kind = 28
        items = intArrayOf(startColor, centerColor, endColor)
        routerInfo = floatArrayOf(0.0f, 0.5f, 1.0f)
    }

    /**
     * Locks the same monitor as removeRouterListener and the notify loop in updateRouter. A
     * listener already in the list, by equals, is not added again, so it is notified once per
     * update.
     */
    @Synchronized
    fun addRouterListener(listener: DeviceStatusListener) {
        with(items as ArrayList<DeviceStatusListener>) {
            if (!contains(listener)) {
                add(listener)
            }
            timber.log.Timber.d("addRouterListener, size %s", size)
        }
    }

    /**
     * removeIf drops every entry equal to the listener. Removing one that was never added only
     * logs the unchanged size.
     */
    @Synchronized
    fun removeRouterListener(listener: DeviceStatusListener) {
        with(items as ArrayList<DeviceStatusListener>) {
            removeIf { item -> item == listener }
            timber.log.Timber.d("removeRouterListener, size %s", size)
        }
    }

    /**
     * Decides whether the stored router already describes the target. Only when the stored mac and
     * ssid are both non-empty and both match the target, ignoring case, is the stored status
     * reused. For example, a stored ssid "Home" matches a target "home" with the same mac. A null
     * target or any mismatch gives INITIALIZING and starts a new search.
     */
    fun discoverRouter(target: DeviceInfo?) {
        val current = routerInfo as DeviceInfo
        // A null ssid counts as empty here, so a stored router without an ssid never reuses its
        // cached status.
        val status = if (target != null && !current.getMac().isEmpty() &&
            (current.ssid ?: "").isNotEmpty() &&
            current.getMac().equals(target.getMac(), ignoreCase = true) &&
            (current.ssid ?: "").equals(target.ssid ?: "", ignoreCase = true)) {
            current.getStatus()
        } else {
            DeviceStatus.INITIALIZING
        }

        logRouter(
            "Router SSDP discovery requested, status=%s, target=%s",
            status, describe(target)
        )
        // INITIALIZING starts an SSDP search for the standard UPnP InternetGatewayDevice type with
        // this holder as callback. The boolean result only decides which log line is written.
        if (status == DeviceStatus.INITIALIZING) {
            val started = SsdpDiscovery.getInstance().startDiscovery(
                "urn:schemas-upnp-org:device:InternetGatewayDevice:1",
                DiscoveryListener(0, this)
            )
            logRouter(
                if (started) "Router SSDP discovery started"
                else "Router SSDP discovery already started"
            )
        } else {
            logRouter("Router SSDP discovery uses cached status=%s", status)
        }
        // Runs on both branches, so listeners hear about the target and the chosen status even
        // when no new search is started.
        updateRouter(status, target)
    }

    /**
     * Forgets the last successful discovery: the stored router's status goes back to
     * INITIALIZING, so the next discoverRouter runs a full SSDP search instead of reusing it.
     */
    fun resetLastSuccessTime() {
        (routerInfo as DeviceInfo?)?.setStatus(DeviceStatus.INITIALIZING)
    }

    /**
     * Router role, the answer to discoverRouter's search: an InternetGatewayDevice answered on the
     * current network at [location], so that network's router is online, its web configuration at
     * the location's host (for example http://192.168.1.1:5000/rootDesc.xml gives
     * http://192.168.1.1). The search stops once the router is found.
     */
    override fun onPair(location: String, usn: String) {
        val uri = Uri.parse(location)
        logRouter("Router SSDP answer from %s", location)
        SsdpDiscovery.getInstance().stopDiscovery()
        (routerInfo as DeviceInfo).getSettings().setAddress(uri.scheme + "://" + uri.host)
        updateRouter(DeviceStatus.ONLINE, null)
    }

    /**
     * A non-null routerInfo replaces the stored router by reference, so later setStatus calls
     * change the caller's object. A null one keeps the previous router and only updates its
     * status.
     */
    fun updateRouter(status: DeviceStatus, routerInfo: DeviceInfo?) {
        routerInfo?.let {
            logRouter("Router info updated, router=%s", describe(routerInfo))
            this.routerInfo = it
        }

        logRouter(
            "Router status updated, status=%s, router=%s",
            status, describe(this.routerInfo as DeviceInfo?)
        )

        (this.routerInfo as DeviceInfo).setStatus(status)
        // Notifying under the same lock as add and remove keeps the list stable during the loop.
        // The monitor is reentrant, so a listener that removes itself on this thread does not
        // block.
        synchronized(this) {
            val listeners = items as ArrayList<DeviceStatusListener>
            // Walking from the last index down lets a listener remove itself inside
            // onRouterChanged without shifting the entries still to be visited.
            for (i in listeners.size - 1 downTo 0) {
                val current = this.routerInfo as DeviceInfo
                listeners[i].onStatusChanged(current.getStatus(), current)
            }
        }
    }

    /**
     * Walks one node of a command tree. A q_2 node is dispatched by its name, a, and argument
     * list, b. Any other value is returned unchanged as already evaluated. Child nodes are
     * evaluated through the RouterDiscoveryHandler held in context.d, not through this one, so the
     * context must carry a holder whose items is a handler map.
     */
    fun evaluate(context: zzh, subcommandOrValue: zzaq): zzaq {
        // The map is filled by registerHandlers, and routerInfo must hold the fallback CommandGroup used
        // for names that were never registered.
        val api = items as HashMap<String, CommandGroup>
        zzg.zza(context)

        when (subcommandOrValue) {
            is zzat -> {
                val subcommand = subcommandOrValue
                val subcommandValues = subcommand.zzb()
                val functionToApply = subcommand.zza()

                // The evaluator's b field picks a command group from 0 to 6 plus a catch-all.
                // Within a group, s0_2.d turns the name into a g0_2 constant. A name the group
                // does not handle calls command.c with the name and then throws
                // NullPointerException if that call returns.
                val command = if (api.containsKey(functionToApply)) {
                    api[functionToApply] as CommandGroup
                } else {
                    routerInfo as CommandGroup
                }

                when (command.b) {
                    0 -> when (zzg.zza(functionToApply)) {
                        // Bitwise operators convert each evaluated operand with s0_2.k and wrap
                        // the Int result back as a double in g_2. The left operand is always
                        // evaluated before the right.
                        zzbv.zze -> {
                            zzg.zza(zzbv.zze, 2, subcommandValues)
                            val left = context.zza(subcommandValues[0])
                            val leftValue = zzg.zzb(left.zze())
                            val right = context.zza(subcommandValues[1])

                            val result = (leftValue and zzg.zzb(right.zze())).toDouble()
                            return zzai(result)
                        }

                        // Masking the shift count with 0x1f keeps only its low five bits, so a
                        // shift by 33 acts like a shift by 1, and a negative count still gives a
                        // count in 0 to 31.
                        zzbv.zzf -> {
                            zzg.zza(zzbv.zzf, 2, subcommandValues)
                            val left = context.zza(subcommandValues[0])
                            val leftValue = zzg.zzb(left.zze())
                            val right = context.zza(subcommandValues[1])

                            val result = (leftValue shl (zzg.zzb(right.zze()) and 0x1f)).toDouble()
                            return zzai(result)
                        }

                        zzbv.zzg -> {
                            zzg.zza(zzbv.zzg, 1, subcommandValues)
                            val value = context.zza(subcommandValues[0])

                            val result = zzg.zzb(value.zze()).inv().toDouble()
                            return zzai(result)
                        }

                        zzbv.zzh -> {
                            zzg.zza(zzbv.zzh, 2, subcommandValues)
                            val left = context.zza(subcommandValues[0])
                            val leftValue = zzg.zzb(left.zze())
                            val right = context.zza(subcommandValues[1])

                            val result = (leftValue or zzg.zzb(right.zze())).toDouble()
                            return zzai(result)
                        }

                        zzbv.zzi -> {
                            zzg.zza(zzbv.zzi, 2, subcommandValues)
                            val left = context.zza(subcommandValues[0])
                            val leftValue = zzg.zzb(left.zze())
                            val right = context.zza(subcommandValues[1])

                            val result = (leftValue shr (zzg.zzb(right.zze()) and 0x1f)).toDouble()
                            return zzai(result)
                        }

                        // Unlike the signed shifts, the left value is widened to Long and masked
                        // to 32 bits before shifting, so the result is never negative.
                        zzbv.zzj -> {
                            zzg.zza(zzbv.zzj, 2, subcommandValues)
                            val left = context.zza(subcommandValues[0])
                            // Example: a left value of -1 becomes 4294967295 after the mask, and
                            // shifting it right by 0 yields 4294967295.0 rather than -1.0.
                            val leftValue = zzg.zzb(left.zze()).toLong() and 0xFFFFFFFFL
                            val right = context.zza(subcommandValues[1])

                            val result = (leftValue ushr (zzg.zzb(right.zze()) and 0x1f)).toDouble()
                            return zzai(result)
                        }

                        zzbv.zzk -> {
                            zzg.zza(zzbv.zzk, 2, subcommandValues)
                            val left = context.zza(subcommandValues[0])
                            val leftValue = zzg.zzb(left.zze())
                            val right = context.zza(subcommandValues[1])

                            val result = (leftValue xor zzg.zzb(right.zze())).toDouble()
                            return zzai(result)
                        }

                        else -> {
                            command.c(functionToApply)
                            throw NullPointerException()
                        }
                    }

                    // Comparisons evaluate both operands first, left then right, and return one of
                    // the shared values n_2.T or n_2.U, never a new wrapper.
                    1 -> {
                        zzg.zza(zzg.zza(functionToApply).name, 2, subcommandValues)
                        val left = context.zza(subcommandValues[0])
                        val right = context.zza(subcommandValues[1])

                        // Greater-than forms reuse the less-than helpers with swapped operands: a
                        // > b is computed as CommandGroup.lessThan(b, a), and a >= b as lessThanOrEqual(b, a).
                        // The not-equal forms simply negate CommandGroup.looselyEquals and s0_2.j.
                        val result: Boolean = when (zzg.zza(functionToApply)) {
                            zzbv.zzv -> CommandGroup.looselyEquals(
                                left,
                                right
                            )

                            zzbv.zzai -> CommandGroup.lessThan(right, left)
                            zzbv.zzaj -> CommandGroup.lessThanOrEqual(right, left)
                            zzbv.zzak -> zzg.zza(
                                left,
                                right
                            )

                            zzbv.zzal -> !zzg.zza(
                                left,
                                right
                            )

                            zzbv.zzan -> CommandGroup.lessThan(left, right)
                            zzbv.zzao -> CommandGroup.lessThanOrEqual(left, right)
                            zzbv.zzat -> !CommandGroup.looselyEquals(left, right)
                            else -> {
                                command.c(functionToApply)
                                throw NullPointerException()
                            }
                        }
                        return if (result) zzaq.zzh else zzaq.zzi
                    }

                    // Control-flow group. Most of these return special values, such as the h
                    // results tagged "return" or "break" and the shared n_2 values, which the loop
                    // and switch code below check for.
                    2 -> when (zzg.zza(functionToApply)) {
                        // Evaluates the receiver, the method name as a string and the argument
                        // list, in that order, then calls l on the receiver with the context and
                        // the list's w() result. Arguments that are not an e_2, or an empty name,
                        // throw IllegalArgumentException.
                        zzbv.zzc -> {
                            zzg.zza(zzbv.zzc, 3, subcommandValues)
                            val result = context.zza(subcommandValues[0])
                            val name = context.zza(subcommandValues[1]).zzf()

                            val args = context.zza(subcommandValues[2])

                            if (args !is zzaf) {
                                throw IllegalArgumentException(
                                    "Function arguments for Apply are not a list found " +
                                        args.javaClass.canonicalName
                                )
                            }

                            if (name.isEmpty()) {
                                throw IllegalArgumentException("Function name for apply is undefined")
                            }

                            return result.zza(name, context, args.zzi())
                        }

                        // The raw argument nodes are wrapped without being evaluated and run in a
                        // new child scope from context.E(), so variables declared inside the block
                        // do not leak into the caller's scope.
                        zzbv.zzl -> return context.zza().zza(zzaf(subcommandValues))
                        // BREAK and CONTINUE return the distinct shared values n_2.R and n_2.P.
                        zzbv.zzm -> {
                            zzg.zza(zzbv.zzm, 0, subcommandValues)
                            return zzaq.zzf
                        }

                        // CASE and DEFAULT run their first argument as a statement list when it
                        // evaluates to an e_2. With no arguments or a non-list value they return
                        // n_2.N.
                        zzbv.zzn, zzbv.zzs -> if (subcommandValues.isNotEmpty()) {
                            val statement = subcommandValues[0]
                            val statementResult = context.zza(statement)
                            if (statementResult is zzaf) {
                                return context.zza(statementResult)
                            }
                            return zzaq.zzc
                        } else {
                            return zzaq.zzc
                        }

                        zzbv.zzp -> {
                            zzg.zza(zzbv.zzm, 0, subcommandValues)
                            return zzaq.zze
                        }

                        // Both forms build a function value with CommandGroup.defineFunction. DEFINE_FUNCTION also
                        // stores it in the context under its name, or under "" when its a field is
                        // null. FN returns it without storing it.
                        zzbv.zzt -> {
                            zzg.zzb(zzbv.zzt, 2, subcommandValues)
                            val result = CommandGroup.defineFunction(context, subcommandValues)
                            if (result.zza() == null) {
                                context.zzc("", result)
                            } else {
                                context.zzc(result.zza(), result)
                            }

                            return result
                        }

                        zzbv.zzx -> return CommandGroup.defineFunction(context, subcommandValues)

                        // The condition and both branch arguments are all evaluated before a
                        // branch is chosen. The chosen branch must then be an e_2, and it is run
                        // by context.G in the current scope.
                        zzbv.zzam -> {
                            zzg.zzb(zzbv.zzam, 2, subcommandValues)
                            val condition = context.zza(subcommandValues[0])
                            val ifCase = context.zza(subcommandValues[1])

                            var elseCase: zzaq? = null
                            if (subcommandValues.size > 2) {
                                elseCase = context.zza(subcommandValues[2])
                            }

                            // A true condition runs the if-list. A false one runs the else-list
                            // when a third argument exists, and otherwise gives n_2.N.
                            val result = if (condition.zzd()) {
                                context.zza((ifCase as zzaf))
                            } else if (elseCase != null) {
                                context.zza((elseCase as zzaf))
                            } else {
                                zzaq.zzc
                            }
                            // Only an h result passes out of an IF, so a return or break inside a
                            // branch reaches the enclosing loop or function. Any other branch
                            // value becomes n_2.N.
                            return if (result is zzaj) result else zzaq.zzc
                        }

                        // QUOTE returns its argument nodes unevaluated as a list. IF, FOR_IN and
                        // the other loops run such lists later with context.G.
                        zzbv.zzay -> return zzaf(subcommandValues)
                        // A bare RETURN gives the shared n_2.S. A RETURN with a value wraps it as
                        // h("return", value), which loops, SWITCH and IF pass upward.
                        zzbv.zzbb -> {
                            if (subcommandValues.isEmpty()) {
                                return zzaq.zzg
                            }

                            zzg.zza(zzbv.zzbb, 1, subcommandValues)
                            val value = context.zza(subcommandValues[0])
                            return zzaj("return", value)
                        }

                        // Evaluates the subject, the case-value list and the statement list, and
                        // requires both lists to be e_2. Once a case value equals the subject,
                        // shouldRun stays true, so later cases' statements run too without being
                        // compared: this is fall-through.
                        zzbv.zzbe -> {
                            zzg.zza(zzbv.zzbe, 3, subcommandValues)
                            val output = context.zza(subcommandValues[0])
                            val switchCases = context.zza(subcommandValues[1])
                            val switchCaseStatements = context.zza(subcommandValues[2])

                            if (switchCases !is zzaf) {
                                throw IllegalArgumentException("Malformed SWITCH statement, cases are not a list")
                            }

                            if (switchCaseStatements !is zzaf) {
                                throw IllegalArgumentException("Malformed SWITCH statement, case statements are not a list")
                            }

                            // Example: cases [1, 2], statements [s1, s2, s3] and subject 2. Case 1
                            // is skipped, and s2 runs. If s2 gives no h result, s3 runs next as
                            // the trailing entry, because the lists have lengths 2 and 3.
                            var shouldRun = false
                            var index = 0

                            while (index < switchCases.zzb()) {
                                if (!(shouldRun || output == context.zza(switchCases.zza(index)))
                                ) {
                                    index += 1
                                    continue
                                }

                                shouldRun = true
                                val `val` = context.zza(switchCaseStatements.zza(index))
                                if (`val` !is zzaj) {
                                    index += 1
                                    continue
                                }

                                // The first statement that yields an h ends the switch. "break" is
                                // absorbed into n_2.N, and any other h, such as "return", is
                                // passed on.
                                if (`val`.zzb() == "break") {
                                    return zzaq.zzc
                                } else {
                                    return `val`
                                }
                            }

                            // A trailing statement without a matching case is the default branch.
                            if (switchCases.zzb() + 1 == switchCaseStatements.zzb()) {
                                // Runs only when no case statement produced an h. Of the trailing
                                // statement's results, only "return" and "continue" propagate. A
                                // "break" or a plain value ends as n_2.N.
                                val lastStatement = switchCaseStatements.zza(
                                    switchCases.zzb()
                                )
                                val evaluatedValue = context.zza(lastStatement)
                                if (evaluatedValue is zzaj &&
                                    (evaluatedValue.zzb() == "return" ||
                                            evaluatedValue.zzb() == "continue")
                                ) {
                                    return evaluatedValue
                                }
                            }

                            return zzaq.zzc
                        }

                        // Unlike IF, only the selected branch is evaluated, and its value is
                        // returned directly rather than filtered to h results.
                        zzbv.zzbf -> {
                            zzg.zza(zzbv.zzbf, 3, subcommandValues)

                            val check = context.zza(subcommandValues[0])

                            if (check.zzd()) {
                                return context.zza(subcommandValues[1])
                            } else {
                                return context.zza(subcommandValues[2])
                            }
                        }

                        else -> {
                            command.c(functionToApply)
                            throw NullPointerException()
                        }
                    }

                    // Logical group. AND and OR short-circuit and return the operand value itself
                    // rather than a boolean wrapper.
                    3 -> when (zzg.zza(functionToApply)) {
                        // If the left side's d() is false it is returned and the right side is
                        // never evaluated. Otherwise the right side's value is the result.
                        zzbv.zzb -> {
                            zzg.zza(zzbv.zzb, 2, subcommandValues)
                            var result = context.zza(subcommandValues[0])

                            if (!(result.zzd())) {
                                return result
                            }

                            result = context.zza(subcommandValues[1])
                            return result
                        }

                        // NOT is the only logical form that always produces a new boolean wrapper,
                        // f_2, built from the negated d() of its operand.
                        zzbv.zzas -> {
                            zzg.zza(zzbv.zzas, 1, subcommandValues)
                            val condition = context.zza(subcommandValues[0])

                            return zzag(!condition.zzd())
                        }

                        zzbv.zzav -> {
                            zzg.zza(zzbv.zzav, 2, subcommandValues)
                            var result = context.zza(subcommandValues[0])

                            if (result.zzd()) {
                                return result
                            }

                            result = context.zza(subcommandValues[1])
                            return result
                        }

                        else -> {
                            command.c(functionToApply)
                            throw NullPointerException()
                        }
                    }

                    // Loop group. Each loop first evaluates its body node once to obtain the
                    // statement list, then runs that list per iteration with G, acting on "break"
                    // and "return" h results.
                    4 -> {
                        var result: zzaq

                        when (zzg.zza(functionToApply)) {
                            // The variable-name argument must already be a p_2 node before
                            // evaluation. It is read with g() and is not evaluated.
                            zzbv.zzy -> {
                                zzg.zza(zzbv.zzy, 3, subcommandValues)
                                if (subcommandValues[0] !is zzas) {
                                    throw IllegalArgumentException("Variable name in FOR_IN must be a string")
                                }
                                val name = subcommandValues[0].zzf()
                                val varValue = context.zza(subcommandValues[1])
                                val command = subcommandValues[2]
                                val commandResult = context.zza(command)
                                // A null iterator from f() means zero iterations, and the loop
                                // still returns n_2.N.
                                val valuesIter = varValue.zzh()

                                if (valuesIter != null) {
                                    while (valuesIter.hasNext()) {
                                        val iterValue = valuesIter.next()
                                        // The loop variable is rebound in the enclosing context
                                        // each pass, so after the loop it keeps the last element.
                                        // FOR_IN_LET below gives each pass its own child scope
                                        // instead.
                                        context.zza(name, iterValue)
                                        val bodyValue = context.zza((commandResult as zzaf))
                                        if (bodyValue is zzaj) {
                                            if ("break" == bodyValue.zzb()) {
                                                return zzaq.zzc
                                            } else if ("return" == bodyValue.zzb()) {
                                                return bodyValue
                                            }
                                            // other control values are ignored in FOR_IN
                                        }
                                    }
                                }
                                result = zzaq.zzc
                            }

                            // The const and the for-of forms hand iteration to CommandGroup.runLoop or runForOf.
                            // They pass a LoopVariableScope built with flag 0 or 1, or a kind-21 holder, whose
                            // scopeFor method creates the per-element scope.
                            zzbv.zzz -> {
                                zzg.zza(zzbv.zzz, 3, subcommandValues)
                                if (subcommandValues[0] !is zzas) {
                                    throw IllegalArgumentException("Variable name in FOR_IN_CONST must be a string")
                                }
                                val name = subcommandValues[0].zzf()
                                val varValue = context.zza(subcommandValues[1])
                                val command = subcommandValues[2]
                                val commandResult = context.zza(command)
                                val ctx = LoopVariableScope(context, name, 0)
                                return CommandGroup.runLoop(ctx, varValue.zzh(), commandResult)
                            }

                            zzbv.zzaa -> {
                                zzg.zza(zzbv.zzaa, 3, subcommandValues)
                                if (subcommandValues[0] !is zzas) {
                                    throw IllegalArgumentException("Variable name in FOR_IN_LET must be a string")
                                }
                                val name = subcommandValues[0].zzf()
                                val varValue = context.zza(subcommandValues[1])
                                val command = subcommandValues[2]
                                val commandResult = context.zza(command)
                                val valuesIter = varValue.zzh()

                                if (valuesIter != null) {
                                    while (valuesIter.hasNext()) {
                                        val iterValue = valuesIter.next()

                                        // A new child scope per element keeps each iteration's
                                        // binding separate, so a function created in one pass sees
                                        // its own value rather than the last one.
                                        val iterationContext = context.zza()
                                        iterationContext.zza(name, iterValue)

                                        val bodyValue = iterationContext.zza((commandResult as zzaf))
                                        if (bodyValue is zzaj) {
                                            if ("break" == bodyValue.zzb()) {
                                                return zzaq.zzc
                                            } else if ("return" == bodyValue.zzb()) {
                                                return bodyValue
                                            }
                                            // other control values are ignored in FOR_IN_LET
                                        }
                                    }
                                }
                                result = zzaq.zzc
                            }

                            // Takes four nodes: the names of the initializer variables, the
                            // condition, the afterthought and the body. The first must evaluate to
                            // an e_2 of name values.
                            zzbv.zzab -> {
                                zzg.zza(zzbv.zzab, 4, subcommandValues)
                                val vars = context.zza(subcommandValues[0])
                                if (vars !is zzaf) {
                                    throw IllegalArgumentException("Initializer variables in FOR_LET must be an ArrayList")
                                }
                                val expressionVars = vars

                                val expression = subcommandValues[1]
                                val afterthought = subcommandValues[2]
                                val body = subcommandValues[3]
                                val bodyCommand = context.zza(body)

                                // Seeds a child scope with the current value of each initializer
                                // variable, copied by name from the enclosing context.
                                var lastIterateContext = context.zza()
                                var i = 0
                                while (i < expressionVars.zzb()) {
                                    val name = expressionVars.zza(i).zzf()
                                    lastIterateContext.zzc(name, context.zza(name))
                                    i++
                                }

                                // The condition is evaluated in the enclosing context before every
                                // pass, and the body list runs with context.G. "break" leaves the
                                // loop with n_2.N, and "return" is passed on.
                                while (context.zza(expression).zzd()
                                ) {
                                    val bodyValue = context.zza((bodyCommand as zzaf))
                                    if (bodyValue is zzaj) {
                                        if ("break" == bodyValue.zzb()) {
                                            break
                                        } else if ("return" == bodyValue.zzb()) {
                                            return bodyValue
                                        }
                                    }

                                    // Each iteration gets a fresh scope seeded with the previous values.
                                    val iterationContext = context.zza()
                                    i = 0
                                    while (i < expressionVars.zzb()) {
                                        val name = expressionVars.zza(i).zzf()
                                        iterationContext.zzc(name, lastIterateContext.zza(name))
                                        i++
                                    }

                                    // The afterthought runs in the fresh iteration scope that was
                                    // seeded from the previous one. That scope then becomes the
                                    // source for the next pass's copy.
                                    iterationContext.zza(afterthought)

                                    lastIterateContext = iterationContext
                                }

                                return zzaq.zzc
                            }

                            zzbv.zzac -> {
                                zzg.zza(zzbv.zzac, 3, subcommandValues)
                                if (subcommandValues[0] !is zzas) {
                                    throw IllegalArgumentException("Variable name in FOR_OF must be a string")
                                }
                                val name = subcommandValues[0].zzf()
                                val varValue = context.zza(subcommandValues[1])
                                val command = subcommandValues[2]
                                val commandResult = context.zza(command)
                                val ctx = LoopVariableScope(context, name, 1)
                                return CommandGroup.runForOf(ctx, varValue, commandResult)
                            }

                            zzbv.zzad -> {
                                zzg.zza(zzbv.zzad, 3, subcommandValues)
                                if (subcommandValues[0] !is zzas) {
                                    throw IllegalArgumentException("Variable name in FOR_OF_CONST must be a string")
                                }
                                val name = subcommandValues[0].zzf()
                                val varValue = context.zza(subcommandValues[1])
                                val command = subcommandValues[2]
                                val commandResult = context.zza(command)
                                val ctx = LoopVariableScope(context, name, 0)
                                return CommandGroup.runForOf(ctx, varValue, commandResult)
                            }

                            zzbv.zzae -> {
                                zzg.zza(zzbv.zzae, 3, subcommandValues)
                                if (subcommandValues[0] !is zzas) {
                                    throw IllegalArgumentException("Variable name in FOR_OF_LET must be a string")
                                }
                                val name = subcommandValues[0].zzf()
                                val varValue = context.zza(subcommandValues[1])
                                val command = subcommandValues[2]
                                val commandResult = context.zza(command)
                                // A kind-21 holder stores the parent context and the variable
                                // name, so its scopeFor method gives each element its own child scope.
                                val ctx = RouterDiscoveryHandler(context, 21, name)
                                return CommandGroup.runForOf(ctx, varValue, commandResult)
                            }

                            // WHILE takes four nodes in the order whilePre, expression, whilePost
                            // and body. When whilePost is true, the body runs once before any
                            // check. After that, each pass checks whilePre, runs the body, then
                            // runs expression through context.H.
                            zzbv.zzbj -> {
                                zzg.zza(zzbv.zzbj, 4, subcommandValues)
                                val whilePre = subcommandValues[0]
                                val expression = subcommandValues[1]
                                val whilePost = subcommandValues[2]
                                val body = subcommandValues[3]
                                val bodyResult = context.zza(body)
                                result = zzaq.zzc
                                if (context.zza(whilePost).zzd()
                                ) {
                                    result = context.zza((bodyResult as zzaf))
                                    if (result is zzaj) {
                                        if ("break" == result.zzb()) {
                                            return zzaq.zzc
                                        } else if ("return" == result.zzb()) {
                                            return result
                                        }
                                        // nothing to do with "continue"
                                    }
                                }

                                while (context.zza(whilePre).zzd()) {
                                    result = context.zza((bodyResult as zzaf))
                                    if (result is zzaj) {
                                        if ("break" == result.zzb()) {
                                            break
                                        } else if ("return" == result.zzb()) {
                                            return result
                                        }
                                        // nothing to do with "continue"
                                    }
                                    context.zza(expression)
                                }

                                return zzaq.zzc
                            }

                            else -> {
                                command.c(functionToApply)
                                throw NullPointerException()
                            }
                        }

                        return result
                    }

                    // Arithmetic group. Operands are evaluated left then right, and numbers are
                    // combined as doubles through k().
                    5 -> when (zzg.zza(functionToApply)) {
                        // When either side is an i or a p_2, the g() texts are joined into a new
                        // p_2 in left-right order. Otherwise the numeric sum of k() is wrapped in
                        // g_2.
                        zzbv.zza -> {
                            zzg.zza(zzbv.zza, 2, subcommandValues)
                            val left = context.zza(subcommandValues[0])

                            val right = context.zza(subcommandValues[1])

                            if (left is zzak ||
                                left is zzas ||
                                right is zzak ||
                                right is zzas
                            ) {
                                return zzas(
                                    left.zzf() + right.zzf()
                                )
                            }

                            return zzai(right.zze() + left.zze())
                        }

                        // Division and remainder use Kotlin Double rules, so a zero divisor yields
                        // Infinity or NaN instead of an exception. For example, 1/0 gives Infinity
                        // and 5 % 0 gives NaN.
                        zzbv.zzu -> {
                            zzg.zza(zzbv.zzu, 2, subcommandValues)
                            val left = context.zza(subcommandValues[0])

                            val right = context.zza(subcommandValues[1])

                            return zzai(left.zze() / right.zze())
                        }

                        zzbv.zzap -> {
                            zzg.zza(zzbv.zzap, 2, subcommandValues)
                            val left = context.zza(subcommandValues[0])

                            val right = context.zza(subcommandValues[1])

                            return zzai(left.zze() % right.zze())
                        }

                        zzbv.zzaq -> {
                            zzg.zza(zzbv.zzaq, 2, subcommandValues)
                            val left = context.zza(subcommandValues[0])

                            val right = context.zza(subcommandValues[1])

                            return zzai(left.zze() * right.zze())
                        }

                        zzbv.zzar -> {
                            zzg.zza(zzbv.zzar, 1, subcommandValues)
                            val right = context.zza(subcommandValues[0])

                            return zzai(right.zze() * -1.0)
                        }

                        // The post forms evaluate the first node to capture the old value, then
                        // run the second node, which carries the update, through context.H. The
                        // old value is returned.
                        zzbv.zzaw, zzbv.zzax -> {
                            zzg.zza(functionToApply, 2, subcommandValues)
                            val postExpr = context.zza(subcommandValues[0])
                            context.zza(subcommandValues[1])
                            return postExpr
                        }

                        // The pre forms only evaluate their single node, so that node must itself
                        // perform the update and yield the new value.
                        zzbv.zzaz, zzbv.zzba -> {
                            zzg.zza(functionToApply, 1, subcommandValues)
                            return context.zza(subcommandValues[0])
                        }

                        // Subtraction is computed as left plus right times -1.0. For example, 5 -
                        // 3 becomes 5 + (-3) = 2.
                        zzbv.zzbd -> {
                            zzg.zza(zzbv.zzbd, 2, subcommandValues)
                            val left = context.zza(subcommandValues[0])

                            val right = context.zza(subcommandValues[1])

                            return zzai(
                                left.zze() + (right.zze() * -1.0)
                            )
                        }

                        else -> {
                            command.c(functionToApply)
                            throw NullPointerException()
                        }
                    }

                    // Group 6 treats the name as a user function stored in the context. The name
                    // must be non-empty and known to context.K, and its value must be a j_2, which
                    // is called with the raw, unevaluated argument nodes.
                    6 -> {
                        // ok, possibly a function call then
                        if (null == functionToApply || functionToApply.isEmpty() ||
                            !context.zzb(functionToApply)
                        ) {
                            throw IllegalArgumentException("Command not found: " + functionToApply)
                        }

                        val possibleFunction = context.zza(functionToApply)
                        if (possibleFunction is zzal) {
                            return possibleFunction.zza(context, subcommandValues)
                        } else {
                            throw IllegalArgumentException("Function " + functionToApply + " is not defined")
                        }
                    }

                    else -> when (zzg.zza(functionToApply)) {
                        // The name must evaluate to a p_2 and already exist according to
                        // context.K. That check runs before the value node is evaluated, so an
                        // undefined name causes no side effects from the right-hand side.
                        zzbv.zzd -> {
                            zzg.zza(zzbv.zzd, 2, subcommandValues)
                            val target = context.zza(subcommandValues[0])
                            if (target !is zzas) {
                                throw IllegalArgumentException(
                                    "Expected string for assign var. got " + target.javaClass.canonicalName
                                )
                            }
                            val variableName = target.zzf()
                            if (!context.zzb(variableName)) {
                                throw IllegalArgumentException("Attempting to assign undefined value " + variableName)
                            }
                            val value = context.zza(subcommandValues[1])
                            context.zzc(variableName, value)
                            return value
                        }

                        // Arguments come as name-value pairs, so an odd count throws. For example,
                        // four arguments define two constants, from indices 0 and 2.
                        zzbv.zzo -> {
                            zzg.zzb(zzbv.zzo, 2, subcommandValues)
                            if (subcommandValues.size % 2 != 0) {
                                throw IllegalArgumentException(
                                    "CONST requires an even number of arguments, found " + subcommandValues.size
                                )
                            }
                            var index = 0
                            while (index < subcommandValues.size - 1) {
                                val constName = context.zza(subcommandValues[index])
                                if (constName !is zzas) {
                                    throw IllegalArgumentException(
                                        "Expected string for const name. got " + constName.javaClass.canonicalName
                                    )
                                }
                                val name = constName.zzf()
                                // Each constant is bound with J and then marked true in the
                                // context's e map under its name.
                                context.zzb(name, context.zza(subcommandValues[index + 1]))
                                index += 2
                            }
                            return zzaq.zzc
                        }

                        // Elements are evaluated in order and stored by position. An element that
                        // evaluates to an h, such as a return, throws IllegalStateException.
                        zzbv.zzq -> {
                            if (subcommandValues.isEmpty()) {
                                return zzaf()
                            }
                            val array = zzaf()
                            var index = 0
                            for (element in subcommandValues) {
                                val value = context.zza(element)
                                if (value is zzaj) {
                                    throw IllegalStateException("Failed to evaluate array element")
                                }
                                array.zzb(index, value)
                                index++
                            }
                            return array
                        }

                        // Keys and values alternate, and keys are stored by their g() text. An odd
                        // argument count or an h key or value throws.
                        zzbv.zzr -> {
                            if (subcommandValues.isEmpty()) {
                                return zzap()
                            }
                            if (subcommandValues.size % 2 != 0) {
                                throw IllegalArgumentException(
                                    "CREATE_OBJECT requires an even number of arguments, found " + subcommandValues.size
                                )
                            }
                            val map = zzap()
                            var index = 0
                            while (index < subcommandValues.size - 1) {
                                val key = context.zza(subcommandValues[index])
                                val value = context.zza(subcommandValues[index + 1])
                                if (key is zzaj || value is zzaj) {
                                    throw IllegalStateException("Failed to evaluate map entry")
                                }
                                map.zza(key.zzf(), value)
                                index += 2
                            }
                            return map
                        }

                        // At least one expression is expected. All are evaluated in order and the
                        // last value is returned, and an h at any position throws.
                        zzbv.zzw -> {
                            zzg.zzb(zzbv.zzw, 1, subcommandValues)
                            var result = zzaq.zzc
                            for (index in 0 until subcommandValues.size) {
                                result = context.zza(subcommandValues[index])
                                if (result is zzaj) {
                                    throw IllegalStateException("ControlValue cannot be in an expression list")
                                }
                            }
                            return result
                        }

                        zzbv.zzaf -> {
                            zzg.zza(zzbv.zzaf, 1, subcommandValues)
                            val variable = context.zza(subcommandValues[0])
                            if (variable !is zzas) {
                                throw IllegalArgumentException(
                                    "Expected string for get var. got " + variable.javaClass.canonicalName
                                )
                            }
                            return context.zza(variable.zzf())
                        }

                        // Index and property reads share one path. An e_2 with a numeric key gives
                        // the element at k() truncated to Int, so 1.9 reads index 1. An i target
                        // uses b with the key's text.
                        zzbv.zzag, zzbv.zzah -> {
                            zzg.zza(zzbv.zzah, 2, subcommandValues)
                            val target = context.zza(subcommandValues[0])
                            val key = context.zza(subcommandValues[1])
                            // Every target or key the checks below do not match falls through to
                            // n_2.N rather than throwing.
                            if (target is zzaf && zzg.zzb(key)) {
                                return target.zza(key.zze().toInt())
                            }
                            if (target is zzak) {
                                return target.zza(key.zzf())
                            }
                            if (target is zzas) {
                                if ("length" == key.zzf()) {
                                    return zzai(
                                        target.zzf().length.toDouble()
                                    )
                                }
                                // A string with key "length" gives its length as a number. A
                                // numeric key below the length gives a one-character p_2.
                                if (zzg.zzb(key) && key.zze() < target.zzf().length) {
                                    return zzas(target.zzf()[key.zze().toInt()].toString())
                                }
                            }
                            return zzaq.zzc
                        }

                        zzbv.zzau -> {
                            zzg.zza(zzbv.zzau, 0, subcommandValues)
                            return zzaq.zzd
                        }

                        // Setting a property on n_2.N or n_2.O throws. An e_2 with a g_2 key
                        // stores at the truncated index, and an i target stores under the key's
                        // text. Any other target is left unchanged, but the value is still
                        // returned.
                        zzbv.zzbc -> {
                            zzg.zza(zzbv.zzbc, 3, subcommandValues)
                            val target = context.zza(subcommandValues[0])
                            val key = context.zza(subcommandValues[1])
                            val value = context.zza(subcommandValues[2])
                            if (target === zzaq.zzc || target === zzaq.zzd) {
                                throw IllegalStateException("Can't set property " + key.zzf() + " of " + target.zzf())
                            }
                            if (target is zzaf && key is zzai) {
                                target.zzb(key.zze().toInt(), value)
                                return value
                            }
                            if (target is zzak) {
                                target.zza(key.zzf(), value)
                            }
                            return value
                        }

                        // Maps the value's class to a type name. A t_2 gives "undefined", and any
                        // other value that is not a boolean, number, string or function wrapper
                        // gives "object". A q_2 or h value cannot be typed and throws.
                        zzbv.zzbg -> {
                            zzg.zza(zzbv.zzbg, 1, subcommandValues)
                            val value = context.zza(subcommandValues[0])
                            val type: String
                            if (value is zzax) {
                                type = "undefined"
                            } else if (value is zzag) {
                                type = "boolean"
                            } else if (value is zzai) {
                                type = "number"
                            } else if (value is zzas) {
                                type = "string"
                            } else if (value is zzar) {
                                type = "function"
                            } else {
                                if (value is zzat || value is zzaj) {
                                    throw IllegalArgumentException(
                                        String.format("Unsupported value type %s in typeof", value)
                                    )
                                }
                                type = "object"
                            }
                            return zzas(type)
                        }

                        zzbv.zzbh -> {
                            zzg.zza(zzbv.zzbh, 0, subcommandValues)
                            return zzaq.zzc
                        }

                        // Each argument must evaluate to a p_2 name, and that name is bound to
                        // n_2.N in the current context.
                        zzbv.zzbi -> {
                            zzg.zzb(zzbv.zzbi, 1, subcommandValues)
                            for (element in subcommandValues) {
                                val variable = context.zza(element)
                                if (variable !is zzas) {
                                    throw IllegalArgumentException(
                                        "Expected string for var name. got " + variable.javaClass.canonicalName
                                    )
                                }
                                context.zza(variable.zzf(), zzaq.zzc)
                            }
                            return zzaq.zzc
                        }

                        else -> {
                            command.c(functionToApply)
                            throw NullPointerException()
                        }
                    }
                }
            }

            else -> {}
        }

        // A value that is not a q_2 command evaluates to itself, which ends the recursion at the
        // tree's leaves.
        return subcommandOrValue
    }

    /**
     * Looks up one flag, named by routerInfo, through the ContentResolver of the Context in
     * v4_2.b. All cache state lives in GservicesFlagCache.instance and is read and written only under
     * its lock.
     */
    fun getFlagValue(): Any? {
        val simpleConfigHandler = items as v4_2

        val flagName = routerInfo as String

        val cr = (simpleConfigHandler.b as Context).contentResolver

        // A null ContentResolver throws before any cache is created.
        val gservicesDelegateSupplier = GservicesFlagCache.instance
        if (cr == null) {
            throw IllegalStateException("ContentResolver needed with GservicesDelegateSupplier.init()")
        }

        // Identity of the cache generation; a stale lookup must not overwrite a reset cache.
        val cacheVersion: Any?

        synchronized(gservicesDelegateSupplier) {
            // The first call creates the cache map and a version token, then registers GservicesFlagObserver as a
            // content observer on zzhq.zza, including descendants. Afterwards, when flag b is found
            // set, the five maps are cleared, a new token is made and a is reset so the bulk load
            // can run again.
            if (gservicesDelegateSupplier.c == null) {
                (gservicesDelegateSupplier.b as AtomicBoolean).set(false)
                gservicesDelegateSupplier.c = HashMap<String, String?>(16, 1.0f)
                gservicesDelegateSupplier.h = Any()
                cr.registerContentObserver(
                    zzhq.zza,
                    true,
                    GservicesFlagObserver(0, gservicesDelegateSupplier)
                )
            } else if ((gservicesDelegateSupplier.b as AtomicBoolean).getAndSet(false)) {
                (gservicesDelegateSupplier.c as HashMap<*, *>).clear()
                (gservicesDelegateSupplier.d as HashMap<*, *>).clear()
                (gservicesDelegateSupplier.e as HashMap<*, *>).clear()
                (gservicesDelegateSupplier.f as HashMap<*, *>).clear()
                (gservicesDelegateSupplier.g as HashMap<*, *>).clear()
                gservicesDelegateSupplier.h = Any()
                gservicesDelegateSupplier.a = false
            }
            // The token is captured under the lock so that a single lookup running outside the
            // lock can later tell whether a reset happened meanwhile.
            cacheVersion = gservicesDelegateSupplier.h
            val cache = gservicesDelegateSupplier.c as HashMap<String, String?>
            // A cached null counts as a hit too, so a flag known to be absent is not queried again
            // until a reset.
            if (cache.containsKey(flagName)) {
                return cache[flagName]
            }
            // A name starting with any prefix in i is answered only from the bulk-loaded map,
            // never by a single lookup. A miss there returns null.
            for (prefix in gservicesDelegateSupplier.i as Array<String>) {
                if (flagName.startsWith(prefix)) {
                    if (!gservicesDelegateSupplier.a) {
                        val prefixes = gservicesDelegateSupplier.i as Array<String>
                        // A zzhx failure leaves the map null and a false, so the bulk load is
                        // tried again on the next call for a prefixed name.
                        val map = try {
                            zzhw().zza(cr, prefixes, zzhv { size -> HashMap<String, String>(size, 1.0f) }) as HashMap<String, String?>
                        } catch (q4Var: zzhx) {
                            null
                        }
                        // Keys already present in maps d, e, f or g are removed from the loaded
                        // entries before they are merged into c.
                        if (map != null) {
                            if (!map.isEmpty()) {
                                val keySet = map.keys
                                keySet.removeAll((gservicesDelegateSupplier.d as HashMap<String, *>).keys)
                                keySet.removeAll((gservicesDelegateSupplier.e as HashMap<String, *>).keys)
                                keySet.removeAll((gservicesDelegateSupplier.f as HashMap<String, *>).keys)
                                keySet.removeAll((gservicesDelegateSupplier.g as HashMap<String, *>).keys)
                            }
                            if (!map.isEmpty()) {
                                if ((gservicesDelegateSupplier.c as HashMap<*, *>).isEmpty()) {
                                    gservicesDelegateSupplier.c = map
                                } else {
                                    (gservicesDelegateSupplier.c as HashMap<String, String?>).putAll(map)
                                }
                            }
                            // Set even when the loaded map was empty, so one successful bulk load
                            // per cache generation is enough.
                            gservicesDelegateSupplier.a = true
                        }
                        val refreshed = gservicesDelegateSupplier.c as HashMap<String, String?>
                        if (refreshed.containsKey(flagName)) {
                            return refreshed[flagName]
                        }
                    }
                    return null
                }
            }
        }

        // Names outside every prefix are fetched singly with zzhw.zza outside the lock. A zzhx
        // failure returns null and caches nothing.
        var value: String?
        try {
            value = zzhw().zza(cr, flagName)
        } catch (e2: zzhx) {
            return null
        }
        if (value != null && value.equals(null)) {
            value = null
        }

        // The result is stored only if the token is still the same object. A lookup that raced
        // with a reset then cannot write an old value into the new cache.
        synchronized(gservicesDelegateSupplier) {
            if (cacheVersion === gservicesDelegateSupplier.h) {
                (gservicesDelegateSupplier.c as HashMap<String, String?>)[flagName] = value
            }
        }
        return value
    }

    /**
     * Registers the given evaluator under each command name it handles.
     */
    fun registerHandlers(functionEvaluator: CommandGroup) {
        // Each key of the evaluator's a collection is stored by its toString form. A later
        // registration for the same name replaces the earlier evaluator, and evaluate sends any
        // name missing here to routerInfo.
        val api = items as HashMap<String, CommandGroup>
        val keys = functionEvaluator.a
        for (key in keys) {
            val name = key.toString()
            api.put(name, functionEvaluator)
        }
    }

    /**
     * Kind-21 role: creates a child scope of the stored parent context with E, binds the stored
     * variable name to the given value and returns that scope. Every call gets a separate scope.
     */
    override fun scopeFor(value: zzaq): zzh {
        val parentContext = items as zzh
        val ctx = parentContext.zza()
        val variableName = routerInfo as String?
        ctx.zza(variableName, value)
        return ctx
    }

    /**
     * Only the "STATE" phrase acts. It writes the patrol on/off ability name into the shared
     * Bundle in items, which is then passed to the camera patrol state step.
     */
    override fun onItemSelected(item: ScriptPhrase) {
        val bundle = items as Bundle
        if ("STATE" == item.label) {
            bundle.putString(
                "KEY_ABILITY",
                ECameraAbility.CHANGE_PATROL_ON_OFF.name
            )
            (routerInfo as CameraPatrolTypeStepFragment).navigateToStep(
                ScriptStepScreen.CAMERA_PATROL_STATE,
                bundle
            )
        }
    }

    /**
     * View-binding role: returns items cast to the root type of the given kind. Any kind not
     * listed falls to CustomViewPager, so this must only be called on holders built around a view.
     */
    override fun getRoot(): View {
        when (kind) {
            6 -> {
                return items as LinearLayout
            }
            7, 8 -> {
                return items as FrameLayout
            }
            9 -> {
                return items as CyberixTabLayout
            }
            10 -> {
                return items as ConstraintLayout
            }
            11 -> {
                return items as SlideRevealLayout
            }
            12 -> {
                return items as ShadowLayout
            }
            13 -> {
                return items as LinearLayout
            }
            5 -> {
                return items as NestedScrollView
            }
            4 -> {
                return items as LinearLayout
            }
            2 -> {
                return items as LinearLayout
            }
            3 -> {
                return items as LinearLayout
            }
            26 -> {
                return items as FrameLayout
            }

            else -> {
                return items as CustomViewPager
            }
        }
    }

    /**
     * Relay role: routerInfo is the step fragment and items the Device. onPropertyChanged forwards
     * to the same handler, so selecting and toggling act alike.
     */
    override fun onPropertySelected(property: DeviceProperty) {
        ListStepFragmentRelaySelect.onRelayConditionClicked(
            routerInfo as ListStepFragmentRelaySelect,
            items as Device,
            property
        )
    }

    override fun onPropertyChanged(property: DeviceProperty) {
        ListStepFragmentRelaySelect.onRelayConditionClicked(
            routerInfo as ListStepFragmentRelaySelect,
            items as Device,
            property
        )
    }

    /**
     * Shows the value as the item's hint in the brand color and adds a copy icon. Clicking the
     * item runs CopyClickListener with this holder and the value.
     */
    fun showCopyableValue(value: String, item: CyberixListItem) {
        item.setHint(value)
        item.setHintColor(R.color.border_brand)
        ListItemIcons.setEndIcon(item, R.drawable.ic_copy_layers_duplicate)
        ListItemIcons.setEndIconTint(item, R.color.icon_secondary)
        item.setOnClickListener(CopyClickListener(this, value, 0))
    }

}
