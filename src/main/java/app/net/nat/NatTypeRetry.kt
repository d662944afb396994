/*
 * Retry step for NAT-type detection: an UNKNOWN result with fewer than two prior retries reruns
 * the test, anything else is wrapped as final.
 */
package app.net.nat

import io.reactivex.Single

class NatTypeRetry(val retries: Int, val tester: NatTypeTester, val host: String, val port: Int): Function1<NatType, Any> {
    override fun invoke(natType: NatType): Any {
        return if (natType == NatType.UNKNOWN && retries < 2) {
            tester.testNatType(port, retries + 1, host)
        } else {
            Single.just(natType)
        }
    }
}
