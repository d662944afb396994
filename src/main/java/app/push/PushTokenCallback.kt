/*
 * Consumes the server's reply to a push-token upload, in one of two modes fixed by the constructor
 * used. Mode 0 records the token as sent, saves a registration record unless silent or the token
 * is empty, then calls DisposableBag.setTokenUploaded. Mode 1 stores the token under its own last-sent
 * key, and saves the registration only when the response is absent or successful.
 */
package app.push

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

import io.reactivex.functions.Consumer
import app.util.PreferencesHolder
import timber.log.Timber
import retrofit2.Response as ApiResponse
import push.commands.PushProvider
import push.commands.StorageLocation
import tokens.DisposableBag

class PushTokenCallback : Consumer<ApiResponse<*>> {
    /**
     * Set to 0 by the first constructor and to 1 by the second. The two constructors otherwise
     * differ only in the order of the token and preferences arguments.
     */
    val mode: Int
    val preferences: PreferencesHolder
    val token: String?
    val context: Context
    val isSilent: Boolean

    constructor(
        owner: DisposableBag,
        preferences: PreferencesHolder,
        token: String?,
        context: Context,
        isSilent: Boolean
    ) {
        this.mode = 0
        this.preferences = preferences
        this.token = token
        this.context = context
        this.isSilent = isSilent
    }

    /** Callback for Huawei (HMS) push token sent to server. */
    constructor(
        owner: DisposableBag,
        token: String?,
        preferences: PreferencesHolder,
        context: Context,
        isSilent: Boolean
    ) {
        this.mode = 1
        this.token = token
        this.preferences = preferences
        this.context = context
        this.isSilent = isSilent
    }

    /**
     * Mode 0 ignores the response entirely, while mode 1 treats a null response as success.
     */
    override fun accept(t: ApiResponse<*>?) {
        when (mode) {
            0 -> {
                Timber.d("Background token sent to server successfully")
                preferences.saveSentToken(token)
                val provider = PushProvider.FIREBASE
                if (!isSilent && !TextUtils.isEmpty(token)) {
                    saveRegistration(provider)
                }
                DisposableBag.setTokenUploaded(preferences, true, context)
            }
            else -> {
                if (!TextUtils.isEmpty(token)) {
                    (preferences.sharedPreferences as SharedPreferences).edit()
                        .putString("last_sent_huawei_token", token).apply()
                }
                val provider = PushProvider.HUAWEI
                // A rejected response still leaves the last-sent token stored above, but no
                // registration is saved.
                if (t != null && !t.raw().isSuccessful) {
                    Timber.w("push registration rejected by server")
                } else if (!isSilent && !TextUtils.isEmpty(token)) {
                    saveRegistration(provider)
                }
            }
        }
    }

    /**
     * Overwrites the single previous registration record. local is always false because the
     * environment is fixed to CLOUD.
     */
    private fun saveRegistration(provider: PushProvider) {
        val sharedPreferences = context.applicationContext
            .getSharedPreferences("cyberix_push_registration", 0)
        val accountKey = PreferencesHolder.instance.accountKey
        val environment = StorageLocation.CLOUD
        val applicationId = context.packageName
        val installationId = PreferencesHolder.instance.installationId
        sharedPreferences.edit()
            .putString("account", accountKey)
            .putBoolean("local", environment == StorageLocation.LOCAL)
            .putString("application", applicationId)
            .putString("provider", provider.name)
            .putString("installation", installationId)
            .putString("token", token)
            .apply()
    }
}
