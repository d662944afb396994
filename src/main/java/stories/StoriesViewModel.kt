/*
 * Keeps one loading/success/error stream of story lists per preset and fills it from the stories
 * API. Requests are subscribed here and their results are written back through postLoaded or
 * postError. isLoadSkipped decides whether a load is needed, using the local-server check, what is
 * already stored and the requiredStoriesLoaded flag. refreshStories uses refreshingPresets so that
 * each preset has at most one refresh running at a time.
 */
package stories

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import androidx.lifecycle.ViewModel
import app.lambda.DispatchLambda
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import app.ui.ResourceViewModel
import data.ApiRepository
import app.model.timing.DependencyProvider
import org.cyberix.android.iotapi.entity.story.StoryDTO
import org.cyberix.android.iotapi.net.INonAuth
import org.cyberix.android.iotapi.net.IStories
import org.cyberix.android.iotapi.net.ApiServiceClient as ServiceHolder
import app.resource.Resource
import app.resource.ResourceStatus

class StoriesViewModel : ViewModel() {

    internal val disposables = CompositeDisposable()

    /**
     * Set to true only when REQUIRED receives a non-empty list, and reset to false whenever
     * ADVANCED is loaded; while true, isLoadSkipped lets ADVANCED reload even if it already has
     * data.
     */
    var requiredStoriesLoaded = false

    /**
     * ADVANCED, REQUIRED and MARKET_BUTTONS each have their own stream, and every other preset
     * shares otherStories, so their results overwrite one another.
     */
    val otherStories = ResourceViewModel<List<Story>>()
    val advancedStories = ResourceViewModel<List<Story>>()
    val requiredStories = ResourceViewModel<List<Story>>()
    @JvmField
    val marketButtonsStories = ResourceViewModel<List<Story>>()

    /**
     * needsInitialLoad consumes this flag, so it reports true at most once.
     */
    var initialLoadPending = true

    /** Ids of the stories seen and not yet sent as viewed; StoryFragment adds, sends and clears them. */
    val pendingPresets = HashSet<String>()

    /** Пресеты, для которых refresh уже в полёте. Снимается по завершении запроса. */
    val refreshingPresets = HashSet<StoryPreset>()

    override fun onCleared() {
        pendingPresets.clear()
        disposables.clear()
    }

    /**
     * Every use casts this value to ApiRepository, so the provider must supply one or a
     * ClassCastException is thrown.
     */
    val connectionState by lazy(DependencyProvider(9))

    private fun getStoriesFor(storiesPreset: StoryPreset): ResourceViewModel<List<Story>> {
        return when (storiesPreset) {
            StoryPreset.ADVANCED -> advancedStories
            StoryPreset.REQUIRED -> requiredStories
            StoryPreset.MARKET_BUTTONS -> marketButtonsStories
            else -> otherStories
        }
    }

    /**
     * Returns a new empty list when the stream has no value yet or its data is null.
     */
    fun getLoadedStories(storiesPreset: StoryPreset): List<Story> {
        return (getStoriesFor(storiesPreset).value as Resource<List<Story>>?)?.data ?: mutableListOf()
    }

    fun isAdvancedStoriesLoading(): Boolean {
        val resource = advancedStories.value as Resource<*>?
        return resource != null && resource.isLoading()
    }

    /**
     * An empty list counts as not loaded, so an empty success does not stop a later load.
     */
    private fun hasLoadedStories(storiesPreset: StoryPreset): Boolean {
        val list = (getStoriesFor(storiesPreset).value as Resource<List<Story>>?)?.data
        return list != null && list.isNotEmpty()
    }

    private fun postLoading(storiesPreset: StoryPreset) {
        getStoriesFor(storiesPreset).postValue(Resource<List<Story>>().apply {
            status = ResourceStatus.LOADING
            data = null
            error = null
        })
    }

    /**
     * Example: REQUIRED with three stories sets the flag to true; a later ADVANCED result clears
     * it; REQUIRED with an empty list leaves it unchanged.
     */
    internal fun postLoaded(storiesPreset: StoryPreset, data: List<Story>) {
        if (data.isNotEmpty() && storiesPreset === StoryPreset.REQUIRED) {
            requiredStoriesLoaded = true
        } else if (storiesPreset === StoryPreset.ADVANCED) {
            requiredStoriesLoaded = false
        }
        val resource = Resource<List<Story>>()
        resource.setSuccess(data)
        getStoriesFor(storiesPreset).setValue(resource)
    }

    internal fun postError(storiesPreset: StoryPreset, e: Throwable) {
        getStoriesFor(storiesPreset).setValue(Resource<List<Story>>().apply {
            status = ResourceStatus.ERROR
            data = null
            error = e
        })
    }

