/*
 * Shows one story as a non-swipeable pager of page fragments with a progress bar on top, moving on
 * when the bar completes or on taps, and handing control back to the parent bottom sheet at either
 * end. Arguments give the story, the forced flag and the progress-hiding flag, and the current
 * page index survives recreation through the saved state. Each page selection updates the progress
 * bar and logs an open state through the page's analytics. Pausing and resuming the progress go
 * through setStoryState, which the lifecycle callbacks and the page touch listeners call together
 * with nextStory and pageIndex.
 */
package stories

import adapter.StoryPagerAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.ViewPager
import databinding.FragmentOpenedStoryBinding
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import logging.Logger3 as LoggerWrapper
import stories.StoryEvent.STORY_INVISIBLE
import stories.StoryEvent.STORY_PAUSED
import stories.StoryEvent.STORY_RESUMED
import data.ApiRepository
import org.cyberix.android.iotapi.entity.story.ViewedStories
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.IStories
import org.cyberix.android.feature.stories.ui.StoriesProgressView
import viewpager.newPagerAdapter

class StoryFragment : Fragment() {
    /**
     * Read lazily on first access, so arguments must already be set; a missing bundle or key makes
     * the cast to the non-null Story throw.
     */
    private val storyLazy = lazy { arguments?.getSerializable("STORY_ARGS") as Story }
    /**
     * A missing bundle or key gives false.
     */
    private val forcedLazy = lazy { arguments?.getBoolean("FORCED_STORY_KEY") ?: false }
    internal val hideProgressLazy = lazy { arguments?.getBoolean("HIDE_PROGRESS_KEY") ?: false }
    /**
     * Public so the touch listeners read the same story through their host.
     */
    val story by storyLazy

    private val viewModel by activityViewModels<StoriesViewModel>()

    /**
     * Both are resolved from the application component only on first use.
     */
    private val storiesServiceLazy = lazy { ApiRepository.instance.apiProvider }
    private val viewedStateLazy = lazy { ApiRepository.instance }

    /**
     * Non-null only between onCreateView and onDestroyView; every !! use below assumes the view
     * exists.
     */
    var binding: FragmentOpenedStoryBinding? = null
    var bottomSheet: StoryBottomSheetFragment? = null
    /**
     * Index of the shown page. It is restored in onCreateView, moved by nextStory, page selection
     * and the backward tap handler, and saved in onSaveInstanceState.
     */
    var pageIndex: Int = 0
    private var pagerAdapter: StoryPagerAdapter? = null

    /**
     * Last event accepted by setStoryState; while it is still STORY_INVISIBLE, onPause and
     * onResume leave the progress alone.
     */
    internal var storyState: StoryEvent = STORY_INVISIBLE
    private var storyFragments: List<Fragment> = emptyList()

