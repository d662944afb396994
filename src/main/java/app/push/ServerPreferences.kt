/*
 * Wraps two SharedPreferences files, the auth prefs and a unique prefs file, to store the picked
 * backend (local or cloud), server URLs, account names and the access and refresh tokens for each
 * channel. Token getters, saveTokens and clearTokens defer to an optional LocalCenterStateHolder
 * when one is set, and they fall back to prefs keys only while it is null. Which store is live
 * therefore depends on whether that holder has been assigned. getActiveServerUrl chooses between
 * the local or remote URL and the user cloud URL by the picked_server integer, and URL reads pass
 * through isValidUrl.
 */
package app.push

import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Patterns
import api.connection.Channel
import api.connection.LocalCenterStateHolder
import api.connection.Tokens
import timber.log.Timber
import app.model.SerialModel
import app.prefs.PrefsFlags
import app.prefs.PrefsHelper
import app.prefs.PrefsStorage
import app.session.AccountManagerHolder
import app.session.PreferencesHolder
import com.google.gson.Gson
import java.net.MalformedURLException
import java.net.URI
import java.net.URISyntaxException
import java.util.UUID
import org.cyberix.android.app.smart_home.ApplicationSmartHome

public class ServerPreferences(c: ApplicationSmartHome) {
    @JvmField val authPrefs: SharedPreferences
    val context: ApplicationSmartHome
    /**
     * Null until assigned from outside. While it is set, every token read and write goes to it,
     * and the matching prefs keys are neither read nor changed.
     */
    var localCenterStateHolder: LocalCenterStateHolder? = null
    /**
     * Built in init on the same authPrefs instance.
     */
    @JvmField val pushStore: PreferencesHolder
    /**
     * Holds the remote-access flag and the generated unique id, separately from authPrefs.
     */
    val uniquePrefs: SharedPreferences

    /**
     * Stores n as picked_server. The log shows LOCAL for 0 and CLOUD for any other value, and
     * getActiveServerUrl also treats only 0 as local. Unlike setActiveBackend, this leaves isSLApi
     * unchanged.
     */
    fun setServerType(n: Int) {
        val args = arrayOf<Any?>(if (n == 0) "LOCAL" else "CLOUD")
        Timber.i("Set server type %s", *args)
        val editor = authPrefs.edit()
        editor.putInt("picked_server", n)
        editor.apply()
    }

    /**
     * Rejects null and empty input with MalformedURLException. No format check is done, so any
     * non-empty text is stored.
     */
    @Throws(MalformedURLException::class)
    fun setLocalServerUrl(string: String?) {
        if (TextUtils.isEmpty(string)) {
            throw MalformedURLException("setLocalServerServerUrl is empty!")
        }
        PrefsHelper.setAndLog(authPrefs, "sl_server_url", string)
    }

    fun getRefreshToken(): String {
        val args = arrayOfNulls<Any>(0)
        Timber.d("TOKEN_TEST getRefreshToken", *args)

        // A non-null holder returns from inside the let, so the prefs fallback below runs only
        // when the holder is null. A missing token becomes an empty string, never null.
        localCenterStateHolder?.let { holder ->
            return holder.urlForScope(Channel.CLOUD) ?: ""
        }

        return authPrefs.getString("refresh_token", "") ?: ""
    }

    fun getRefreshTokenLocalServer(): String {
        val args = arrayOfNulls<Any>(0)
        Timber.d("TOKEN_TEST getRefreshTokenLocalServer", *args)

        localCenterStateHolder?.let { holder ->
            return holder.urlForScope(Channel.LOCAL) ?: ""
        }

        return authPrefs.getString("refresh_token_sl", "") ?: ""
    }

    fun getRemoteAccess(): Boolean {
        return uniquePrefs.getBoolean("isRemoteAccess", false)
    }

    fun getLocalServerUrl(): String {
        val args = arrayOfNulls<Any>(1)
        args[0] = authPrefs.getString("sl_server_url", "")
        Timber.d("TOKEN_TEST getLocalSLServerUrl <%s>", *args)
        return authPrefs.getString("sl_server_url", "") ?: ""
    }

    /**
     * Decodes the JSON list stored under custom_server_urls and keeps, in order, only the entries
     * isValidUrl accepts. A missing, empty or JSON-null value gives an empty list. For example, an
     * entry containing a space fails URI parsing and is dropped.
     */
    fun getCustomServerUrls(): ArrayList<String?> {
        val string = authPrefs.getString("custom_server_urls", null)
        if (TextUtils.isEmpty(string)) {
            return ArrayList<String?>()
        }
        val gson = Gson()
        var list = gson.fromJson<MutableList<String?>?>(string, StringListTypeToken().type)
            ?: return ArrayList<String?>()
        val arrayList: java.util.ArrayList<String?> = java.util.ArrayList()
        for (next in list) {
            if (isValidUrl(next)) {
                arrayList.add(next)
            }
        }
        return arrayList
    }

