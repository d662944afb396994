/*
 * Keeps one loading/success/error stream of story lists per preset and fills it from the stories
 * API. Requests are subscribed here and their results are written back through postLoaded or
 * postError. isLoadSkipped decides whether a load is needed, using the local-server check, what is
 * already stored and the requiredStoriesLoaded flag. refreshStories uses refreshingPresets so that
 * each preset has at most one refresh running at a time.
 */
package stories

import androidx.lifecycle.ViewModel
import app.ui.CallbackAdapter
import app.ui.ResourceViewModel
import data.ApiRepository
import app.model.timing.DependencyProvider
import errors.ErrorUtils
import mapping.StoryListMapper
import org.cyberix.android.iotapi.entity.story.StoryDTO
import org.cyberix.android.iotapi.net.INonAuth
import org.cyberix.android.iotapi.net.IStories
import org.cyberix.android.iotapi.net.ServiceHolder
import app.resource.Resource
import app.resource.ResourceStatus

class StoriesViewModel : ViewModel() {

    private val disposables = bf.a_2(0)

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
    val otherStories = ResourceViewModel<List<StoryDTO>>(0)
    val advancedStories = ResourceViewModel<List<StoryDTO>>(0)
    val requiredStories = ResourceViewModel<List<StoryDTO>>(0)
    val marketButtonsStories = ResourceViewModel<List<StoryDTO>>(0)

    /**
     * needsInitialLoad consumes this flag, so it reports true at most once.
     */
    var initialLoadPending = true

    val pendingPresets = HashSet<FragmentHolder>()

    /** Пресеты, для которых refresh уже в полёте. Снимается по завершении запроса. */
    val refreshingPresets = HashSet<FragmentHolder>()

    override fun onCleared() {
        pendingPresets.clear()
        disposables.c()
    }

    /**
     * Every use casts this value to ApiRepository, so the provider must supply one or a
     * ClassCastException is thrown.
     */
    val connectionState by lazy(DependencyProvider(9))

    private fun getStoriesFor(storiesPreset: FragmentHolder): ResourceViewModel<List<StoryDTO>> {
        return when (storiesPreset) {
            FragmentHolder.ADVANCED -> advancedStories
            FragmentHolder.REQUIRED -> requiredStories
            FragmentHolder.MARKET_BUTTONS -> marketButtonsStories
            else -> otherStories
        }
    }

    /**
     * Returns a new empty list when the stream has no value yet or its data is null.
     */
    fun getLoadedStories(storiesPreset: FragmentHolder): List<StoryDTO> {
        return getStoriesFor(storiesPreset).getValue()?.data ?: mutableListOf()
    }

    fun isAdvancedStoriesLoading(): Boolean {
        val resource = advancedStories.getValue()
        return resource != null && resource.isLoading()
    }

    /**
     * An empty list counts as not loaded, so an empty success does not stop a later load.
     */
    private fun hasLoadedStories(storiesPreset: FragmentHolder): Boolean {
        val list = getStoriesFor(storiesPreset).getValue()?.data
        return list != null && list.isNotEmpty()
    }

    private fun postLoading(storiesPreset: FragmentHolder) {
        getStoriesFor(storiesPreset).postValue(Resource<List<StoryDTO>>().apply {
            status = ResourceStatus.LOADING
            data = null
            error = null
        })
    }

    /**
     * Example: REQUIRED with three stories sets the flag to true; a later ADVANCED result clears
     * it; REQUIRED with an empty list leaves it unchanged.
     */
    private fun postLoaded(storiesPreset: FragmentHolder, data: List<StoryDTO>) {
        if (data.isNotEmpty() && storiesPreset === FragmentHolder.REQUIRED) {
            requiredStoriesLoaded = true
        } else if (storiesPreset === FragmentHolder.ADVANCED) {
            requiredStoriesLoaded = false
        }
        val resource = Resource<List<StoryDTO>>()
        resource.setSuccess(data)
        getStoriesFor(storiesPreset).setValue(resource)
    }

