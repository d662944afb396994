/*
 * Holds the loading and editing state behind the script screens: the house's scripts and rules,
 * the script being edited with its rules, conditions and actions, device class data, hubs and
 * templates. Loads go through apiClient(), take the house id from the "auth" preferences, and
 * publish into ResourceViewModel holders such as scriptsState and rulesState that the UI observes.
 * Editing methods change script in place and end in setScriptChanged. snapshotScript records
 * string signatures so that callEditConditions can later send only the rules whose conditions
 * differ from the loaded ones. The companion holds stateless helpers for serializing, merging and
 * parsing responses.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import app.network2.SslSocketFactoryProvider
import io.reactivex.schedulers.Schedulers
import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.internal.functions.Functions
import io.reactivex.Observable
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import org.cyberix.android.iotapi.entity.device.irdevices.ScriptFeatures
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import app.model.ConditionType
import errorconsumers.LiveDataErrorConsumer
import io.reactivex.functions.BiFunction
import app.util2.SharedHelpers
import app.adapter.TextMatcher
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceLoadSubscriber
import org.cyberix.android.iotapi.entity.script.Condition
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import org.cyberix.android.iotapi.entity.script.LocalScriptHubSummary
import org.cyberix.android.iotapi.entity.script.RuleCondition
import org.cyberix.android.iotapi.entity.script.Script
import org.cyberix.android.iotapi.entity.script.ScriptAction
import org.cyberix.android.iotapi.entity.script.ScriptErrorResponse
import org.cyberix.android.iotapi.entity.script.ScriptRulesRequest
import org.cyberix.android.iotapi.entity.script.ScriptSummary
import org.cyberix.android.iotapi.entity.script.ScriptSyncStatus
import org.cyberix.android.iotapi.entity.script.ScriptTemplate
import org.cyberix.android.iotapi.entity.script.ScriptTemplateItem
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.RetryBackoffPolicy
import app.resource.Resource
import app.ui.ResourceViewModel
import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.EnumSet
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Objects
import java.util.function.Predicate
import java.util.stream.Collectors

/**
 * Most editing methods dereference script with !!, so setScript must run before them. onCleared
 * calls dispose() on all four disposable holders.
 */
class ScriptViewModel : ViewModel() {

    /**
     * Holds the "houseId|baseUrl" key of the last loadScriptsFor call. loadScripts compares it
     * with scriptKey() to decide whether to reload.
     */
    @JvmField
    var loadedKey: String? = null
    /**
     * loadScriptsFor sets this to true. While it is true, loadScripts treats a load for the same
     * key as valid even before it succeeds, so repeated calls do not restart a load that is
     * already running.
     */
    @JvmField
    var forceReload: Boolean = false

    @JvmField
    var savedState: Bundle? = null
    /**
     * This is the source list that setCategory filters. While it is null, setCategory only stores
     * the category.
     */
    @JvmField
    var allScripts: List<Any?>? = null

    // --- Core Dependencies ---
    @JvmField
    var api: ApiServiceClient? = null

    // --- Main State (Active Script) ---
    @JvmField
    var script: Script = Script()       // The currently active script being created/edited
    // Cached list of the house's script summaries, as the scripts request returned them
    @JvmField
    var cachedScripts: ArrayList<ScriptSummary>? = null
    /**
     * setScriptChanged sets this. resetScript clears it, and so does callEditConditions when there
     * is nothing to send.
     */
    @JvmField
    var scriptModified: Boolean = false
    /**
     * resetScript clears this.
     */
    @JvmField
    var template: ScriptTemplate? = null

    // --- Metadata / UI State ---
    @JvmField
    var hubSummary: LocalScriptHubSummary? = null

    // Map of device class -> loaded states
    @JvmField
    val deviceClassStates: MutableLiveData<Map<*, *>> = MutableLiveData(Collections.emptyMap<Any, Any>())
    /**
     * Holds the classes that loadDeviceClasses has already requested. EnumSet.add returns false
     * for a class that is already present, and that is how a second request for the same class is
     * skipped.
     */
    @JvmField
    val requestedDeviceClasses: EnumSet<EDeviceClassType> = EnumSet.noneOf(EDeviceClassType::class.java)
    /**
     * Collects the observers of loadDeviceClasses requests; onCleared calls its dispose().
     */
    @JvmField
    val requestDisposables: CompositeDisposable = CompositeDisposable()

    /** Script features per IR node id, filled as the action rows request them. */
    @JvmField
    val scriptFeatures: HashMap<String, ScriptFeatures> = HashMap()

    /** Node ids whose script features were requested once; add() returning false skips a repeat. */
    @JvmField
    val requestedFeatureNodes: HashSet<String> = HashSet()

    @JvmField
    val pendingConditions: HashMap<String, RuleCondition?> = HashMap()
    @JvmField
    val pendingIds: HashSet<String> = HashSet()

    /**
     * snapshotScript writes this header signature through serializeScriptHeader. It covers the
     * title, enabled flag, icon and voice activation.
     */
    @JvmField
    var scriptSignature: String = ""
    /**
     * snapshotScript writes this through serializeActions.
     */
    @JvmField
    var actionsSignature: String = ""
    /**
     * Maps a persisted rule id to its serialized conditions at snapshot time, and
     * isConditionChanged compares against it. Rules without an id never get an entry.
     */
    @JvmField
    val conditionSnapshots: HashMap<String, String> = HashMap()

