/*
 * Runs one SSDP multicast search at a time and ties each server's USN, parsed from a response, to
 * the URL it was found at. getInstance builds the singleton only after resetInstance has supplied
 * dependencies. startDiscovery sets up a DiscoverySession, joins the multicast group on port 1900
 * and schedules repeated searches plus a SearchTask reporting to a DiscoveryResultHandler.
 * parseUsn must run before tryUpdateServerUrl, which maps the URL to that USN and notifies
 * listeners unless the stored USN differs; rememberUsn later persists the USN for a URL.
 */
package app.ssdp2

import io.resourcepool.ssdp.client.SsdpClient
import io.resourcepool.ssdp.model.DiscoveryOptions
import io.resourcepool.ssdp.model.DiscoveryRequest
import logging.Logger3
import app.network2.SslSocketFactoryProvider
import app.prefs.PrefsStorage
import app.session.AppDependencies
import app.session.DiscoveryListener
import app.session.DiscoveryResultHandler
import java.util.concurrent.ConcurrentHashMap

/**
 * Обнаружение SL-10 в локальной сети через SSDP и уведомление слушателей.
 *
 * Singleton: запускает DiscoverySession и запоминает USN обнаруженных серверов по их адресам.
 */

class SsdpDiscovery private constructor(private val prefs: AppDependencies) {

    /**
     * Set by parseUsn, null after a malformed response, read by tryUpdateServerUrl.
     */
    private var serverUsn: String? = null
    /**
     * Guarded by this object's monitor; index 0 is the SsdpListener added in init.
     */
    private val listeners = mutableListOf<DiscoveryCallback>()
    /**
     * Filled by tryUpdateServerUrl and read by rememberUsn without the object lock.
     */
    private val usnByUrl = ConcurrentHashMap<String, String>()
    private val knownUsns: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private var logoutPrevented: Boolean = false
    /**
     * Null when no session runs; startDiscovery uses it to decide on preemption.
     */
    private var discoveryType: String? = null
    private var session: SsdpClient? = null

    init {
        listeners.add(DiscoveryListener(1, prefs))
        Logger3.logger.info("SsdpDiscovery created. addSsdpListener, size %s", listeners.size)
    }

