/*
 * The start screen's session manager: it owns the subscriptions started for the session, and its
 * logout hands on to the given callback, which clears the stored account.
 */
package tokens

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import core.LazyUtils
import org.cyberix.android.iotapi.net.HouseApi
import timber.log.Timber
import android.content.pm.PackageManager
import app.events.ActivityEventCallback
import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import app.util.PreferencesHolder
import io.reactivex.Single
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.ClientMode
import org.cyberix.android.iotapi.net.CloudApiClient
import retrofit2.Response

class DisposableBag {
    val disposables = CompositeDisposable()

    fun logout(activity: Activity, callback: ActivityEventCallback) {
        disposables.clear()
        callback.onEvent(activity)
    }

    fun dispose() {
        disposables.dispose()
    }

    /**
     * Sends the push token of this install to the cloud for [deviceId]: [onSending] runs when the
     * token is in hand, then [onSent] or [onFailed] with the answer; [onFailed] also when no token
     * can be had. [waitForToken] is kept for the callers' signature.
     */
    fun activateToken(
        deviceId: String,
        waitForToken: Boolean,
        context: Context,
        onSending: () -> Unit,
        onSent: () -> Unit,
        onFailed: () -> Unit,
    ) {
        val task = try {
            FirebaseMessaging.getInstance().token
        } catch (e: IllegalStateException) {
            onFailed()
            return
        }
        task.addOnCompleteListener { result ->
            val token = if (result.isSuccessful) result.result else null
            if (token.isNullOrEmpty()) {
                onFailed()
                return@addOnCompleteListener
            }
            onSending()
            val request = CloudApiClient(ClientMode.CLOUD).addFirebaseToken3(token, deviceId)
            if (request == null) {
                onFailed()
                return@addOnCompleteListener
            }
            disposables.add(
                request.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ onSent() }, { onFailed() }),
            )
        }
    }

    /**
     * Sends the push token that [token] yields for this install ([deviceId]), on the local center
     * when [local], else on the cloud (the HMS service's token refresh). A sent token is recorded as
     * uploaded, then [onSent] hears the answer; a failure goes to [onFailed]. The request lives in
     * this bag.
     */
    fun sendToServer(
        token: Single<String>,
        deviceId: String,
        context: Context,
        local: Boolean,
        preferences: PreferencesHolder,
        onSent: io.reactivex.functions.Consumer<Any>,
        onFailed: io.reactivex.functions.Consumer<Throwable>,
    ) {
        disposables.add(
            token.flatMap { uploadToken(it, deviceId, local) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    setTokenUploaded(preferences, true, context)
                    onSent.accept(response)
                }, { error -> onFailed.accept(error) }),
        )
    }

    /**
     * Switches the session to the house [houseId] once the start screen's context switch is done:
     * the house is stored as the selected one and fetched from the local center when [local], else
     * from the active backend; [onSwitched] hears [context] when the server answers with it, and
     * [onFailed] when it fails. [preferences] (the start screen's own) is kept for the callers'
     * signature. The request lives in this bag.
     */
    fun switchContext(
        houseId: String,
        local: Boolean,
        context: Context,
        preferences: SharedPreferences,
        onSwitched: ActivityEventCallback,
        onFailed: ActivityEventCallback,
    ) {
        LazyUtils.getHouseRepository().setHouseId(houseId)
        if (houseId.isEmpty()) {
            // No house yet: there is no house to fetch, and the main screen offers to create one.
            onSwitched.onEvent(context)
            return
        }
        disposables.add(
            HouseApi(if (local) ClientMode.LOCAL else ClientMode.ACTIVE).getHouse(houseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onSwitched.onEvent(context) }, { error ->
                    Timber.w("switchContext %s failed: %s", houseId, error)
                    onFailed.onEvent(context)
                }),
        )
    }

    companion object {
        /**
         * True when Huawei Mobile Services (HMS Core, package com.huawei.hwid) is installed, so push
         * tokens of this install come from Huawei rather than Firebase.
         */
        @JvmStatic
        fun hasHuaweiServices(context: Context): Boolean =
            try {
                context.packageManager.getPackageInfo("com.huawei.hwid", 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }

        /**
         * Records whether this install's push token is on the server ("firebase_token"); logout
         * deletes the token remotely only while it is set.
         */
        @JvmStatic
        fun setTokenUploaded(preferences: PreferencesHolder, uploaded: Boolean, context: Context) {
            preferences.preferences.edit().putBoolean("firebase_token", uploaded).apply()
        }

        /**
         * The request that registers [token] for this install ([deviceId]): on the local center
         * when [local], else on the cloud.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun uploadToken(token: String, deviceId: String, local: Boolean): Single<Response<Void>> =
            if (local) {
                ApiServiceClient(2).addFirebaseToken2(token, deviceId) as Single<Response<Void>>
            } else {
                CloudApiClient(ClientMode.CLOUD).addFirebaseToken3(token, deviceId) as Single<Response<Void>>
            }
    }
}