    // --- Local Cache ---
    @JvmField
    val localScripts: LinkedHashMap<String, Script> = LinkedHashMap()
    /**
     * Hub (local) scripts by id, kept over the rules list as localScripts is over the cloud list.
     * Cleared together with localScripts when loadScriptsFor gets a new key.
     */
    @JvmField
    val localHubs: LinkedHashMap<String, Script> = LinkedHashMap()
    /**
     * Index into script.activeRules of the rule that the next condition should join. -1 means no
     * selection. -2 forces a new rule in findTargetRule and makes anyCurrentConditionMatches
     * return false. addCondition resets it to -1.
     */
    @JvmField
    var selectedConditionIndex: Int = -1

    /**
     * setCategory stores the filter here; it starts at ALL.
     */
    @JvmField
    var category: ScriptTemplateItem.ECategory = ScriptTemplateItem.ECategory.ALL

    init {
        Timber.w("Create ScriptViewModel")
    }

    // --- Observables for UI Updates ---

    /** Holds the currently edited script (rules, actions, title). */
    @JvmField
    val scriptChanges: ResourceViewModel<Any?> = ResourceViewModel()

    /** Loaded list of scripts. */
    @JvmField
    val scriptsState: ResourceViewModel<Any?> = ResourceViewModel()

    /** Loaded list of rules. */
    @JvmField
    val rulesState: ResourceViewModel<Any?> = ResourceViewModel()

    /**
     * setCategory publishes the category-filtered template list here.
     */
    @JvmField
    val filteredChanges: ResourceViewModel<Any?> = ResourceViewModel()
    @JvmField
    val templatesChanges: ResourceViewModel<Any?> = ResourceViewModel()
    @JvmField
    val rulesChanges: ResourceViewModel<Any?> = ResourceViewModel()
    @JvmField
    val voicePhrasesChanges: ResourceViewModel<Any?> = ResourceViewModel()

    /**
     * The outcome of a script delete (ResultObserver 11): an error, or DELETE once the server
     * accepted it and the script's key was dropped.
     */
    @JvmField
    val removeState: ResourceViewModel<Any?> = ResourceViewModel()

    // --- Disposables ---
    @JvmField
    val actionsDisposables: CompositeDisposable = CompositeDisposable()
    /**
     * Tracks the scripts load. loadScriptsFor calls clear() on it before adding a new subscriber, so
     * it holds the latest load.
     */
    @JvmField
    val loadDisposables: CompositeDisposable = CompositeDisposable()
    /**
     * loadHouseInfo calls clear() on this holder and adds its rules observer to it. loadScriptsFor
     * also calls clear() on it when the key changes.
     */
    @JvmField
    val scriptsDisposables: CompositeDisposable = CompositeDisposable()

    // =========================================================================
    // RESOURCE HELPERS
    // =========================================================================

    /**
     * Helper to extract current rules list from UI state safely.
     */
    fun getRules(): List<*> {
        // The casts rely on rulesState holding a Resource whose data is a List. A missing value or
        // null data gives a fresh empty list, never null.
        val state = rulesState
        if (state.value != null && (state.value as Resource<*>).data != null) {
            return (state.value as Resource<*>).data as List<*>
        }
        return ArrayList<Any?>()
    }

    /**
     * Helper to extract current scripts list from UI state safely.
     */
    fun getScripts(): List<*> {
        // Same pattern as getRules. loadScriptsFor reads the result as List<Script>, so data
        // published to scriptsState must hold Script items.
        val state = scriptsState
        if (state.value != null && (state.value as Resource<*>).data != null) {
            return (state.value as Resource<*>).data as List<*>
        }
        return ArrayList<Any?>()
    }


    /**
     * Picks the rule that a new condition joins, creating one through addRule when needed. Phrase
     * activations always get a fresh rule, and so does selectedConditionIndex -2. Otherwise an
     * in-range selected rule that is not phrase-only wins, and after that the last rule that is
     * not phrase-only. Example: rules [A phrase-only, B time] with index -1 picks B; rules [A
     * phrase-only] alone cause a new rule to be added.
     */
    fun findTargetRule(condition: Condition): RuleCondition {
        @Suppress("UNCHECKED_CAST")
        val rules = this.script!!.activeRules as List<RuleCondition?>
        if (condition.sourceType === ConditionType.PHRASE_ACTIVATION) {
            return this.addRule()
        }
        if (this.selectedConditionIndex == -2) {
            return this.addRule()
        }

        if (selectedConditionIndex >= 0 && selectedConditionIndex < rules.size) {
            val selected = rules[selectedConditionIndex]
            if (selected != null && !hasOnlyPhraseConditions(selected)) {
                return selected
            }
        }

        // Scans from the end, so the most recently added eligible rule is reused. An empty rule is
        // eligible because hasOnlyPhraseConditions returns false for it.
        for (i in rules.indices.reversed()) {
            val rule = rules[i]
            if (rule != null && !hasOnlyPhraseConditions(rule)) {
                return rule
            }
        }

        return this.addRule()
    }

    /**
     * Returns true when both the scripts and the rules have finished loading.
     */
    fun isDataReady(): Boolean {
        // Both holders must have a value that is either an error or a success. An error counts as
        // done, so the screen can leave its loading state even after a failed load.
        val scripts = this.scriptsState
        if (scripts.value != null) {
            val rules = this.rulesState
            if (rules.value != null) {
                val scriptsDone = (scripts.value as Resource<*>).isError() || (scripts.value as Resource<*>).isSuccess()
                val rulesDone = (rules.value as Resource<*>).isError() || (rules.value as Resource<*>).isSuccess()
                val rulesReady = if ((rules.value as Resource<*>).isLoading()) false else rulesDone
                if (scriptsDone && rulesReady) {
                    return true
                }
            }
        }
        return false
    }

    // =========================================================================
    // DATA LOADING (CACHE & SOURCE)
    // =========================================================================

