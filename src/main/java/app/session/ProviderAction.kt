/*
 * A no-argument provider whose kind chooses what it yields. Kind 0 runs a cloud-channel check
 * under the sync store's lock and returns a Boolean. Kind 1 reads a rollout flag that defaults to
 * false. Kind 2 enables logging and returns Unit. Other kinds return the result of
 * com.bumptech.glide.b_2.d for the context.
 */
package app.session

import api.connection.Channel
import android.content.Context
import app.util2.SharedHelpers
import app.lambda.DispatchLambda
import logging.Logger3

class ProviderAction(
    val context: Context,
    val kind: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val applicationContext = context.applicationContext
                val store = AppDependencies.PROVIDER_4.getSyncStore(applicationContext)
                val repository = AppDependencies.PROVIDER_4.getRepository(applicationContext)
                val channels = listOf(Channel.CLOUD)
                val action = DispatchLambda(6)
                // The task's result is cast to Boolean, so it throws if the task yields anything
                // else; callers such as SharedAccountsWatcher also cast this result to Boolean.
                store.runSynchronized(BranchTask(channels, store, repository, action, 0)) as Boolean
            }
            1 -> context.applicationContext
                .getSharedPreferences("cyberix_rollout", Context.MODE_PRIVATE)
                .getBoolean("brokered_cloud_session", false)
            // Kind 2 (logging after the ticket log upload) is left out: nothing creates it, and the
            // logging switch it called exists nowhere.
            else -> com.bumptech.glide.Glide.with(context)
        }
    }
}
