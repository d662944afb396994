/*
 * Tests ContextSwitchMachine by feeding it events through reduce and comparing the returned effect
 * lists and the state it then holds. Each test builds a fresh machine and starts it with a Start
 * event for the same house and controller target. The cases follow a LAN switch through discovery
 * and probe, a sleeping center woken through the tunnel, a cold start that finds no local center,
 * and a connect event while discovering. Effect lists are compared with equals, so their order and
 * count matter as well as their contents.
 */
package api.connection

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ContextSwitchMachineTest {

    private val target = SwitchTarget("house-1", "ctl-1")

    /**
     * Only the trigger and the LAN guess vary; "usn-1" is the USN that the expected StartDiscovery
     * effect carries.
     */
    private fun start(origin: ConnectTrigger, isProbablyLan: Boolean) =
        Start(origin, target, isProbablyLan, null, false, "usn-1", true)

    @Test
    fun lanSwitchEndsSwitchedAfterDiscoveryAndProbe() {
        val machine = ContextSwitchMachine()
        val info = LocalCenterInfo("node", "ctl-1", "house-1", "https://remote/", NetworkState.ONLINE)

        // The discovery effect takes its USN, and the deadline its trigger, from the Start event.
        assertEquals(
            listOf(TimerPreset.LONG, ArmObserveTimer(), StartDiscovery(target, "usn-1"), ArmDeadline(ConnectTrigger.UI_ROOT)),
            machine.reduce(start(ConnectTrigger.UI_ROOT, true)),
        )
        assertEquals(CoordinatorState.DISCOVERING, machine.state)

        // An SSDP answer whose USN matches moves on to resolving the target house's local center.
        assertEquals(
            listOf(TimerPreset.EXTENDED, ResolveLocalCenter("house-1", true)),
            machine.reduce(SsdpFound("http://lan/", usnMatches = true, skipLogin = false)),
        )
        // The context applied uses the LAN URL from the SSDP answer, not the remote URL held in
        // info.
        assertEquals(
            listOf(ApplyContext("http://lan/", true, target, info)),
            machine.reduce(LocalCenterResolved(info)),
        )
        assertEquals(CoordinatorState.SWITCHING_CONTEXT, machine.state)

        assertEquals(
            listOf(TimerPreset.MAXIMUM, TimerPreset.SHORT, NotifySwitched("http://lan/")),
            machine.reduce(ProbeEvent.INSTANCE),
        )
        assertEquals(CoordinatorState.SWITCHED, machine.state)
    }

    @Test
    fun sleepingCenterIsWokenThroughTheTunnel() {
        val machine = ContextSwitchMachine()
        val info = LocalCenterInfo("node", "ctl-1", "house-1", "https://remote/", NetworkState.SLEEP)
        machine.reduce(start(ConnectTrigger.UI_MORE, true))

        // Here an idle event, not an SSDP answer, leads to resolving the local center.
        assertEquals(
            listOf(TimerPreset.EXTENDED, ResolveLocalCenter("house-1")),
            machine.reduce(IdleEvent.INSTANCE),
        )
        // Because the center reports SLEEP, resolving it wakes it through the tunnel and probes
        // its remote URL instead of applying a context.
        assertEquals(
            listOf(SendTunnelOnline(info), StartTunnelProbe("https://remote/")),
            machine.reduce(LocalCenterResolved(info)),
        )
        assertEquals(CoordinatorState.TUNNEL_WAKE, machine.state)

        // A signal for another house changes nothing; the matching one reconnects.
        assertTrue(machine.reduce(TunnelSignalReceived(LinkState.UP, "house-2")).isEmpty())
        // The matching signal writes the remote URL and applies it with false, where the LAN
        // switch passed true.
        assertEquals(
            listOf(TimerPreset.MAXIMUM, WriteRemoteUrl("https://remote/"), ApplyContext("https://remote/", false, target, info)),
            machine.reduce(TunnelSignalReceived(LinkState.UP, "house-1")),
        )
    }

    @Test
    fun coldStartWithoutLocalCenterFails() {
        val machine = ContextSwitchMachine()
        // With no LAN guess on a cold start, no discovery is started.
        assertEquals(listOf(TimerPreset.LONG, TimerPreset.MEDIUM), machine.reduce(start(ConnectTrigger.SPLASH_COLD, false)))
        assertEquals(CoordinatorState.RESOLVING_HOUSE, machine.state)

        // A null center ends the switch with the error "LocalCenter not found".
        assertEquals(
            listOf(TimerPreset.MAXIMUM, TimerPreset.SHORT, NotifyError("LocalCenter not found")),
            machine.reduce(LocalCenterFound(null)),
        )
        assertEquals(CoordinatorState.FAILED, machine.state)
        // Events that do not fit the resting state are ignored.
        assertTrue(machine.reduce(ProbeEvent.INSTANCE).isEmpty())
    }

    @Test
    fun timeoutFailsASwitchInProgressAndCancelsDiscovery() {
        val machine = ContextSwitchMachine()
        machine.reduce(start(ConnectTrigger.UI_ROOT, true))

        // A connect event while discovering ends the switch with the timeout error.
        assertEquals(
            listOf(TimerPreset.EXTENDED, TimerPreset.MAXIMUM, NotifyError("Switching context timed out")),
            machine.reduce(ConnectEvent.INSTANCE),
        )
        assertEquals(CoordinatorState.FAILED, machine.state)
    }
}
