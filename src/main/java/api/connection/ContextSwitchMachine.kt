/*
 * Runs the context switch as a pure state machine: reduce takes one event, updates the private
 * fields and state, and returns the Effect values the caller must run, in list order, without
 * running any itself. A switch always starts with Start, which resets every field. A
 * cold start resolves the house first, a tunnel recovery goes straight to waking the tunnel, and
 * other triggers start resolving the target. Each of these paths ends in SWITCHING_CONTEXT (LAN
 * URL or tunnel remote URL) and then SWITCHED, or in FAILED. Events are taken one at a time, and
 * an event that does not fit the current state returns an empty list.
 */
package api.connection

internal class ContextSwitchMachine {
    /**
     * Only reduce and its private helpers change this. Callers can read it but not set it.
     */
    var state = CoordinatorState.IDLE
        private set

    private var mode: ConnectTrigger? = null
    private var target: SwitchTarget? = null
    private var discoveryRequested = false
    private var lanEnabled = false
    private var targetOnly = false
    private var targetUsn: String? = null
    /**
     * Set to TUNNEL on every reset and flipped to LAN only on LAN paths. LocalCenterResolved
     * dereferences it with !!, which relies on the reset.
     */
    private var connectPath: Transport? = null
    private var discovery: ResolvedSwitchTarget? = null
    private var lanHost: String? = null
    private var localCenter: LocalCenterInfo? = null
    private var contextId: String? = null
    /**
     * Holds the last tunnel signal, whatever the state, so a later tunnelWake can reconnect at
     * once if that signal already shows the tunnel up for the same house.
     */
    private var tunnelStatus: TunnelSignalReceived? = null
    /**
     * True while a StartDiscovery is outstanding. Paths that clear it during failure or
     * local-center resolution add one TimerPreset.EXTENDED, so that effect is emitted at most once
     * per discovery.
     */
    private var discoveryPending = false
    /**
     * Set only when an IdleEvent falls back to the resolved LAN URL. It allows one retry through
     * the tunnel phase if that apply fails.
     */
    private var contextPending = false