    private fun postError(storiesPreset: FragmentHolder, e: Throwable) {
        getStoriesFor(storiesPreset).setValue(Resource<List<StoryDTO>>().apply {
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
        storiesPreset: FragmentHolder
    ) {
        if (isLoadSkipped(storiesPreset)) return

        timber.log.Timber.d("loadStories STORIES_PRESET: %s", storiesPreset)

        postLoading(storiesPreset)

        val single = requestStories(storiesPreset).f(wf.e_2.c)
        val mainThread = af.b_2.a()
        val sub = hf.f_2(
            CallbackAdapter(8) { s: List<StoryDTO> ->
                postLoaded(storiesPreset, s)
            },
            CallbackAdapter(9) { e: Throwable ->
                postError(storiesPreset, e)
            }
        )
        // A NullPointerException thrown while subscribing is rethrown unchanged, and any other
        // throwable is wrapped by ErrorUtils.wrap.
        try {
            single.d(nf.i(sub, mainThread))
        } catch (e: NullPointerException) {
            throw e
        } catch (e: Throwable) {
            throw ErrorUtils.wrap(e, "subscribeActual failed", e)
        }

        disposables.b(sub)

    }

    /**
     * If both presets are skipped nothing happens, and if only one is skipped the other goes
     * through loadStories2; otherwise both requests are combined into one result.
     */
    fun loadStories(
        storiesPresetFirst: FragmentHolder,
        storiesPresetSecond: FragmentHolder,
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

        val io = wf.e_2.c
        val first = requestStories(storiesPresetFirst).f(io)
        val second = requestStories(storiesPresetSecond).f(io)

        // The combiner puts the first preset's list at index 0 and the second's at index 1; the
        // success callback reads them back at those indexes.
        val zipper = nc.c_2(
            20,
            CallbackAdapter(5) { res1: List<StoryDTO>, res2: List<StoryDTO> ->
                ArrayList<List<StoryDTO>>().apply {
                    add(0, res1)
                    add(1, res2)
                }
            }
        )
        val zipped = nf.f_2(arrayOf<ze.q_2<*>>(first, second), 5, zipper)
        val mainThread = af.b_2.a()
        // A single failure is posted to both presets, so one failing request also clears the other
        // preset's result.
        val sub = hf.f_2(
            CallbackAdapter(6) { res: ArrayList<List<StoryDTO>> ->
                postLoaded(storiesPresetFirst, res[0])
                postLoaded(storiesPresetSecond, res[1])
            },
            CallbackAdapter(7) { e: Throwable ->
                postError(storiesPresetFirst, e)
                postError(storiesPresetSecond, e)
            }
        )
        try {
            zipped.d(nf.i(sub, mainThread))
        } catch (e: NullPointerException) {
            throw e
        } catch (e: Throwable) {
            throw ErrorUtils.wrap(e, "subscribeActual failed", e)
        }

        disposables.b(sub)
    }

    /**
     * Example: on a local server REQUIRED is always skipped; ADVANCED with stored data is skipped
     * unless requiredStoriesLoaded is true; any other preset is skipped once it holds a non-empty
     * list.
     */
    private fun isLoadSkipped(storiesPreset: FragmentHolder): Boolean {
        if ((connectionState as ApiRepository).apiProvider.isLocalServer() && storiesPreset == FragmentHolder.REQUIRED) {
            timber.log.Timber.w("loadStories: required preset not allowed for localServer")
            return true
        }
        if (storiesPreset == FragmentHolder.ADVANCED) {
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
    fun refreshStories(storiesPreset: FragmentHolder) {

        if (getStoriesFor(storiesPreset).getValue()?.isLoading() == true) {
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

        val single = requestStories(storiesPreset).f(wf.e_2.c)
        val mainThread = af.b_2.a()
        // When silent, errors are dropped so the old data stays, and only a success replaces it.
        val sub = hf.f_2(
            CallbackAdapter(10) { s: List<StoryDTO> ->
                postLoaded(storiesPreset, s)
            },
            CallbackAdapter(11) { e: Throwable ->
                if (!silent) postError(storiesPreset, e)
            }
        )
        try {
            // Wraps the subscriber so the preset is removed from refreshingPresets when the
            // request finishes, which allows the next refresh.
            val finallyObserver = nf.e_2(sub) { refreshingPresets.remove(storiesPreset) }
            try {
                single.d(nf.i(finallyObserver, mainThread))
            } catch (e: NullPointerException) {
                throw e
            } catch (e: Throwable) {
                // A non-NPE failure here is passed to ze.f_2.c0 and rethrown as a
                // NullPointerException with that cause, so the outer catch passes it on without
                // wrapping it again.
                ze.f_2.c0(e)
                val npe = NullPointerException("subscribeActual failed")
                npe.initCause(e)
                throw npe
            }
        } catch (e: NullPointerException) {
            throw e
        } catch (e: Throwable) {
            throw ErrorUtils.wrap(e, "subscribeActual failed", e)
        }

        disposables.b(sub)
    }

    /**
     * A null preset sends a null alias. The service holder for the current server mode is created
     * on first use and cached on apiProvider for later calls.
     */
    private fun requestStories(storiesPreset: FragmentHolder?): ze.q_2<List<StoryDTO>> {
        val alias = storiesPreset?.alias
        val apiProvider = (connectionState as ApiRepository).apiProvider
        val stories: ze.q_2<List<StoryDTO>> = if (!apiProvider.isLocalServer()) {
            val holder = apiProvider.storiesService
                ?: ServiceHolder(IStories::class.java, null).also { apiProvider.storiesService = it }
            (holder.service as IStories).loadStories(alias)
        } else {
            val holder = apiProvider.nonAuthService
                ?: ServiceHolder(7).also { apiProvider.nonAuthService = it }
            (holder.service as INonAuth).loadStories(alias)
        }
        return nf.g_2(stories, CallbackAdapter(2, StoryListMapper(25)), 1)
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
        requiredStories.postValue(Resource<List<StoryDTO>>().apply {
            status = ResourceStatus.IDLE
            data = null
            error = null
        })
    }




}
