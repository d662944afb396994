/*
 * Shows a list of stories as pages of a full-height bottom sheet, with one OpenedStoryFragment per
 * story. onCreate picks the starting index from saved state or arguments. onViewCreated rebuilds
 * the child fragment list, reusing pages the child FragmentManager restored, and hands that list
 * to a pager adapter. goToStory moves currentIndex and then the pager, and each page gets
 * bottomSheet pointing back to this fragment. binding is set only between onCreateView and
 * onDestroyView, and every pager access goes through binding!!.info, so those calls must stay
 * inside that window.
 */
package stories

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.eventutil.DeviceEventHelper
import extensions.expandBottomSheet
import extensions.newPagerAdapter
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CustomViewPager
import app.ui.FragmentPagerAdapterCompat
import app.ui.ZeroInsetsListener
import app.router.RouterDiscoveryHandler

/**
 * Shared by the launch arguments and the saved instance state, so a restored sheet reopens on the
 * same page.
 */
private const val KEY_STORY_INDEX = "storyIndex"

class StoryBottomSheetFragment : BottomSheetDialogFragment() {

    var binding: StorySheetBinding? = null

    var pagerAdapter: FragmentPagerAdapterCompat? = null

    var currentIndex = 0

    /** The opener's "forcedStories" flag (MiscHelpers.showStories puts it in the arguments). */
    val forcedStory = lazy {
        requireArguments().getBoolean("forcedStories")
    }

    /**
     * Read lazily from the "storiesList" argument the opener puts in, so the arguments are read
     * only after attachment, and the list is then cached for this fragment instance.
     */
    val stories = lazy {
        @Suppress("UNCHECKED_CAST")
        (requireArguments().getSerializable("storiesList") as List<Story>?).orEmpty()
    }

    val fragments = ArrayList<OpenedStoryFragment>()

    /** The sheet-state callback's name for the story pages. */
    val storyFragments: List<OpenedStoryFragment>
        get() = fragments

    /** The opener's "multipleStories" flag: several stories to page through. */
    val animateProgress = lazy {
        requireArguments().getBoolean("multipleStories")
    }

    val viewModel by activityViewModels<StoriesViewModel>()

    val haptics = lazy { ApplicationSmartHome.vibrator }

    // (A lazy telemetry manager of another version stood here; nothing read it, and
    // ApplicationSmartHome holds none.)

    /** Set while the user drags the pager: the shown story is paused until the drag ends. */
    var isDragging = false

    var previousIndex = 0

    /** The page-change listener's names for the shown and the previously shown story index. */
    var currentPosition: Int by this::currentIndex
    var previousPosition: Int by this::previousIndex

    fun sendStoryEvent(event: StoryEvent) {
        (pagerAdapter?.fragments?.get(currentIndex) as? OpenedStoryFragment)?.setStoryState(
            event
        )
    }