    /**
     * True for no pages, or for a single page unless hideProgress is set. When it is true, the bar
     * is hidden, no listener is set and setStoryState does nothing. Example: one page with
     * hideProgress false gives true.
     */
    private val isStoriesHidden: Boolean
        get() = story.pages.isEmpty() ||
                (story.pages.size == 1 && !hideProgressLazy.value)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Restored before onViewCreated uses it to pick the pager item and the progress.
        savedInstanceState?.let {
            pageIndex = it.getInt("PAGE_KEY")
        }
        return FragmentOpenedStoryBinding.inflate(inflater).also {
            binding = it
        }.root
    }

    override fun onDestroyView() {
        // The adapter is detached from the pager before binding is cleared, because the pager
        // can't be reached afterwards.
        pagerAdapter = null
        binding!!.customPager.adapter = null
        binding = null
        bottomSheet = null
        super.onDestroyView()
    }

    override fun onPause() {
        // Only a story that has already had an event is paused, so a story that was never shown
        // keeps its progress untouched.
        if (storyState != STORY_INVISIBLE) setStoryState(STORY_PAUSED)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (storyState != STORY_INVISIBLE) setStoryState(STORY_RESUMED)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("PAGE_KEY", pageIndex)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Looks up the platform status bar height; when it exists, the top bar and the close
        // button are pushed down by it so they sit below the status bar.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            val statusBarHeight = resources.getDimensionPixelSize(resourceId)

            val storyHeaderParams = binding!!.storyTopBar.layoutParams as FrameLayout.LayoutParams
            storyHeaderParams.topMargin += statusBarHeight
            binding!!.storyTopBar.requestLayout()

            val closeButtonParams = binding!!.closeStory.layoutParams as FrameLayout.LayoutParams
            closeButtonParams.topMargin += statusBarHeight
            binding!!.closeStory.requestLayout()
        }

        // Swiping is off, so pages change only from code: nextStory, the backward tap handler and
        // the currentItem set below.
        binding!!.customPager.setPagingEnabled(false)
        val pages = ArrayList<Fragment>()
        // Page fragments already restored by the fragment manager, keyed by the position in their tag
        val oldPages = childFragmentManager.fragments.filterIsInstance<PageStoryFragment>().mapNotNull { fragment ->
            fragment.tag?.substringAfterLast(':')?.toIntOrNull()?.let { index -> index to fragment }
        }.toMap()
        // One fragment per page, reusing the restored fragment for that index when there is one.
        // New fragments get the page, preset, story id, index and forced flag that
        // StoryArgumentSupplier reads back.
        story.pages.forEachIndexed { index, page ->
            pages.add(oldPages[index] ?: PageStoryFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("PAGE_KEY", page)
                    putString("STORY_PRESET_KEY", this@StoryFragment.story.preset)
                    putString("STORY_ID_KEY", this@StoryFragment.story.id)
                    putInt("PAGE_INDEX_KEY", index)
                    putBoolean("FORCED_STORY_KEY", this@StoryFragment.forcedLazy.value)
                }
            })
        }
        // Kept so reportStory can find the fragment at pageIndex.
        storyFragments = pages
        pagerAdapter = childFragmentManager.newPagerAdapter(pages)

        binding!!.customPager.adapter = pagerAdapter
        binding!!.customPager.addOnPageChangeListener(StoryPageChangeListener {
            pageIndex = it
            reportStory()
        })
        // Reselects the restored page; with pageIndex 2 the pager opens on the third page.
        binding!!.customPager.currentItem = pageIndex

        binding!!.closeStory.setOnClickListener {
            // Closing hands control to the bottom sheet with false.
            setParentPaused(false)
        }

        // Hidden stories stop here, so they get no count, no duration and no completion listener.
        if (isStoriesHidden) {
            binding!!.storiesProgressView.visibility = View.GONE
            return
        }

        if (story.pages.isNotEmpty()) {
            binding!!.storiesProgressView.setStoriesCount(story.pages.size)
            // Each page's duration is 15_000L; when the progress completes, nextStory moves to the
            // next page or ends the story.
            binding!!.storiesProgressView.setStoryDuration(15_000L)
            binding!!.storiesProgressView.setStoriesListener(object : StoriesProgressView.StoriesListener {
                override fun onNext() {}
                override fun onPrev() {}
                override fun onComplete() {
                    nextStory()
                }
            })
        }

        if (!hideProgressLazy.value) {
            // Passes pageIndex + 1, so the first page gives 1.
            binding!!.storiesProgressView.setProgress(pageIndex + 1)
        }
    }

    /**
     * Logs an open state for the page at pageIndex through that page fragment's analytics, using
     * FORCED_OPENED when the page was opened with the forced flag. It returns early after the view
     * is destroyed (adapter null) or while the page fragment isn't added, since requireContext
     * would throw then.
     */
    fun reportStory() {
        if (pagerAdapter == null) return
        val fragment = storyFragments[pageIndex] as PageStoryFragment
        if (!fragment.isAdded) return
        val openState = if (fragment.isForced) StoryOpenState.FORCED_OPENED else StoryOpenState.OPENED
        fragment.analytics.logOpenState(
            fragment.requireContext(),
            openState,
            fragment.storyId,
            fragment.page.id,
            fragment.pageIndex
        )
    }

    /**
     * Goes to the next page without animation, and the pager's selection listener then updates the
     * progress and reports it. On the last page, only the ADVANCED and REQUIRED presets go
     * further: a forced story's id is added once to the shared pendingPresets, then the parent is
     * told with true. Other presets stay on the last page. Example: with 3 pages, pageIndex 1
     * moves to 2, and at 2 the story ends.
     */
    fun nextStory() {
        if (pageIndex < story.pages.size - 1) {
            pageIndex++
            binding!!.customPager.setCurrentItem(pageIndex, false)
        } else {
            if (StoryPreset.fromValue(story.preset) == StoryPreset.ADVANCED ||
                StoryPreset.fromValue(story.preset) == StoryPreset.REQUIRED
            ) {
                if (forcedLazy.value) {
                    val viewedIds = viewModel.pendingPresets
                    if (!viewedIds.contains(story.id)) {
                        viewedIds.add(story.id)
                    }
                }
                setParentPaused(true)
            }
        }
    }

    /**
     * Runs only while the view is at least STARTED and otherwise logs a warning. When sending is
     * enabled here and in a StoryBottomSheetFragment parent, and the story is forced, it adds each
     * of the parent's story ids once to pendingPresets. It then posts the whole list and removes the
     * sent ids once a successful response arrives; errors are only logged.
     */
    fun sendViewedStories2() {
        if (isAdded && viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            if (!viewedStateLazy.value.apiProvider.isLocalServer() && forcedLazy.value) {
                val parent = parentFragment as? StoryBottomSheetFragment
                if (parent != null && !storiesServiceLazy.value.isLocalServer()) {
                    parent.stories.value.forEach { story ->
                        val viewedIds = parent.viewModel.pendingPresets
                        if (!viewedIds.contains(story.id)) {
                            viewedIds.add(story.id)
                        }
                    }

                    val storiesViewModel = parent.viewModel
                    // Empty only when the parent has no stories and nothing was pending already.
                    if (storiesViewModel.pendingPresets.toList().isEmpty()) {
                        LoggerWrapper.w("sendViewedStories unavailable: viewedStories is empty")
                        return
                    }

                    // Copied, so the request body doesn't change with later additions.
                    val viewedIds = storiesViewModel.pendingPresets.toList()
                    val dataSource = (storiesViewModel.connectionState as ApiRepository).apiProvider
                    // The API client is created once and kept by the data source
                    var client = dataSource.storiesService
                    if (client == null) {
                        client = ApiServiceClient(IStories::class.java, null)
                        dataSource.storiesService = client
                    }
                    // The request runs on the io scheduler and the result is handled on the main
                    // thread; only the first emission is taken.
                    val disposable = (client.service as IStories)
                        .sendViewedStories(ViewedStories(viewedIds))
                        .map { response -> response.isSuccessful }
                        .firstOrError()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ success -> if (success) storiesViewModel.pendingPresets.removeAll(viewedIds) }, { LoggerWrapper.error(it) })
                    // Kept in the view model's disposables, so the subscription is tied to the
                    // view model rather than to this view.
                    storiesViewModel.disposables.add(disposable)
                }
            }
            return
        }
        LoggerWrapper.w("Fragment not added")
    }

    /**
     * Ignored while the fragment isn't added, while the progress is hidden, or when the state
     * repeats the current one. The field changes at once, but the progress view acts in a posted
     * runnable that reads the field when it runs, so a pause followed by a resume before it runs
     * makes both runnables resume.
     */
    fun setStoryState(storyState: StoryEvent) {
        if (!isAdded) return
        if (isStoriesHidden) return
        if (this.storyState == storyState) {
            LoggerWrapper.d("setStoryState ignoring: same state")
            return
        }
        this.storyState = storyState
        val progressView = binding!!.storiesProgressView
        progressView.post {
            when (this.storyState) {
                STORY_RESUMED -> progressView.resume()
                STORY_PAUSED -> progressView.pause()
                else -> Unit
            }
        }
    }

    /**
     * Starts the shown page's progress bar again from zero; the sheet's page listener calls it when
     * this story becomes the selected one.
     */
    fun restartProgress() {
        if (!isAdded || isStoriesHidden) return
        binding?.storiesProgressView?.setProgress(pageIndex + 1)
    }

    /**
     * The sheet is being swiped away with this story shown: the forced stories seen so far are
     * reported as viewed before it closes.
     */
    fun onSheetHidden() = sendViewedStories2()

    /** The sheet's page listener hands visibility and pause events on through setStoryState. */
    fun handleStoryEvent(event: StoryEvent) = setStoryState(event)

    /**
     * Builds the pager listener; only page selection does anything.
     */
    private fun StoryPageChangeListener(onNext: (position: Int) -> Unit) = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) {
            // Empty stories skip the callback as well, so pageIndex and reporting stay unchanged.
            if (story.pages.isEmpty()) return
            // The progress moves for stories with several pages, and for a single page only when
            // hideProgress is set, matching when the bar was set up.
            if (story.pages.size == 1) {
                if (hideProgressLazy.value) {
                    binding!!.storiesProgressView.setProgress(position + 1)
                }
            } else {
                binding!!.storiesProgressView.setProgress(position + 1)
            }
            onNext(position)
        }
        override fun onPageScrollStateChanged(state: Int) {}
    }

    /**
     * Uses the bottomSheet field and falls back to a StoryBottomSheetFragment parent when the
     * field is null; if neither exists, nothing happens.
     */
    fun setParentPaused(value: Boolean) {
        bottomSheet?.goToStory(value) ?: (parentFragment as? StoryBottomSheetFragment)?.goToStory(value)
    }
}