    /**
     * Returns the cached script summaries or an empty list.
     */
    fun getCachedScripts(): ArrayList<ScriptSummary> {
        // Returns the stored list itself, not a copy, so a caller that changes it also changes
        // cachedScripts.
        return if (this.cachedScripts != null) this.cachedScripts!! else ArrayList<ScriptSummary>()
    }

    /**
     * Creates the client lazily. invalidateClient sets api to null, so the next call builds a
     * client for the current host.
     */
    fun apiClient(): ApiServiceClient {
        if (this.api == null) {
            this.api = ApiServiceClient(3)
        }
        return this.api!!
    }

    /**
     * Drops the client only when its baseUrl no longer contains the active server URL. A null
     * client stays null until apiClient rebuilds it.
     */
    fun invalidateClient() {
        val log = Timber.Forest
        log.d("invalidateClient Scripts ")
        val host = SslSocketFactoryProvider.deviceSettings.getActiveServerUrl().orEmpty()

        val client = this.api
        if (client != null) {
            // Uses contains rather than equals, so a baseUrl that embeds the host inside a scheme
            // and path still counts as a match. Example: host "h2" against a baseUrl that holds
            // only "h1" clears api.
            if (!client.baseUrl.contains(host)) {
                this.api = null
                return
            }
            log.d("invalidateClients no need")
        }
    }

    /**
     * Loads the local script hubs of the current house.
     */
    fun loadLocalScriptHubs() {
        // Reads house_id from the "auth" preferences, using "" when it is missing or empty, and
        // requests the hubs for that house. The chain ends in HubSummaryObserver, which receives
        // this view model.
        val client = apiClient()
        val context = ApplicationSmartHome.instance
        val authPrefs = context.getSharedPreferences("auth", 0)
        context.getSharedPreferences("firebase", 0)
        context.getSharedPreferences("huawei", 0)
        context.getSharedPreferences("showcase", 0)
        context.applicationContext.getSharedPreferences("core_auth_session_secret", 0)
        val storedId = authPrefs.getString("house_id", "")
        client.getLocalScriptsSummary2(if (!TextUtils.isEmpty(storedId)) storedId!! else "")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(HubSummaryObserver(this))
    }

    /**
     * Loads the rules of the current house stored in SharedPreferences.
     */
    fun loadHouseInfo() {
        // Calls clear() on scriptsDisposables before starting and adds the new observer to it at the
        // end, so this holder always tracks the latest rules load.
        val disposables = this.scriptsDisposables
        disposables.clear()
        val rulesState = this.rulesState
        // rulesState is set to loading first, so isDataReady reports false until the combined
        // request ends.
        rulesState.setLoading()

        val context = ApplicationSmartHome.instance
        val authPrefs = context.getSharedPreferences("auth", 0)
        context.getSharedPreferences("firebase", 0)
        context.getSharedPreferences("huawei", 0)
        context.getSharedPreferences("showcase", 0)
        context.applicationContext.getSharedPreferences("core_auth_session_secret", 0)

        var houseId = ""
        val storedId = authPrefs.getString("house_id", "")
        if (!TextUtils.isEmpty(storedId)) {
            houseId = storedId!!
        }

        // The rules request and the hub summary request are zipped into one pair. A rules error
        // goes to rulesState on the way; a summary error is only logged. The combined result
        // ends in LocalScriptsObserver.
        val sub = LocalScriptsObserver(this)
        val rulesRequest = apiClient().getLocalScripts2(houseId)
        val scheduler = Schedulers.io()
        Observable.zip(
            rulesRequest.subscribeOn(scheduler).doOnError(
                LiveDataErrorConsumer(
                    rulesState
                )
            ),
            apiClient().getLocalScriptsSummary2(houseId).subscribeOn(scheduler).doOnError { error ->
                Timber.w(error as Throwable, "cannot load HubsWithLocalScripts")
            }.onErrorReturnItem(LocalScriptHubSummary(ArrayList<Any>())), BiFunction<Any, Any, Any> { rules, summary -> android.util.Pair.create(rules, summary) }
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sub)
        disposables.add(sub)
    }