    /**
     * true moves forward and false moves back. With three stories and currentIndex 2, going
     * forward leaves the index at 2. It then either dismisses the sheet when animateProgress is
     * set, or re-sends STORY_VISIBLE to the current page and vibrates. In both cases the pager is
     * then set to the unchanged index.
     */
    fun goToStory(direction: Boolean) {
        if (direction && currentIndex < stories.value.size - 1) {
            previousIndex = currentIndex
            currentIndex++
        } else if (!direction && currentIndex > 0) {
            previousIndex = currentIndex
            currentIndex--
        } else if (direction && animateProgress.value) {
            dismiss()
        } else {
            sendStoryEvent(event = StoryEvent.STORY_VISIBLE)
            haptics.value
            DeviceEventHelper.vibrateOnce(vibrator = ApplicationSmartHome.vibrator)
        }

        (binding!!.info as CustomViewPager).setCurrentItem(currentIndex)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state wins over arguments, which win over 0, so a recreated sheet does not jump
        // back to the launch page.
        currentIndex = when {
            savedInstanceState?.containsKey(KEY_STORY_INDEX) == true -> {
                savedInstanceState.getInt(KEY_STORY_INDEX)
            }
            arguments != null -> {
                requireArguments().getInt(KEY_STORY_INDEX, 0)
            }
            else -> 0
        }

        // The emptiness check and getOrNull keep the lookup from throwing on an empty list.
        if (stories.value.isNotEmpty()) {
            stories.value.getOrNull(currentIndex)?.id?.let {
                // The starting story counts as seen, as StoryFragment records a shown story until the
                // viewed ids are sent.
                viewModel.pendingPresets.add(it)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.opened_story_bottomsheet, null, false)
            ?: throw NullPointerException("rootView")
        val pager = view as CustomViewPager
        binding = StorySheetBinding(pager)
        return pager
    }

    /**
     * The adapter is detached before binding is cleared because the pager is reachable only
     * through binding.
     */
    override fun onDestroyView() {
        pagerAdapter = null
        (binding!!.info as CustomViewPager).adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_STORY_INDEX, currentIndex)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        expandBottomSheet()

        // Прозрачный статус-бар для окна диалога.

        dialog?.window?.let { window ->
            val decorView = window.decorView
            window.statusBarColor = decorView.resources.getColor(R.color.transparent)
            decorView.systemUiVisibility = 0
            ViewCompat.setOnApplyWindowInsetsListener(decorView, ZeroInsetsListener(decorView, 1))
        }

        (dialog as BottomSheetDialog).behavior.addBottomSheetCallback(
            StoryStateCallback(this@StoryBottomSheetFragment, 0)
        )

        // Ищем уже существующие фрагменты историй и сопоставляем их
        // с индексами по последней части тега.

        val currentStories = childFragmentManager.fragments
            .filterIsInstance<OpenedStoryFragment>()
            .map {
                // Takes the text after the last colon of the tag as the page index, so a tag
                // ending in ":2" maps to index 2. Null or non-numeric tags are dropped, and if two
                // fragments share an index, toMap keeps the later one.
                it.tag?.let { p -> p.substringAfterLast(':').toIntOrNull() } to it
            }
            .mapNotNull { it.first?.let { fragmentIndex -> fragmentIndex to it.second } }
            .toMap()

        // Если такие фрагменты есть, они вставятся, если нет, то будут созданы новые.

        val draftFragments = stories.value.foldIndexed(
            ArrayList<OpenedStoryFragment>()
        ) { index, acc, story ->
            acc.apply {
                // Reusing restored fragments stops the pager from getting a second copy of a page
                // after recreation, and only missing indices get a fresh fragment.
                add(
                    currentStories[index] ?: newOpenedStoryFragment(
                        story = story,
                        forcedStory = forcedStory.value,
                        animateProgress = animateProgress.value
                    )
                )
            }
        }.onEach { it.bottomSheet = this@StoryBottomSheetFragment }

        // Refilled in place so the property keeps one list instance, which the adapter created
        // next receives.
        with(fragments) {
            clear()
            addAll(draftFragments)
        }

        pagerAdapter = newPagerAdapter(childFragmentManager, fragments)
        (binding!!.info as CustomViewPager).adapter = pagerAdapter
        (binding!!.info as CustomViewPager).setCurrentItem(currentIndex)

        // Without animated progress, swiping between pages is turned off.
        if (!animateProgress.value) {
            (binding!!.info as CustomViewPager).setPagingEnabled(false)
        }

        (binding!!.info as CustomViewPager).addOnPageChangeListener(StoryPageChangeListener(0, this))

        (binding!!.info as CustomViewPager).setCurrentItem(currentIndex)

        // The first page gets no page-selected call, so it is shown once the pager is laid out.
        if (currentIndex in fragments.indices) (binding!!.info as CustomViewPager).post { sendStoryEvent(StoryEvent.STORY_VISIBLE) }
    }
}

/**
 * Builds a new page fragment whose arguments carry the story as a Serializable plus the two flags.
 */
private fun newOpenedStoryFragment(
    story: Story,
    forcedStory: Boolean,
    animateProgress: Boolean
): OpenedStoryFragment {
    val storyArguments = Bundle().apply {
        putSerializable("STORY_ARGS", story)
        putBoolean("FORCED_STORY_KEY", forcedStory)
        putBoolean("HIDE_PROGRESS_KEY", animateProgress)
    }
    return OpenedStoryFragment().apply {
        arguments = storyArguments
    }
}