    /** Advances the state machine for [event] and returns the effects to run. */
    fun reduce(event: SessionEvent): List<Effect> =
        when (event) {
            is Start -> {
                // A new switch is accepted only from a resting state. A request made while a
                // switch is in progress is dropped.
                if (state == CoordinatorState.IDLE || state == CoordinatorState.SWITCHED || state == CoordinatorState.FAILED) {
                    // Every field is cleared before the event's values are copied in, so nothing
                    // from an earlier switch leaks into this one.
                    mode = null
                    target = null
                    discoveryRequested = false
                    lanEnabled = false
                    targetOnly = false
                    targetUsn = null
                    connectPath = Transport.TUNNEL
                    discovery = null
                    lanHost = null
                    localCenter = null
                    contextId = null
                    tunnelStatus = null
                    discoveryPending = false
                    contextPending = false
                    mode = event.origin
                    target = event.target
                    discoveryRequested = event.isProbablyLan
                    lanEnabled = event.canDiscoverLan
                    targetOnly = event.hasCloudToken
                    targetUsn = event.fallbackTargetUsn
                    when (event.origin) {
                        // A cold start waits in RESOLVING_HOUSE for LocalCenterFound or
                        // HouseResolveFailed, and it never arms a deadline, here or in
                        // startResolve.
                        ConnectTrigger.SPLASH_COLD -> {
                            state = CoordinatorState.RESOLVING_HOUSE
                            listOf(
                                    TimerPreset.LONG,
                                    TimerPreset.MEDIUM,
                            )
                        }
                        ConnectTrigger.RECOVERY_TUNNEL -> {
                            // Throws IllegalArgumentException if the event has no local center or
                            // no target. Resolution is skipped and the tunnel is woken directly.
                            val local = requireNotNull(event.knownLocalCenter) { "RECOVERY_TUNNEL requires knownLocalCenter" }
                            requireNotNull(target) { "RECOVERY_TUNNEL requires target" }
                            localCenter = local
                            listOf(ArmDeadline(mode!!)) + tunnelWake(local)
                        }
                        else -> {
                            val selected = requireNotNull(target) { "non-cold switch requires target" }
                            listOf(TimerPreset.LONG) + startResolve(selected)
                        }
                    }
                } else {
                    emptyList()
                }
            }

            is LocalCenterFound ->
                if (state == CoordinatorState.RESOLVING_HOUSE) {
                    // A LocalCenterFound with a null target counts as a failure, just like
                    // HouseResolveFailed.
                    event.target?.let {
                        target = it
                        startResolve(it)
                    } ?: failWith("LocalCenter not found")
                } else {
                    emptyList()
                }

            is HouseResolveFailed ->
                if (state == CoordinatorState.RESOLVING_HOUSE) {
                    failWith("LocalCenter not found")
                } else {
                    emptyList()
                }

            is TargetResolved ->
                if (state == CoordinatorState.RESOLVING_TARGET) {
                    val resolved = event.target
                    discovery = resolved
                    localCenter = resolved.localCenter
                    val usn = resolved.targetUsn
                    val selectedUrl = resolved.localUrl

                    // && binds tighter than ||, so LAN is chosen if the resolved target is LAN
                    // with a non-empty URL, or if LAN discovery is enabled and a non-empty USN is
                    // known. For example, isLan false, lanEnabled true and usn "x" chooses LAN.
                    val selectLan =
                        resolved.isLan && selectedUrl != null && selectedUrl.isNotEmpty() ||
                            lanEnabled && usn != null && usn.isNotEmpty()
                    if (selectLan) {
                        connectPath = Transport.LAN
                        state = CoordinatorState.DISCOVERING
                        discoveryPending = true
                        listOf(
                                ArmObserveTimer(),
                                StartDiscovery(target!!, usn),
                        )
                    } else {
                        connectPath = Transport.TUNNEL
                        // On the tunnel path, the local center's snapshot decides between wake,
                        // reconnect and failure.
                        onTunnelPhase(resolved.localCenter)
                    }
                } else {
                    emptyList()
                }

            is TargetResolveFailed ->
                if (state == CoordinatorState.RESOLVING_TARGET) {
                    failWith(errorMessage(event.kind))
                } else {
                    emptyList()
                }

            is SsdpFound ->
                if (state == CoordinatorState.DISCOVERING && event.usnMatches) {
                    // Only a response whose USN matches is taken, and only while DISCOVERING. Any
                    // other SSDP result is ignored.
                    val url = event.localUrl
                    discoveryPending = false
                    // With skipLogin, the URL becomes the context and the state jumps to SWITCHED.
                    // No ApplyContext step runs, so no ProbeEvent is needed.
                    if (event.skipLogin) {
                        contextId = url
                        state = CoordinatorState.SWITCHED
                        listOf(
                                TimerPreset.EXTENDED,
                                TimerPreset.SHORT,
                                ApplyContextWithoutLogin(url),
                                NotifySwitched(url),
                        )
                    } else {
                        connectPath = Transport.LAN
                        lanHost = url
                        // discovery is only filled in by TargetResolved. After startResolve it is
                        // null, so the local center is resolved with allowLocalAuthorization = true, and
                        // LocalCenterResolved later switches on the stored lanHost.
                        val discoveredLocal = discovery?.localCenter
                        if (discoveredLocal != null) {
                            listOf(TimerPreset.EXTENDED) + switchContext(url, discoveredLocal)
                        } else {
                            state = CoordinatorState.RESOLVING_LOCAL_CENTER
                            listOf(
                                    TimerPreset.EXTENDED,
                                    ResolveLocalCenter(target!!.houseIdCloud, allowLocalAuthorization = true),
                            )
                        }
                    }
                } else {
                    emptyList()
                }

            is IdleEvent -> when (state) {
                // When an IdleEvent arrives during discovery, the machine falls back in this
                // order: the resolved LAN URL, then the tunnel with the resolved local center,
                // then a fresh ResolveLocalCenter.
                CoordinatorState.DISCOVERING -> {
                    discoveryPending = false
                    val res = discovery
                    val selectedUrl = res?.localUrl
                    if (res != null && res.isLan && selectedUrl != null && selectedUrl.isNotEmpty()) {
                        connectPath = Transport.LAN
                        lanHost = selectedUrl
                        // Marks this apply as a fallback, so ContextApplyFailed can try the tunnel
                        // phase once before failing.
                        contextPending = true
                        listOf(TimerPreset.EXTENDED) + switchContext(selectedUrl, res.localCenter)
                    } else {
                        connectPath = Transport.TUNNEL
                        res?.localCenter?.let {
                            listOf(TimerPreset.EXTENDED) + onTunnelPhase(it)
                        } ?: run {
                            state = CoordinatorState.RESOLVING_LOCAL_CENTER
                            listOf(
                                    TimerPreset.EXTENDED,
                                    ResolveLocalCenter(target!!.houseIdCloud),
                            )
                        }
                    }
                }
                // Discovery is stopped, but the state stays put and keeps waiting for
                // LocalCenterResolved or LocalCenterFailed.
                CoordinatorState.RESOLVING_LOCAL_CENTER -> {
                    if (discoveryPending) {
                        discoveryPending = false
                        listOf(TimerPreset.EXTENDED)
                    } else {
                        emptyList()
                    }
                }
                else -> emptyList()
            }

            is LocalCenterResolved ->
                if (state == CoordinatorState.RESOLVING_LOCAL_CENTER) {
                    localCenter = event.info
                    // LAN is set here only by a non-skipLogin SsdpFound, which also stores
                    // lanHost. On the tunnel path, a discovery still pending is closed with one
                    // EXTENDED before the tunnel phase.
                    when (connectPath!!) {
                        Transport.LAN -> switchContext(lanHost!!, event.info)
                        Transport.TUNNEL -> listOfNotNull(
                                if (discoveryPending) {
                                    discoveryPending = false
                                    TimerPreset.EXTENDED
                                } else {
                                    null
                                },
                        ) +
                                onTunnelPhase(event.info)
                    }
                } else {
                    emptyList()
                }

            is LocalCenterFailed ->
                if (state == CoordinatorState.RESOLVING_LOCAL_CENTER) {
                    failWith(errorMessage(event.kind))
                } else {
                    emptyList()
                }

            is TunnelSignalReceived -> {
                tunnelStatus = event
                // The machine reconnects only when waiting for the tunnel, the link is UP, and the
                // message's house id is non-null and equals the local center's.
                if (state == CoordinatorState.TUNNEL_WAKE && event.signal == LinkState.UP &&
                    event.msgHouseId != null && event.msgHouseId == localCenter?.houseId
                ) {
                    reconnectTunnel(localCenter!!)
                } else {
                    emptyList()
                }
            }

            is TunnelWakeFailed ->
                if (state == CoordinatorState.TUNNEL_WAKE) {
                    failWith(event.error)
                } else {
                    emptyList()
                }

            // A ResetEvent during a tunnel wake reconnects without waiting for a matching signal.
            is ResetEvent ->
                if (state == CoordinatorState.TUNNEL_WAKE) {
                    reconnectTunnel(localCenter!!)
                } else {
                    emptyList()
                }

            // contextId was set by switchContext or reconnectTunnel before SWITCHING_CONTEXT was
            // entered, so the !! holds on this path.
            is ProbeEvent ->
                if (state == CoordinatorState.SWITCHING_CONTEXT) {
                    state = CoordinatorState.SWITCHED
                    contextPending = false
                    val ctx = contextId!!
                    listOf(
                            TimerPreset.MAXIMUM,
                            TimerPreset.SHORT,
                            NotifySwitched(ctx),
                    )
                } else {
                    emptyList()
                }

            is ContextApplyFailed ->
                if (state == CoordinatorState.SWITCHING_CONTEXT) {
                    val local = localCenter
                    // The retry happens only for a LAN fallback apply with a known local center. A
                    // second failure, or any other apply failure, ends in FAILED.
                    if (contextPending && local != null) {
                        contextPending = false
                        onTunnelPhase(local)
                    } else {
                        failWith(event.error)
                    }
                } else {
                    emptyList()
                }

            is ConnectEvent ->
                if (state != CoordinatorState.SWITCHED && state != CoordinatorState.FAILED) {
                    if (state == CoordinatorState.IDLE) {
                        emptyList()
                    } else {
                        state = CoordinatorState.FAILED
                        discoveryPending = false
                        listOf(
                                TimerPreset.EXTENDED,
                                TimerPreset.MAXIMUM,
                                NotifyError("Switching context timed out"),
                        )
                    }
                } else {
                    emptyList()
                }

            is StopEvent ->
                if (state != CoordinatorState.SWITCHED && state != CoordinatorState.FAILED && state != CoordinatorState.IDLE) {
                    state = CoordinatorState.IDLE
                    discoveryPending = false
                    listOf(
                            TimerPreset.EXTENDED,
                            TimerPreset.MAXIMUM,
                            TimerPreset.SHORT,
                    )
                } else {
                    emptyList()
                }

            // SessionEvent is open, so an event of any other type is ignored like an unfitting one.
            else -> emptyList()
        }