    /**
     * Loads the voice script phrases.
     */
    fun loadVoicePhrases() {
        // voicePhrasesChanges is set to loading before the request. ScriptActionObserver, built
        // with this view model and the argument 1, ends the chain.
        this.voicePhrasesChanges.setLoading()

        Timber.d("loading voiceScriptPhrases")
        apiClient().getVoiceScriptTips2()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ScriptActionObserver
                        (this, 1))
    }

    /**
     * Loads the scripts for the given key ("houseId|baseUrl"), keeping local scripts when the key is unchanged.
     */
    fun loadScriptsFor(key: String) {
        // A new key means another house id or base URL, so the old rules, hub summary, cached
        // scripts and local scripts and hubs are discarded before loading.
        val sameKey = key == this.loadedKey
        if (!sameKey) {
            this.scriptsDisposables.clear()
            this.rulesState.setIdleLoaded()
            this.hubSummary = null
            this.cachedScripts = null
            this.localScripts.clear()
            this.localHubs.clear()
        }
        val keptScripts: Map<*, *>
        // For the same key, local scripts in the current list are carried over by id, so a reload
        // does not lose them. For a new key nothing is kept.
        if (sameKey) {
            val localOnly = HashMap<String, Script>()
            keptScripts = localOnly
            for (script in getScripts() as List<Script>) {
                if (script.isHubScript) {
                    localOnly[script.id] = script
                }
            }
        } else {
            keptScripts = Collections.emptyMap<Any, Any>()
        }
        val disposables = this.loadDisposables
        disposables.clear()
        // loadedKey and forceReload are set before the request starts, so a loadScripts call
        // during this load reuses it instead of starting another.
        this.loadedKey = key
        this.forceReload = true
        this.scriptsState.setLoading()
        // The key must contain '|'; the house id is the text before the first one, so "42|base"
        // gives "42". Without '|', indexOf returns -1 and substring throws.
        val houseId = key.substring(0, key.indexOf('|'))
        val subscriber = DeviceLoadSubscriber(this, houseId, keptScripts, 1)
        // Each failed attempt is logged before RetryBackoffPolicy(10) retries it. DeviceLoadSubscriber
        // receives the result together with the house id and the kept local scripts.
        val scriptsRequest = apiClient().getScripts2(houseId).subscribeOn(Schedulers.newThread())
            .doOnError { error -> Timber.w("Retry request getScripts: %s", (error as Throwable).message) }
        val retryPolicy = RetryBackoffPolicy(10)
        scriptsRequest.retryWhen(retryPolicy).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber)
        // Added to loadDisposables so that the next loadScriptsFor can drop this load through c().
        disposables.add(subscriber)
    }

    /**
     * Fetches all scripts. Optimizes by comparing key (houseId) and cache state.
     */
    fun loadScripts() {
        // Reuses the current load when the key matches and either forceReload is set or the last
        // result succeeded. Example: same key, forceReload false and an error state means a fresh
        // load starts.
        val key = scriptKey()
        val current = this.scriptsState.value as Resource<*>?
        val cacheValid = this.loadedKey == key && (this.forceReload || current != null && current.isSuccess())

        if (cacheValid) {
            Timber.d("reuse scripts load for %s", key)
        } else {
            this.loadScriptsFor(key)
        }
    }

    /**
     * Requests the devices of every device class that is neither loaded nor requested yet.
     */
    fun loadDeviceClasses(types: Collection<EDeviceClassType>) {
        // Reads the map once before the loop. Classes that arrive while the loop runs are still
        // caught by requestedDeviceClasses.
        val currentMap = this.deviceClassStates.value

        for (type in types) {
            // Skips classes that are already in the map or already requested. The add inside the
            // condition marks a new class as requested before its request starts, so a class
            // listed twice in types is requested once.
            if (currentMap != null && currentMap.containsKey(type) || !this.requestedDeviceClasses.add(type)) {
                continue
            }
            // Each class gets its own request for its market links. One DeviceUrlsConsumer stores
            // the markets, a second one forgets the request when it ends, and the error is logged.
            val deviceRequest = apiClient().getDeviceMarketUrls2(type.label)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            val stateCallback = DeviceUrlsConsumer(this, type)
            val resultCallback = DeviceUrlsConsumer(this, type)
            val errorHandler = io.reactivex.functions.Consumer<Throwable> { Timber.w(it, "loadTemplateMarketLinks %s", type) }
            val completeAction = Functions.EMPTY_ACTION
            val observer = LambdaObserver(resultCallback, errorHandler, completeAction, Functions.emptyConsumer())
            // When the request ends either way, the class leaves requestedDeviceClasses.
            deviceRequest.doFinally(stateCallback).subscribe(observer)
            // The observer is kept so that onCleared reaches pending device requests.
            this.requestDisposables.add(observer)
        }
    }

    /**
     * Unlike loadDeviceClasses, this has no deduplication: every call sends a request, and nothing
     * is added to requestDisposables. ScriptActionObserver(this, 0) ends the chain.
     */
    fun loadDeviceClass(type: EDeviceClassType) {
        apiClient().getDeviceMarketUrls2(type.label)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ScriptActionObserver(this, 0))
    }

    /**
     * Sets the template category filter and publishes the filtered templates.
     */
    fun setCategory(category: ScriptTemplateItem.ECategory) {
        // The category is stored even when allScripts is null, so it is already in place when a
        // later list is filtered.
        this.category = category
        if (this.allScripts != null) {
            // Each call builds a new ArrayList and leaves allScripts untouched. TemplateItemFilter
            // receives this view model and 2.
            val filtered = ArrayList(this.allScripts!!.stream()
                    .filter(TemplateItemFilter(this, 2))
                    .collect(Collectors.toList<Any?>()))
            this.filteredChanges.setIdleWithValue(filtered)
        }
    }

    /**
     * Loads the house's script templates (house id from the "auth" preferences) into allScripts
     * and publishes them filtered by the current category through setCategory. A list already
     * loaded is only filtered again, unless isForceRefresh asks for a new request. A failed load
     * leaves filteredChanges in the error state.
     */
    fun configurationChanges(isForceRefresh: Boolean = false) {
        if (!isForceRefresh && this.allScripts != null) {
            setCategory(this.category)
            return
        }
        this.filteredChanges.setLoading()
        val authPrefs = ApplicationSmartHome.instance.getSharedPreferences("auth", 0)
        val houseId = authPrefs.getString("house_id", "") ?: ""
        val request = apiClient().getTemplates2(houseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(io.reactivex.functions.Consumer<Any?> { templates ->
                    this.allScripts = ArrayList(templates as List<*>)
                    setCategory(this.category)
                }, io.reactivex.functions.Consumer<Throwable> { error ->
                    Timber.e(error, "templates load failed")
                    this.filteredChanges.setError(error)
                })
        this.requestDisposables.add(request)
    }

    /**
     * Loads a catalogue template for the house (house id from the "auth" preferences) into
     * template; ScriptTemplateObserver fills the still empty script from it.
     */
    fun loadTemplate(templateId: String) {
        val houseId = ApplicationSmartHome.instance.getSharedPreferences("auth", 0).getString("house_id", "") ?: ""
        apiClient().getTemplateById2(houseId, templateId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ScriptTemplateObserver(this))
    }

    /**
     * Merges the loaded scripts with the local scripts and publishes the result.
     */
    fun publishMergedScripts(dbScripts: List<Script>) {
        // Local scripts replace loaded ones that have the same id, and the rest are appended; see
        // mergeScripts.
        val merged = mergeScripts(dbScripts, localScripts)
        scriptsState.setLoadedValue(merged)
    }

    /**
     * Returns the hubs of the loaded hub summary or an empty list.
     */
    fun getHubList(): ArrayList<LocalScriptHubSummary.LocalScriptHub> {
        // Returns the summary's own hub list, not a copy.
        val summary = this.hubSummary
        if (summary != null) {
            @Suppress("UNCHECKED_CAST")
            return summary.hubs as ArrayList<LocalScriptHubSummary.LocalScriptHub>
        }
        return ArrayList()
    }

    /**
     * Returns the hub name, numbered with " #n" when several hubs share it.
     */
    fun getHubDisplayName(hub: LocalScriptHubSummary.LocalScriptHub): String {
        // An empty name comes back unchanged. The first pass counts hubs with this name, and only
        // when there are two or more does the second pass number them in list order. Example:
        // [Hall id 1, Kitchen, Hall id 2] for id 2 gives "Hall #2".
        val name = hub.title
        if (!name.isEmpty()) {
            val hubs = getHubList()
            var position = 0
            var sameNameCount = 0
            for (other in hubs) {
                if (name == other.title) {
                    sameNameCount++
                }
            }
            if (sameNameCount > 1) {
                for (other in hubs) {
                    if (name == other.title) {
                        position++
                        if (other.hubNodeId == hub.hubNodeId) {
                            return "$name #$position"
                        }
                    }
                }
            }
        }
        return name
    }

    // =========================================================================
    // CRUD OPERATIONS (Save, Delete, Create)
    // =========================================================================

    /**
     * Resets the active script state without saving changes.
     */
    fun resetScript() {
        // Clears the rules and actions of the current script in place. The same Script object is
        // kept and snapshotted again by setScript. The final !! requires script to be set.
        this.scriptModified = false
        this.template = null
        val script = this.script
        if (script != null) {
            script.activeRules.clear()
            this.script!!.actions.clear()
        }
        // scriptChanges is cleared and clear() is called on actionsDisposables before setScript
        // publishes the emptied script.
        this.scriptChanges.setIdleLoaded()
        this.actionsDisposables.clear()
        this.setScript(this.script!!)
    }

    /**
     * Initializes and snapshots the current script for editing.
     */
    fun setScript(script: Script) {
        // The snapshot is taken right away, so the state at this point becomes the baseline that
        // isConditionChanged compares against.
        this.script = script
        this.snapshotScript(script)
        Timber.i("setScript %s %s", script.title, script.allConditions.size)
        this.scriptChanges.setLoadedValue(this.script!!)
    }

    /**
     * Updates script metadata (title, name) and validation warnings.
     */
    fun saveScript(name: String?, warnings: List<String?>?) {
        // The title is always set. Warnings are copied only when the list is non-null, and in that
        // case validation errors are replaced with an empty list.
        this.script!!.title = name
        if (warnings != null) {
            script!!.setValidationWarnings(warnings as MutableList<String?>?)
            script!!.setValidationErrors(Collections.emptyList<Any>())
            if (!warnings.isEmpty()) {
                // Non-empty warnings are also attached to phrase activation conditions whose
                // describeTarget equals the new title. Example: the title "Good night" marks the
                // phrase condition that targets "Good night".
                for (condition in this.script!!.allConditions as List<Condition>) {
                    if (condition.sourceType === ConditionType.PHRASE_ACTIVATION) {
                        val title = this.script!!.title
                        if (title != null && title == condition.describeTarget(ApplicationSmartHome.instance)) {
                            condition.setValidationWarnings(warnings as MutableList<String?>?)
                        }
                    }
                }
            }
        }
        // Marks the script modified and publishes it again.
        this.setScriptChanged(this.script!!)
    }

    /**
     * Sends the rule changes to the server:
     * 1. Deletes changed rules that became empty, drops local empty rules without id.
     * 2. Creates new rules and edits changed ones.
     * 3. Snapshots the script locally when nothing has to be sent.
     */
    fun callEditConditions(list: MutableList<RuleCondition?>?) {
        val changes = this.scriptChanges
        if (list != null && !list.isEmpty()) {
            val requests = ArrayList<Completable>()
            val localEmptyRules = ArrayList<RuleCondition>()
            for (condition in list) {
                if (condition == null) {
                    continue
                }
                // An empty rule with a persisted id is deleted only when isConditionChanged sees
                // it differ from its snapshot. If the rule has no snapshot, it counts as
                // unchanged, because it has no conditions.
                if (condition.conditions.isEmpty()) {
                    val id = condition.id
                    if (id != null && !id.isEmpty()) {
                        if (!isConditionChanged(condition)) {
                            Timber.d("skip unchanged empty RuleCondition id=%s", condition.id)
                            continue
                        }
                        val log = Timber.Forest
                        log.d("delete empty RuleCondition id=%s", condition.id)
                        log.d("delete RuleCondition id=%s", condition.id)
                        val deleteRequest = apiClient().deleteCondition2(this.script!!.houseId, condition.id)
                        // A failed delete fails the chain with the rule id and the response code.
                        val resultHandler = io.reactivex.functions.Function<Any?, Any?> { res ->
                            res as retrofit2.Response<*>
                            if (!res.isSuccessful) throw RuntimeException("Cannot delete RuleCondition id=" + condition.id + ", code=" + res.code())
                            res
                        }
                        val mapped = deleteRequest.map(resultHandler)
                        val completable = mapped.ignoreElements()
                        // jf.b_2 pairs the delete with a handler that gets this view model, the
                        // rule and the caller's list.
                        val onDeleted = com.google.firebase.messaging.m_2(this, condition, list, 9)
                        requests.add(completable.doOnComplete(onDeleted))
                        continue
                    }
                    Timber.d("remove local empty RuleCondition without id")
                    // Empty rules without an id are collected here and removed after the loop,
                    // because removing items from list while the for loop iterates it would fail.
                    localEmptyRules.add(condition)
                    continue
                }
                if (isConditionChanged(condition)) {
                    val request = ScriptRulesRequest(condition.conditions)
                    val id = condition.id
                    val completable: Completable
                    // A non-empty id means the rule is edited under that id. Otherwise it is
                    // created under the script's house id and script id, and RuleConditionSaver
                    // receives the rule.
                    if (id != null && !id.isEmpty()) {
                        Timber.d("edit RuleCondition id=%s, conditions=%s", condition.id, condition.conditions.size)
                        val editRequest = apiClient().editCondition2(this.script!!.houseId, condition.id, request)
                        val resultHandler = RuleEditCheck()
                        val mapped = editRequest.map(resultHandler)
                        completable = mapped.ignoreElements()
                    } else {
                        Timber.d("create RuleCondition, conditions=%s", condition.conditions.size)
                        val client = apiClient()
                        val script = this.script!!
                        val createRequest = client.createCondition2(script.houseId, script.id, request)
                        val resultHandler = RuleConditionSaver(this, condition)
                        val mapped = createRequest.map(resultHandler)
                        completable = mapped.ignoreElements()
                    }
                    // The same handler type is paired with the request for both edit and create.
                    val onSaved = RuleConditionSaver(this, condition)
                    requests.add(completable.doOnComplete(onSaved))
                    continue
                }
                Timber.d("skip unchanged RuleCondition id=%s", condition.id)
            }
            if (!localEmptyRules.isEmpty()) {
                list.removeAll(localEmptyRules)
            }
            // When every rule was skipped, the current state becomes the new baseline and success
            // is posted without any network call.
            if (requests.isEmpty()) {
                Timber.d("callEditConditions: no changed rules, skip requests")
                snapshotScript(this.script!!)
                this.scriptModified = false
                changes.setIdleWithValue(this.script)
                return
            }
            // All collected requests are merged into one Completable, and ConditionsObserver observes
            // the combined result.
            val merged = Completable.merge(requests).subscribeOn(Schedulers.io())
            val mainThread = AndroidSchedulers.mainThread()
            val observer = ConditionsObserver(this)
            merged.observeOn(mainThread).subscribe(observer)
            return
        }
        // A null or empty list takes the same path with no request: snapshot, clear
        // scriptModified, post success.
        Timber.d("callEditConditions: no rules")
        snapshotScript(this.script!!)
        this.scriptModified = false
        changes.setIdleWithValue(this.script)
    }

    /**
     * Returns true while the script has fewer non-empty rules than allowed (1 in local mode, else 3).
     */
    fun hasMinimumConditions(): Boolean {
        // Counts rules with at least one condition; null and empty rules do not count. In local
        // mode without the local script features (IrScriptHelpers) the limit is 1, so one non-empty rule already gives false.
        // Otherwise three such rules are needed for false. A null script gives false.
        return if (this.script != null) {
            var validConditionCount = 0
            for (rule in this.script!!.activeRules as List<RuleCondition>) {
                if (rule != null && !rule.conditions.isEmpty()) validConditionCount++
            }

            val minRequired = if (SslSocketFactoryProvider.deviceSettings.isSlApi() && !IrScriptHelpers.hasLocalScriptFeatures()) 1 else 3
            validConditionCount < minRequired
        } else false
    }

    // =========================================================================
    // MODIFICATIONS & EDITING
    // =========================================================================

    /**
     * Gives the script the icon picked in ScriptIconFragment (its name without the prefix).
     */
    fun setNewIcon(iconName: String) {
        this.script.iconName = iconName
        this.setScriptChanged(this.script)
    }

    fun setScriptChanged(script: Script) {
        // Every editing method ends here, so scriptChanges observers see each change and
        // scriptModified records it.
        this.scriptModified = true
        this.scriptChanges.setPatched(script)
    }

    /**
     * A null action removes the entry at index and shifts later actions down; otherwise the entry
     * is replaced. index must be within the actions list.
     */
    fun setAction(action: ScriptAction?, index: Int) {
        if (action == null) {
            this.script!!.actions.removeAt(index)
        } else {
            this.script!!.actions[index] = action
        }
        this.setScriptChanged(this.script!!)
    }

    fun addAction(action: ScriptAction?) {
        this.script!!.actions.add(action)
        this.setScriptChanged(this.script!!)
    }

    /**
     * Returns null instead of throwing when script is null or either index is outside its list.
     */
    fun getCondition(conditionPosition: ConditionPosition): Condition? {
        val ruleIndex = conditionPosition.ruleIndex
        val script = this.script
        if (script != null) {
            val conditionIndex = conditionPosition.conditionIndex
            if (ruleIndex >= 0 && ruleIndex < script.activeRules.size) {
                val exprList = (this.script!!.activeRules[ruleIndex] as RuleCondition).conditions
                if (conditionIndex >= 0 && conditionIndex < exprList.size) {
                    return exprList[conditionIndex]
                }
            }
        }
        return null
    }

    /**
     * A null condition deletes the entry. If that leaves the rule empty and the rule has no id,
     * the rule is dropped from activeRules. A persisted rule stays empty so that
     * callEditConditions can delete it on the server.
     */
    fun editCondition(condition: Condition?, conditionPosition: ConditionPosition?) {
        val script = this.script
        if (script != null) {
            if (conditionPosition != null) {
                val position = conditionPosition.conditionIndex
                val index = conditionPosition.ruleIndex
                @Suppress("UNCHECKED_CAST")
                val rules = script.activeRules as MutableList<RuleCondition>
                if (index >= 0 && index < rules.size) {
                    val rule = rules[index]
                    val exprList = rule.conditions
                    if (position >= 0 && position < exprList.size) {
                        if (condition == null) {
                            exprList.removeAt(position)
                            if (exprList.isEmpty()) {
                                val ruleId = rule.id
                                if (ruleId == null || ruleId.isEmpty()) {
                                    rules.removeAt(index)
                                }
                            }
                        } else {
                            exprList[position] = condition
                        }
                        setScriptChanged(this.script!!)
                        return
                    }
                    // Out-of-range indexes are passed to Timber.w and leave the script
                    // untouched, with no setScriptChanged. A null script or position returns
                    // silently.
                    Timber.w("editCondition skipped: invalid conditionIndex %s", position)
                    return
                }
                Timber.w("editCondition skipped: invalid ruleIndex %s", index)
            }
        }
    }

    /**
     * Adds a condition to the rule chosen by [findTargetRule].
     */
    fun addCondition(condition: Condition?) {
        // A null condition is ignored.
        if (condition != null) {
            val rule: RuleCondition = findTargetRule(condition)
            rule.conditions.add(condition)

            // Resetting the selection sends the next condition through the default search in
            // findTargetRule, unless a rule is selected again.
            selectedConditionIndex = -1
            setScriptChanged(this.script!!)
        }
    }

    // =========================================================================
    // VALIDATION & CHECKS
    // =========================================================================

    fun scriptKey(): String {
        // Builds the key that loadScriptsFor expects: the house id from the "auth" preferences (or
        // ""), then '|', then the client's baseUrl. Calling it creates the client if none exists.
        val context = ApplicationSmartHome.instance
        val authPrefs = context.getSharedPreferences("auth", 0)
        context.getSharedPreferences("firebase", 0)
        context.getSharedPreferences("huawei", 0)
        context.getSharedPreferences("showcase", 0)
        context.applicationContext.getSharedPreferences("core_auth_session_secret", 0)

        val storedId = authPrefs.getString("house_id", "")
        val houseId = if (!TextUtils.isEmpty(storedId)) storedId!! else ""

        return houseId + "|" + apiClient().baseUrl
    }

    /**
     * Creates a rule bound to the script's id and house id but with no rule id, and appends it.
     * isConditionChanged then treats it as new once it holds conditions.
     */
    fun addRule(): RuleCondition {
        val builder = RuleCondition.builder()
        builder.setScriptId(this.script!!.id)
        builder.setHouseId(this.script!!.houseId)
        val ruleCondition = builder.build()
        this.script!!.activeRules.add(ruleCondition)
        return ruleCondition
    }

    /**
     * Example: no id with two conditions gives true; no id and empty gives false. With an id, the
     * serialized conditions are compared to the snapshot. With an id but no snapshot, the result
     * is true only if the rule has conditions.
     */
    fun isConditionChanged(rule: RuleCondition): Boolean {
        val hasPersistedId = !rule.id.isNullOrEmpty()
        val hasConditions = !rule.conditions.isEmpty()

        if (!hasPersistedId && hasConditions) return true
        if (!hasPersistedId) return false

        val currentSnapshot = serializeConditions(rule)
        return if (conditionSnapshots.containsKey(rule.id)) {
            // Сравниваем снимок текущего состояния со снимком загруженного состояния
            !Objects.equals(conditionSnapshots[rule.id], currentSnapshot)
        } else {
            // Timber.w receives the id. A rule created on the server after the last snapshot
            // ends up here.
            Timber.w("RuleCondition id=%s has no original snapshot", rule.id)
            hasConditions
        }
    }

    // =========================================================================
    // BUSINESS LOGIC & PREDICATES
    // =========================================================================

    fun snapshotScript(script: Script) {
        // Replaces all previous snapshots. Rules without an id are skipped, since
        // isConditionChanged can only look snapshots up by id.
        scriptSignature = serializeScriptHeader(script)
        actionsSignature = serializeActions(script.actions)
        conditionSnapshots.clear()

        (script.activeRules as List<RuleCondition>).forEach { condition ->
            if (condition != null && !condition.id.isNullOrEmpty()) {
                conditionSnapshots[condition.id] = serializeConditions(condition)
            }
        }
    }

    /**
     * Makes the same rule choice as findTargetRule but never creates a rule. A null script or
     * index -2 gives false, and when no eligible rule exists the predicate is not called.
     */
    fun anyCurrentConditionMatches(predicate: Predicate<MutableList<Condition?>?>): Boolean {
        val script = this.script
        if (script != null && selectedConditionIndex != -2) {
            @Suppress("UNCHECKED_CAST")
            val rules = script.activeRules as MutableList<RuleCondition?>
            var target: RuleCondition? = null

            if (selectedConditionIndex in rules.indices) {
                target = rules[selectedConditionIndex]
                if (hasOnlyPhraseConditions(target)) target = null
            }

            if (target == null) {
                for (i in rules.indices.reversed()) {
                    val rule = rules[i]
                    if (rule != null && !hasOnlyPhraseConditions(rule)) {
                        target = rule
                        break
                    }
                }
            }

            if (target != null && predicate.test(target.conditions)) {
                return true
            }
        }
        return false
    }

    public override fun onCleared() {
        Timber.i("onCleared")
        loadDisposables.dispose()
        scriptsDisposables.dispose()
        actionsDisposables.dispose()
        requestDisposables.dispose()
    }

    // =========================================================================
    // STATIC UTILS
    // =========================================================================

    companion object {

        /**
         * The sync status of the local script with the given id among scripts; UNKNOWN when absent.
         */
        @JvmStatic
        fun localScriptStatus(scriptId: String, scripts: Collection<Script>): ScriptSyncStatus =
            scripts.firstOrNull { it.id == scriptId }?.syncStatus ?: ScriptSyncStatus.UNKNOWN

        /**
         * Checks if the rule contains ONLY phrase activation conditions.
         * Used to determine if we should recycle a rule or create a new one.
         */
        @JvmStatic
        fun hasOnlyPhraseConditions(rule: RuleCondition?): Boolean {
            // A null or empty rule gives false, which lets findTargetRule reuse empty rules.
            // Entries are dereferenced with !!, so they must be non-null.
            if (rule == null || rule.conditions.isEmpty()) {
                return false
            }
            for (expr in rule.conditions) {
                if (expr!!.sourceType !== ConditionType.PHRASE_ACTIVATION) {
                    return false
                }
            }
            return true
        }

        @JvmStatic
        fun serializeConditions(script: RuleCondition): String {
            val builder = StringBuilder()
            for (condition in script.conditions) {
                builder.append(condition!!.describe()).append(';')
            }
            return builder.toString()
        }

        @JvmStatic
        fun serializeActions(actions: List<ScriptAction>?): String {
            if (actions == null || actions.isEmpty()) {
                return ""
            }
            val builder = StringBuilder()
            for (sub in ScriptAction.flattenActions(actions)!!) {
                if (sub == null) builder.append("null;")
                else builder.append((sub as ScriptAction).getDataString()).append(';')
            }
            return builder.toString()
        }

        @JvmStatic
        fun serializeScriptHeader(script: Script?): String {
            if (script == null) return ""
            val sb = StringBuilder()
            sb.append(script.title ?: "").append('|')
                    .append(script.enabled).append('|')
                    .append(script.iconName).append('|')
                    .append(script.voiceActivation as Any?)
            return sb.toString()
        }

        /**
         * Parses the id from the JSON body of the response.
         */
        @JvmStatic
        fun parseScriptId(response: retrofit2.Response<*>): String {
            // Reads the body as JSON and returns its "id" as a string. A null body, an IOException
            // or any RuntimeException, such as one from a missing id field, gives "".
            val body = response.body()
            if (body != null) {
                try {
                    return SharedHelpers.parseJson((body as okhttp3.ResponseBody).string()).asJsonObject.get("id").asString
                } catch (e: IOException) {
                    Timber.e(e, "Error parsing id from json")
                    return ""
                } catch (e: RuntimeException) {
                    Timber.e(e, "Error parsing id from json")
                    return ""
                }
            }
            return ""
        }

        @JvmStatic
        fun parseError(response: retrofit2.Response<*>): Exception {
            // The error body is parsed with Gson into ScriptErrorResponse. A parse failure is
            // passed to Timber.e and an empty ScriptErrorResponse is used instead. In all other
            // cases a RuntimeException is built with httpResponse.c as its message.
            val errorBody = response.errorBody()
            val httpResponse = response.raw()
            var serverError: ScriptErrorResponse? = null

            if (errorBody != null) {
                try {
                    serverError = Gson().fromJson(errorBody.string(), ScriptErrorResponse::class.java)
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }

            if (serverError == null) {
                serverError = ScriptErrorResponse()
            }

            // Only a 400 response carrying an error is returned as is
            if (httpResponse.code == 400 && serverError.hasError()) {
                return serverError
            }
            return RuntimeException(httpResponse.message)
        }

        /**
         * Merges a list of scripts with the local scripts, replacing entries with the same id.
         */
        @JvmStatic
        fun mergeScripts(
            dbScripts: List<Script>,
            localScripts: LinkedHashMap<String, Script>
        ): ArrayList<Script> {
            // Works on a copy, so dbScripts is unchanged. A local script takes the position of the
            // loaded script with the same id; otherwise it is appended in localScripts insertion
            // order. Example: db [A, B] with local {B', C} gives [A, B', C].
            val result = ArrayList(dbScripts)

            for (local in localScripts.values) {
                var index = -1
                for (i in result.indices) {
                    if (local.id.equals(result[i].id)) {
                        index = i
                        break
                    }
                }
                if (index < 0) {
                    result.add(local)
                } else {
                    result[index] = local
                }
            }
            return result
        }

        @JvmStatic
        fun findHub(baseUrl: String, list: ArrayList<LocalScriptHubSummary.LocalScriptHub>): LocalScriptHubSummary.LocalScriptHub {
            // With an empty baseUrl the first hub is taken; otherwise the first hub that
            // TextMatcher(baseUrl, 4) accepts. In both cases a new empty LocalScriptHub comes back
            // when none matches, never null.
            if (baseUrl.isEmpty()) {
                val hub = list.stream().findFirst().orElse(LocalScriptHubSummary.LocalScriptHub())

                return hub
            }

            val hub = list.stream().filter(TextMatcher(baseUrl, 4))
                    .findFirst().orElse(LocalScriptHubSummary.LocalScriptHub())
            return hub
        }

        /**
         * Removes a script from a list by its ID. Returns a new list copy.
         */
        @JvmStatic
        fun removeScriptById(id: String, list: List<Script>): ArrayList<Script> {
            // Keeps every script whose id differs, so all entries with that id are removed. The
            // input list is not modified.
            val result = ArrayList<Script>(list.size)
            for (script in list) {
                if (id != script.id) {
                    result.add(script)
                }
            }
            return result
        }
    }

}
