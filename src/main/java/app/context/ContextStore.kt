/*
 * Opens a named preferences store through DrawableUtils.preferencesStore, passing it callback
 * objects that point back at this instance. It runs blocks against the store by launching a
 * StoreCoroutines job and blocking until that job yields a PreferenceSnapshot.
 */
package app.context

import android.content.Context
import app.cache.StoreCoroutines
import common.DrawableUtils
import coroutines.CoroutineLauncher
import recovery.CorruptionHandler
import scopes.EmptyContext
import snapshot.PreferenceSnapshot
import storage.PreferencesContext

class ContextStore(
  context: Context,
  val name: String
) {
  val localValue = ThreadLocal<Any?>()

  val store: PreferencesContext = DrawableUtils.preferencesStore(
    name,
    CorruptionHandler(ContextStoreCallbacks(this, 0)),
    ContextStoreCallbacks(this, 1),
    8
  ).getValue(context, ContextStore::store)

  fun execute(block: (Any?) -> Unit) {
    CoroutineLauncher.launchBlocking(EmptyContext.INSTANCE, StoreCoroutines(this, block, null, 7)) as PreferenceSnapshot
  }
}