    // Starts LAN discovery (and local center lookup when not already on LAN), or resolves the target directly.
    private fun startResolve(target: SwitchTarget): List<Effect> {
        // When targetOnly is set, the target is resolved first. Otherwise discovery always starts,
        // either as the main step (DISCOVERING) or alongside a local-center lookup whose
        // ResolveLocalCenter comes before StartDiscovery.
        return if (!targetOnly) {
            val targetUsn = targetUsn
            val out = mutableListOf<Effect>(ArmObserveTimer())
            discoveryPending = true
            if (discoveryRequested) {
                state = CoordinatorState.DISCOVERING
            } else {
                connectPath = Transport.TUNNEL
                state = CoordinatorState.RESOLVING_LOCAL_CENTER
                out += ResolveLocalCenter(target.houseIdCloud)
            }
            out += StartDiscovery(target, targetUsn)
            // Every trigger except a cold start gets a deadline.
            if (mode != ConnectTrigger.SPLASH_COLD) {
                out += ArmDeadline(mode!!)
            }
            out
        } else {
            state = CoordinatorState.RESOLVING_TARGET
            buildList {
                if (mode != ConnectTrigger.SPLASH_COLD) {
                    add(ArmDeadline(mode!!))
                }
                add(ResolveTarget(target))
            }
        }
    }