    /**
     * Duplicates by equals are ignored, so each listener is notified at most once per round.
     */
    @Synchronized
    fun addListener(listener: DiscoveryCallback) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
        Logger3.logger.info("addSsdpListener, size %s", listeners.size)
    }

    /**
     * Persists only for a URL already mapped by tryUpdateServerUrl; a null URL, an unknown URL or
     * an empty USN only logs. Example: after url is mapped to abc, rememberUsn(url) stores abc.
     */
    fun rememberUsn(url: String?) {
        val usn = if (url == null) null else usnByUrl[url]
        if (usn != null && usn.isNotEmpty()) {
            PrefsStorage.instance.setLocalCenterUsn(usn)
            return
        }
        Logger3.logger.warn("rememberUsn skipped, no usn known for <%s>", url)
    }

    @Synchronized
    fun removeListener(listener: DiscoveryCallback) {
        // Первый (базовый) слушатель не удаляется.
        if (listeners.size > 1) {
            // Runs only with two or more entries, so this method never empties the list.
            listeners.removeIf { it == listener }
        }
        Logger3.logger.info("removeSsdpListener, size %s", listeners.size)
    }


    /**
     * The Boolean result is ignored, and the listener passed on is null.
     */
    @Throws(java.net.SocketException::class)
    fun startLocalCenterDiscovery() {
        Logger3.logger.debug("startSsdpDiscovery for type: LOCAL_CENTER")
        knownUsns.clear()
        startDiscovery(LOCAL_CENTER, null)
    }


    /**
     * Returns false when a search already runs, unless LOCAL_CENTER is requested while another
     * type runs: that search is stopped and a new one starts. Example: running LOCAL_CENTER, any
     * request → false.
     */
    fun startDiscovery(type: String, listener: DiscoveryListener?): Boolean {
        val existing = session
        if (existing != null) {
            val current = discoveryType
            if (type == LOCAL_CENTER && current != null && current != LOCAL_CENTER) {
                Logger3.logger.info("startDiscovery: preempting %s discovery for LOCAL_CENTER", current)
                stopDiscovery()
            } else {
                Logger3.logger.info("startDiscovery: already started")
                return false
            }
        }
        Logger3.logger.info("startDiscovery %s", type)
        val discoverySession = SsdpClient.create()
        this.session = discoverySession
        discoveryType = type

        // Local-center searches repeat every 1000 ms, other types every 7000 ms; each search
        // waits at most 5 seconds for answers.
        val intervalMillis = if (type == LOCAL_CENTER) 1_000L else 7_000L
        val options = DiscoveryOptions.builder()
            .intervalBetweenRequests(intervalMillis)
            .maxWaitTimeSeconds(5)
            .build()
        val request = DiscoveryRequest.builder().serviceType(type).discoveryOptions(options).build()
        discoverySession.discoverServices(request, DiscoveryResultHandler(this, type, listener))
        return true
    }


    fun stopDiscovery() {
        val reason = StopReason.DEFAULT
        Logger3.logger.info("stopSsdpDiscovery %s %s", reason, session)
        when (reason) {
            StopReason.SERVICE_DESTROY -> {
                if (logoutPrevented) {
                    Logger3.logger.warn("destroyByLogoutPrevented")
                    logoutPrevented = false
                    return
                }
                stopDiscovery()
            }
            StopReason.DEFAULT -> {
                // Stop errors are logged and swallowed; finally still clears session and type, so
                // a later startDiscovery is not refused.
                val sessionToStop = session
                if (sessionToStop != null) {
                    try {
                        sessionToStop.stopDiscovery()
                    } catch (e: Exception) {
                        Logger3.logger.debug("Error stopping ssdp discovery: %s", e.message)
                    } finally {
                        session = null
                        discoveryType = null
                    }
                }
            }
            else -> Unit
        }
    }

    companion object {
        /**
         * Gets the shorter interval and may preempt other search types.
         */
        private const val LOCAL_CENTER = "SL-10-HTTPS"
        private const val STR_PREFS_USN_KEY = "sl_usn"

        private var instance: SsdpDiscovery? = null
        private var defaultPrefs: AppDependencies? = null

        @JvmStatic
        fun resetInstance() {
            synchronized(SsdpDiscovery::class.java) {
                defaultPrefs = AppDependencies.DEFAULT
                instance = null
            }
        }

        @JvmStatic
        fun getInstance(): SsdpDiscovery {
            synchronized(SsdpDiscovery::class.java) {
                instance?.let { return it }
                val deps = defaultPrefs
                    ?: throw IllegalStateException("SsdpDiscovery.install(prefs) не вызван композиционным корнем")
                return SsdpDiscovery(deps).also { instance = it }
            }
        }



        @JvmStatic
        fun tryUpdateServerUrl(instance: SsdpDiscovery, usnUrl: String?) {
            Logger3.logger.info("tryToUpdateServerUrl <%s>, currentUsn <%s>, prefsUsn <%s> ", usnUrl, instance.serverUsn, PrefsStorage.instance.preferences.getString(STR_PREFS_USN_KEY, "")!!)
            if ((usnUrl != null) && (instance.serverUsn != null)) {
                instance.usnByUrl[usnUrl] = instance.serverUsn ?: ""
                instance.knownUsns.add(instance.serverUsn ?: "")
            }
            val prefsUsn = PrefsStorage.instance.preferences.getString(STR_PREFS_USN_KEY, "")!!
            if (prefsUsn.isEmpty()) {
                // no local center USN stored
            } else {
                val localUsn = PrefsStorage.instance.preferences.getString(STR_PREFS_USN_KEY, "")!!
                if (localUsn != instance.serverUsn) {
                    Logger3.logger.warn("Skip wrong localServer")
                    return
                }
            }
            synchronized(instance) {
                Logger3.logger.info("notifyListeners")
                // Reverse order calls the base SsdpListener last; serverUsn may be null.
                for (i in instance.listeners.indices.reversed()) {
                    instance.listeners[i].onDiscovered(usnUrl, instance.serverUsn)
                }
            }
        }

        // USN — часть ответа между первым ":" и "::".
        @JvmStatic
        fun parseUsn(instance: SsdpDiscovery, result: String) {
            // Example: x:abc::y gives start 2, end 5, USN abc. No colon gives end -1, and abc::x
            // gives start 4, end 3; both set serverUsn to null.
            val start = result.indexOf(":") + 1
            val end = result.indexOf("::")
            if (end < 0 || end < start) {
                instance.serverUsn = null
                Logger3.logger.warn("updateResult, malformed usn <%s>", result)
                return
            }
            instance.serverUsn = result.substring(start, end)
            Logger3.logger.info("updateResult, usn <${instance.serverUsn}>")
        }

    }

}
