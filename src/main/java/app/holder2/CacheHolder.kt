/*
 * Holds a StoreOwner as cache; construction also takes a nullable DiscoveryCallback.
 */
package app.holder2

import app.ssdp2.DiscoveryCallback
import store.StoreOwner

class CacheHolder(val cache: StoreOwner, discoveryCallback: DiscoveryCallback?)