    /**
     * Loads a single preset: returns early if isLoadSkipped says so, shows loading, then routes
     * the result to postLoaded or postError.
     */
    fun loadStories2(
        storiesPreset: StoryPreset
    ) {
        if (isLoadSkipped(storiesPreset)) return

        timber.log.Timber.d("loadStories STORIES_PRESET: %s", storiesPreset)

        postLoading(storiesPreset)

        val sub = requestStories(storiesPreset).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { s: List<Story> -> postLoaded(storiesPreset, s) },
                Consumer { e: Throwable -> postError(storiesPreset, e) },
            )
        disposables.add(sub)

    }

    /**
     * If both presets are skipped nothing happens, and if only one is skipped the other goes
     * through loadStories2; otherwise both requests are combined into one result.
     */
    fun loadStories(
        storiesPresetFirst: StoryPreset,
        storiesPresetSecond: StoryPreset,
    ) {
        val firstSkipped = isLoadSkipped(storiesPresetFirst)
        val secondSkipped = isLoadSkipped(storiesPresetSecond)

        if (firstSkipped && secondSkipped) return
        if (firstSkipped) {
            loadStories2(storiesPresetSecond); return
        }
        if (secondSkipped) {
            loadStories2(storiesPresetFirst); return
        }

        timber.log.Timber.d(
            "loadStories STORIES_PRESET FIRST: %s STORIES_PRESET SECOND: %s",
            storiesPresetFirst, storiesPresetSecond
        )

        postLoading(storiesPresetFirst)
        postLoading(storiesPresetSecond)

        val first = requestStories(storiesPresetFirst).subscribeOn(Schedulers.io())
        val second = requestStories(storiesPresetSecond).subscribeOn(Schedulers.io())

        // The combiner puts the first preset's list at index 0 and the second's at index 1; the
        // success callback reads them back at those indexes.
        val zipper = BiFunction { res1: List<Story>, res2: List<Story> ->
            ArrayList<List<Story>>().apply {
                add(0, res1)
                add(1, res2)
            }
        }
        // A single failure is posted to both presets, so one failing request also clears the other
        // preset's result.
        val sub = Single.zip(first, second, zipper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { res: ArrayList<List<Story>> ->
                    postLoaded(storiesPresetFirst, res[0])
                    postLoaded(storiesPresetSecond, res[1])
                },
                Consumer { e: Throwable ->
                    postError(storiesPresetFirst, e)
                    postError(storiesPresetSecond, e)
                },
            )
        disposables.add(sub)
    }

    /**
     * Example: on a local server REQUIRED is always skipped; ADVANCED with stored data is skipped
     * unless requiredStoriesLoaded is true; any other preset is skipped once it holds a non-empty
     * list.
     */
    private fun isLoadSkipped(storiesPreset: StoryPreset): Boolean {
        if ((connectionState as ApiRepository).apiProvider.isLocalServer() && storiesPreset == StoryPreset.REQUIRED) {
            timber.log.Timber.w("loadStories: required preset not allowed for localServer")
            return true
        }
        if (storiesPreset == StoryPreset.ADVANCED) {
            if (requiredStoriesLoaded) {
                timber.log.Timber.d("loadStories: need reload advanced stories after loaded required stories")
                return false
            } else if (hasLoadedStories(storiesPreset)) {
                timber.log.Timber.d("loadStories: already loaded")
                return true
            }
        } else if (hasLoadedStories(storiesPreset)) {
            timber.log.Timber.d("loadStories: already loaded")
            return true
        }
        return false
    }

    /**
     * Reloads a preset even if it already has data, but not while its stream is LOADING or while
     * another refresh for the same preset is still running.
     */
    fun refreshStories(storiesPreset: StoryPreset) {

        if ((getStoriesFor(storiesPreset).value as Resource<*>?)?.isLoading() == true) {
            timber.log.Timber.d("refreshStories: %s already loading", storiesPreset)
            return
        }

        // dedupe: если refresh для этого пресета уже в полёте, не стартуем ещё один.
        if (!refreshingPresets.add(storiesPreset)) {
            timber.log.Timber.d("refreshStories: %s refresh already in flight", storiesPreset)
            return
        }

        // Если реальные данные уже на месте - молча обновляемся, без состояния загрузки.
        // Иначе показываем Loading.
        val silent = hasLoadedStories(storiesPreset)
        // A silent refresh keeps the current list visible instead of posting LOADING.
        if (!silent) {
            postLoading(storiesPreset)
        }

        timber.log.Timber.d("refreshStories STORIES_PRESET: %s SILENT: %s", storiesPreset, silent)

        // When silent, errors are dropped so the old data stays, and only a success replaces it.
        // The preset is removed from refreshingPresets when the request finishes, which allows
        // the next refresh.
        val sub = requestStories(storiesPreset).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { refreshingPresets.remove(storiesPreset) }
            .subscribe(
                Consumer { s: List<Story> -> postLoaded(storiesPreset, s) },
                Consumer { e: Throwable -> if (!silent) postError(storiesPreset, e) },
            )
        disposables.add(sub)
    }

    /**
     * A null preset sends a null alias. The service holder for the current server mode is created
     * on first use and cached on apiProvider for later calls.
     */
    private fun requestStories(storiesPreset: StoryPreset?): Single<List<Story>> {
        val alias = storiesPreset?.alias
        val apiProvider = (connectionState as ApiRepository).apiProvider
        val stories: Single<List<StoryDTO>> = if (!apiProvider.isLocalServer()) {
            val holder = apiProvider.storiesService
                ?: ServiceHolder(IStories::class.java, null).also { apiProvider.storiesService = it }
            (holder.service as IStories).loadStories(alias)
        } else {
            val holder = apiProvider.nonAuthService
                ?: ServiceHolder(7).also { apiProvider.nonAuthService = it }
            (holder.service as INonAuth).loadStories(alias)
        }
        return stories.map { DispatchLambda(25).invoke(it) as List<Story> }
    }


    /**
     * On a local server this returns false without clearing the flag, so a later non-local check
     * can still return true once.
     */
    fun needsInitialLoad(): Boolean {
        if (!(connectionState as ApiRepository).apiProvider.isLocalServer() && initialLoadPending) {
            initialLoadPending = false
            return true
        }
        return false
    }

    /**
     * Only sets REQUIRED to IDLE with no data; requiredStoriesLoaded is left unchanged, and
     * hasLoadedStories now reports REQUIRED as not loaded.
     */
    fun resetRequiredStories() {
        requiredStories.postValue(Resource<List<Story>>().apply {
            status = ResourceStatus.IDLE
            data = null
            error = null
        })
    }




}
