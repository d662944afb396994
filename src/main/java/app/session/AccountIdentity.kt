/*
 * Names the signed-in account that cached data belongs to: the snapshot store keys every row by
 * it (CacheIdentity), so one account never reads another's houses, devices or cameras. The
 * session-identity role of the merged DiscoveryCallback, written from its callers DataCache and
 * HouseSyncer; the Koin data-layer block (DslBlock) declares the single instance.
 */
package app.session

import app.network2.SslSocketFactoryProvider

class AccountIdentity {

    /** The current account key; "" before anyone signed in. */
    fun identity(): String = SslSocketFactoryProvider.deviceSettings.accountKey
}