    /**
     * Used on the LAN path. isLocalUrl is true, unlike reconnectTunnel, which emits a separate
     * WriteRemoteUrl and passes isLocalUrl = false.
     */
    private fun switchContext(url: String, localCenter: LocalCenterInfo): List<Effect> {
        contextId = url
        state = CoordinatorState.SWITCHING_CONTEXT
        return listOf(
                ApplyContext(
                        url = url,
                        isLocalUrl = true,
                        target = target!!,
                        localCenter = localCenter,
                ),
        )
    }

    /**
     * Uses the local center's remoteUrl as both the context id and the base URL, and ends in
     * SWITCHING_CONTEXT until ProbeEvent or ContextApplyFailed arrives.
     */
    private fun reconnectTunnel(localCenter: LocalCenterInfo): List<Effect> {
        contextId = localCenter.remoteUrl
        state = CoordinatorState.SWITCHING_CONTEXT
        return listOf(
                TimerPreset.MAXIMUM,
                WriteRemoteUrl(localCenter.remoteUrl),
                ApplyContext(
                        url = localCenter.remoteUrl,
                        isLocalUrl = false,
                        target = target!!,
                        localCenter = localCenter,
                ),
        )
    }

    // Reconnects right away if the tunnel was already reported up for this house, otherwise wakes it.
    private fun tunnelWake(localCenter: LocalCenterInfo): List<Effect> {
        this.localCenter = localCenter
        state = CoordinatorState.TUNNEL_WAKE
        val signal = tunnelStatus
        // Applies the same match rule as the TunnelSignalReceived handler, so a signal that
        // arrived before the wake began is not lost.
        return if (signal?.signal == LinkState.UP && signal.msgHouseId != null && signal.msgHouseId == localCenter.houseId) {
            reconnectTunnel(localCenter)
        } else {
            listOf(
                    SendTunnelOnline(localCenter),
                    StartTunnelProbe(localCenter.remoteUrl),
            )
        }
    }

    private fun onTunnelPhase(localCenter: LocalCenterInfo): List<Effect> {
        // Every snapshot value leads somewhere: SLEEP wakes, ONLINE reconnects, and OFFLINE and
        // UNKNOWN fail with different messages.
        return when (localCenter.snapshot) {
            NetworkState.SLEEP -> tunnelWake(localCenter)
            NetworkState.ONLINE -> reconnectTunnel(localCenter)
            NetworkState.OFFLINE -> failWith("offline")
            NetworkState.UNKNOWN -> failWith("Unknown tunnel state")
        }
    }

    private fun failWith(reason: String): List<Effect> {
        // Always enters FAILED. The effects are an optional EXTENDED for pending discovery, then
        // MAXIMUM, SHORT and the error notice, in that order.
        state = CoordinatorState.FAILED
        val cancelDiscovery =
                if (discoveryPending) {
                    discoveryPending = false
                    listOf(TimerPreset.EXTENDED)
                } else {
                    emptyList()
                }
        return cancelDiscovery + listOf(
                TimerPreset.MAXIMUM,
                TimerPreset.SHORT,
                NotifyError(reason),
        )
    }

    companion object {
        /**
         * NOT_FOUND and OTHER produce the same message. Only the missing-token case gets a
         * distinct one.
         */
        private fun errorMessage(kind: TokenStatus): String =
                when (kind) {
                    TokenStatus.NOT_FOUND,
                    TokenStatus.OTHER,
                    -> "LocalCenter not found"
                    TokenStatus.NO_CLOUD_NO_LOCAL_TOKEN -> "401 localCenter remote no internet"
                }
    }
}