    /**
     * Stores non-empty input under remote_server_url, which getServerUrl returns while remote
     * access is on. Null or empty input throws MalformedURLException.
     */
    @Throws(MalformedURLException::class)
    fun setRemoteServerUrl(str: String?) {
        if (!TextUtils.isEmpty(str)) {
            val args = arrayOf<Any?>(str)
            Timber.d("setRemoteSLServerUrl %s", *args)
            PrefsHelper.setAndLog(authPrefs, "remote_server_url", str)
        } else {
            throw MalformedURLException("setRemoteSLServerUrl is empty!")
        }
    }

    fun getAuthTokenLocalServer(): String {
        val args = arrayOfNulls<Any>(0)
        Timber.d("TOKEN_TEST getAuthTokenLocalServer", *args)

        localCenterStateHolder?.let { holder ->
            return holder.store.getValidTokens(Channel.LOCAL)?.access ?: ""
        }

        return authPrefs.getString("auth_token_sl", "") ?: ""
    }

    /**
     * Keeps picked_server and isSLApi in step within one apply: true writes 0 and true, false
     * writes 1 and false.
     */
    fun setActiveBackend(z: Boolean) {
        val args = arrayOf<Any?>(if (z) "LOCAL" else "CLOUD")
        Timber.i("setActiveBackend %s", *args)
        val editor = authPrefs.edit()
        editor.putInt("picked_server", if (z) 0 else 1)
        editor.putBoolean("isSLApi", z)
        editor.apply()
    }

    /** The serial number (USN) of the local center last logged into; "" when none is kept. */
    val serialNumber: String
        get() = (authPrefs.getString("sl_usn", "") ?: "").uppercase()

    fun setSlUsn(string: String?) {
        Timber.i("Remembered USN: %s", string)
        PrefsHelper.setAndLog(authPrefs, "sl_usn", string)
    }

    fun setRemoteAccess(z: Boolean) {
        val args = arrayOf<Any?>(z)
        Timber.d("setRemoteAccess %s", *args)
        uniquePrefs.edit().putBoolean("isRemoteAccess", z).apply()
    }

    fun getSlAccountName(): String {
        return authPrefs.getString("account_name_sl", "") ?: ""
    }

    /**
     * With remote access on, returns remote_server_url, which may be empty. With it off, returns
     * the local server URL. Neither value is validated here.
     */
    fun getServerUrl(): String? {
        if (getRemoteAccess()) {
            return authPrefs.getString("remote_server_url", "")
        }
        return getLocalServerUrl()
    }

    /**
     * z picks the channel: true is LOCAL (auth_token_sl, refresh_token_sl) and false is CLOUD
     * (auth_token, refresh_token). Null arguments are stored as empty strings in either store.
     */
    fun saveTokens(str: String?, str2: String?, z: Boolean) {
        val target = if (z) Channel.LOCAL else Channel.CLOUD
        val holder = this.localCenterStateHolder
        if (holder != null) {
            val candidateString = str ?: ""
            val authRefresh = str2 ?: ""
            holder.saveScope(target, Tokens(candidateString, authRefresh))
        } else {
            val modify = authPrefs.edit()
            if (z) {
                modify.putString("auth_token_sl", str ?: "")
                modify.putString("refresh_token_sl", str2 ?: "")
            } else {
                modify.putString("auth_token", str ?: "")
                modify.putString("refresh_token", str2 ?: "")
            }
            modify.apply()
        }
    }

    /**
     * Generates a random UUID on the first call and persists it in uniquePrefs, so later calls
     * return the same id until that file is cleared.
     */
    fun getUniqueId(): String {
        var string = uniquePrefs.getString("unique_id", null)
        if (string == null) {
            string = UUID.randomUUID().toString()
            PrefsHelper.setAndLog(uniquePrefs, "unique_id", string)
        }
        return string
    }

    fun getAuthToken(): String {
        localCenterStateHolder?.let { holder ->
            return holder.store.getValidTokens(Channel.CLOUD)?.access ?: ""
        }
        return authPrefs.getString("auth_token", "") ?: ""
    }

