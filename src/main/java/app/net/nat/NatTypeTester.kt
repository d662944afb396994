/*
 * Runs the NAT-type test of the service: one NatDetector probe of the gate's STUN server on the
 * work scheduler, repeated by NatTypeRetry while the answer is UNKNOWN, the result delivered on
 * the result scheduler. The NAT role of the merged DiscoveryCallback, written from its callers
 * SmartService (gateInfoLoader), smarthome.data.ResultHandler and NatTypeRetry.
 */
package app.net.nat

import io.reactivex.Scheduler
import io.reactivex.Single

class NatTypeTester(
    private val detector: NatTypeDetector,
    private val resultScheduler: Scheduler,
    private val workScheduler: Scheduler,
) {

    /** One probe from an ephemeral local port on any address; [retries] counts the ones before it. */
    @Suppress("UNCHECKED_CAST")
    fun testNatType(port: Int, retries: Int, host: String): Single<NatType> =
        Single.create<NatType> { emitter ->
            NatDetector(host, port, detector, 0, "0.0.0.0").detect { emitter.onSuccess(it) }
        }.subscribeOn(workScheduler)
            .flatMap { NatTypeRetry(retries, this, host, port).invoke(it) as Single<NatType> }

    /** The test as the service starts it: the NAT type arrives on the result scheduler. */
    fun detectNatType(port: Int, retries: Int, host: String): Single<NatType> =
        testNatType(port, retries, host).observeOn(resultScheduler)
}