    /**
     * True while no server URL of the user's own is stored, so the built-in one is used.
     */
    fun isDefaultServer(): Boolean {
        return !authPrefs.contains("server_url")
    }

    fun getAccountName(): String {
        return authPrefs.getString("account_name", "") ?: ""
    }

    /** The account the house snapshots and push registrations are kept for. */
    val accountKey: String
        get() = getAccountName()

    /**
     * The signed-in user's id, where HomeViewModel.saveUserInfo keeps it: under user_id_sl on a
     * local center, under user_id in the cloud; "" before the user info was loaded.
     */
    val userId: String
        get() = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context)
            .getString(if (isSlApi()) "user_id_sl" else "user_id", "") ?: ""

    /** This installation's id (the generated unique id). */
    val installationId: String
        get() = getUniqueId()

    fun isSlApi(): Boolean {
        return authPrefs.getBoolean("isSLApi", false)
    }

    /**
     * The picked server is the center's own (getServerUrl: its local or remote URL) rather than
     * the user cloud; picked_server is read as getActiveServerUrl reads it.
     */
    fun isCustomServer(): Boolean = authPrefs.getInt("picked_server", 1) == 0

    /**
     * The add-camera-by-sound screen's legacy mode: the app runs against the local center, whose
     * house is its first controller, so the camera completes there without the cloud steps.
     */
    fun isLegacyMode(): Boolean = isSlApi()

    /** The app runs against the local center: what the screens call demo mode (no cloud features). */
    fun isDemoMode(): Boolean = isSlApi()

    /** Set while the local connection is turned off; opening a cloud house clears it. */
    var isNoLocalConnection: Boolean
        get() = authPrefs.getBoolean("no_local_connection", false)
        set(value) = authPrefs.edit().putBoolean("no_local_connection", value).apply()

    /** The local connection is on: isNoLocalConnection is not set (camera panels edit while it is). */
    fun isConnected(): Boolean = !isNoLocalConnection

    /** Only the cloud is used: the local connection is turned off (isNoLocalConnection). */
    fun isCloudOnly(): Boolean = isNoLocalConnection

    /**
     * The server is the newer adding platform: it follows an adding as an operation (the adding
     * steps poll getOperationStatus by the adding operation id instead of the device itself) and
     * adds IR controllers over Wi-Fi. The app reads no server answer that says so, so it is a
     * stored setting, off unless set: the steps then poll the device (requestSetup), which every
     * server answers.
     */
    fun isNewAgPlatform(): Boolean = authPrefs.getBoolean("new_ag_platform", false)

    /** The adding steps' name for isNewAgPlatform (operation polling, the IR controller's SSID). */
    val isEnabled: Boolean
        get() = isNewAgPlatform()

    /** The speaker adding steps' name for isNewAgPlatform. */
    fun isAvailable(): Boolean = isNewAgPlatform()

    /** IR controllers are added over Wi-Fi (the Wi-Fi and QR adding steps): the newer platform. */
    fun isIrcSupported(): Boolean = isNewAgPlatform()

    /**
     * The controller is still locating the device in its network: the Z-Wave activation step then
     * waits for the device itself instead of moving on at the first association progress. A
     * stored setting, off unless set.
     */
    fun isNetworkLocating(): Boolean = authPrefs.getBoolean("network_locating", false)

    /**
     * On a local center the devices that messages report carry the center's virtual node id
     * (virtualNodeId) for the node the app knows.
     */
    fun usesVirtualNodes(): Boolean = isSlApi()

    /** Read by the startup chain when it decides whether to fall back to the local center. */
    val isLocalFallbackAllowed: Boolean
        get() = authPrefs.getBoolean("local_fallback_allowed", false)

    /**
     * The session counts as logged in while a cloud refresh token is kept (LoginRouteResolver);
     * logging out of it (after the server was changed) drops the cloud tokens.
     */
    fun setLoggedIn(loggedIn: Boolean) {
        if (!loggedIn) clearTokens(false)
    }

    /**
     * Clearing the cloud channel first removes shared accounts through AccountManagerHolder when a
     * manager is available. With a holder, that channel's tokens are dropped and its state is
     * reset to currentState(). Without one, only the two prefs keys for that channel are removed.
     */
    fun clearTokens(z: Boolean) {
        val target = if (z) Channel.LOCAL else Channel.CLOUD
        if (target == Channel.CLOUD) {
            AccountManagerHolder.getManager()?.removeSharedAccounts()
        }

        localCenterStateHolder?.let { holder ->
            holder.store.evict(target)
            holder.stateFlow.value = holder.computeState()
            return
        }

        val modify = authPrefs.edit()
        if (z) {
            modify.remove("auth_token_sl").remove("refresh_token_sl")
        } else {
            modify.remove("auth_token").remove("refresh_token")
        }
        modify.apply()
    }

    fun getSlHouseId(): String? {
        return authPrefs.getString("sl_house_id_cloud", "")
    }

    fun getLocalCenterType(): SerialModel {
        return SerialModel.fromString(authPrefs.getString("local_center_type", ""))
    }

    /**
     * Removes remote_server_url only when it holds a non-empty value, and then always sets slgate
     * to false through PrefsFlags.
     */
    fun clearRemoteServerUrl() {
        val sharedPreferences = authPrefs
        if (!sharedPreferences.getString("remote_server_url", "")!!.isEmpty()) {
            var allPrefs = sharedPreferences.all
            val modify = sharedPreferences.edit()
            val iter = allPrefs.entries.iterator()
            while (iter.hasNext()) {
                val entry = iter.next()
                if (entry.key == "remote_server_url") {
                    modify.remove(entry.key).apply()
                }
            }
        }
        PrefsFlags.putBoolean(sharedPreferences, "slgate", false)
    }

    /**
     * picked_server defaults to 1 when unset, so a fresh install uses the user cloud URL. Only 0
     * selects getServerUrl, which itself picks the remote or local URL by the remote-access flag.
     */
    fun getActiveServerUrl(): String? {
        return if (authPrefs.getInt("picked_server", 1) == 0) getServerUrl() else getUserServerUrl()
    }

    /**
     * Splits the built-in version text at underscores and returns the part before the first one.
     * For example, a value shaped like x_release gives x.
     */
    fun getVersionName(): String? {
        val strings = "2.27.104_release".split("_")
        return strings[0]
    }

    fun getUserServerUrl(): String {
        var string = authPrefs.getString("server_url", "https://smarthome.example")!!
        if (!string.startsWith("http")) {
            string = "https://$string"
        }
        if (!isValidUrl(string)) {
            val args = arrayOf<Any?>(string)
            Timber.w("Stored server URL is invalid, falling back to default: %s", *args)
            string = "https://smarthome.example"
        }
        val args2 = arrayOf<Any?>(string)
        Timber.d("TOKEN_TEST getUserServerUrl %s", *args2)
        return string
    }

    /** A context switch of the start screen completed (its listeners set it); shown in getState. */
    private var switched = false

    fun setSwitched(value: Boolean) {
        switched = value
    }

    /**
     * What the start screen logs when a context switch fails: the picked backend (as setServerType
     * logs it) and whether a switch has completed since the app started.
     */
    fun getState(): String = (if (isCustomServer()) "LOCAL" else "CLOUD") + if (switched) " switched" else ""

    /**
     * The selected house id, where HouseRepository.setHouseId keeps it (house_id in the "auth"
     * preferences the DI holder opens); "" when none is picked.
     */
    fun getHouseId(): String = context.getSharedPreferences("auth", 0).getString("house_id", "") ?: ""

    /**
     * A camera ability without a list of available values offers all its values
     * (CameraAbility.getAvailableValues). A stored setting, on unless set.
     */
    fun isValueFallbackEnabled(): Boolean = authPrefs.getBoolean("value_fallback", true)

    /**
     * Camera status comes from the camera's ONVIF status instead of the device status
     * (Device.getCameraStatus). A stored setting, off unless set.
     */
    fun isOnvifEnabled(): Boolean = authPrefs.getBoolean("onvif_enabled", false)

    companion object {
        @JvmStatic
        fun isValidUrl(url: String?): Boolean {
            if (TextUtils.isEmpty(url)) {
                return false
            }

            var fixedUrl = url!!
            if (!fixedUrl.startsWith("http")) {
                fixedUrl = "https://$fixedUrl"
            }

            return try {
                val uri = URI(fixedUrl)
                uri.host != null
                        && fixedUrl == uri.toASCIIString()
                        && Patterns.WEB_URL.matcher(fixedUrl).matches()
            } catch (e: URISyntaxException) {
                false
            }
        }
    }

    /**
     * Both files are opened with mode 0, which is MODE_PRIVATE, and pushStore shares the authPrefs
     * instance.
     */
    init {
        context = c
        val prefs = c.getSharedPreferences("authiot", 0)
        authPrefs = prefs
        PrefsStorage.instance = PrefsStorage(prefs)
        uniquePrefs = c.getSharedPreferences("unique", 0)
        pushStore = PreferencesHolder(prefs)
    }
}
