/*
 * Shows the advanced story previews as a list, with skeleton, empty and error states. onCreate
 * gets a StoriesViewModel from the activity's store, and onCreateView inflates the binding and
 * wires the adapter. onViewCreated subscribes to the advanced stories and to dispatcher events,
 * and onStart renders the cached value before asking for a load. renderState turns a resource
 * status plus network availability into a ContentState, and setViewState, guarded by the state
 * field, swaps the visible child and animates the shimmer.
 */
package org.cyberix.android.feature.stories.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.os.Trace
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import android.animation.AnimatorListenerAdapter
import callbacks.StoryEventCallback
import org.cyberix.android.app.smart_home_services.databinding.FragmentOpportunitiesMainBinding as ToolbarBinding
import app.ui.widgets.ButtonStyle
import app.targetcache.AppHelpers
import org.greenrobot.eventbus.EventBus
import fragments.BaseFragment
import app.helpers.MiscHelpers
import logging.Logger3
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.DiagonalLineShimmerLayout
import org.cyberix.android.designapi.CyberixEmptyState
import androidx.lifecycle.ViewModelProvider
import app.resource.Resource
import app.resource.ResourceStatus
import status.LazyUtils
import stories.AlertActionHandler
import stories.ContentState
import stories.StoryPreset
import stories.Story
import stories.RowStyle
import stories.StoriesViewModel
import stories.StoryPreviewAdapter
import subscriptions.UnsubscribeObserver
import tracking.EventSubscriber
import app.ui.support.HapticsHelper
import viewutil.ViewUtils

public open class OpportunitiesMainFragment : BaseFragment(), RowStyle {
  /**
   * A null adapter counts as zero items, so this is false before setupViews runs.
   */
  fun hasItems(): Boolean {
    return ((binding.list as RecyclerView).visibility == View.VISIBLE) && ((adapter?.getItemCount() ?: 0) > 0)
  }

  /**
   * True when something other than skeleton or error is already on screen; the error and
   * unavailability paths check it so they never replace shown content.
   */
  fun hasContent(): Boolean {
    return (state == ContentState.LIST || state == ContentState.EMPTY || hasItems())
  }

  fun setupViews() {
    val w = StoryPreviewAdapter(this, false)
    this.adapter = w.apply { setHasStableIds(true) }
    (binding.list as RecyclerView).setLayoutManager(StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL))
    (binding.list as RecyclerView).setAdapter(adapter)
      (binding.errorState as CyberixEmptyState).apply {
          setLeftButtonStyle(ButtonStyle.BRAND_GHOST)
          // Retry on the error state refreshes only the ADVANCED section.
          setOnLeftButtonClick { viewModel.refreshStories(StoryPreset.ADVANCED) }
      }
  }

  fun renderState(content: Resource<*>?) {
    // Availability comes from the status of whichever route is current. Only an explicit false
    // counts, and a null value falls through. Example: on the alternate route, with
    // alternateStatus false and the fragment still in SKELETON with no items, the state becomes
    // ERROR before the content is checked.
    val isAlternate = SslSocketFactoryProvider.current.isAlternate()
    val primaryAvailable = LazyUtils.instance().primaryStatus.state.getValue() as Boolean?
    val alternateAvailable = LazyUtils.instance().alternateStatus.state.getValue() as Boolean?
    val available = if (isAlternate) alternateAvailable else primaryAvailable

    if (available == false && !hasContent()) {
      setViewState(ContentState.ERROR)
      return
    }
    if (content == null) {
      if (!hasItems()) setViewState(ContentState.SKELETON)
      return
    }

    when (content.status) {
      // While loading, items already shown stay visible instead of being replaced by the skeleton.
      ResourceStatus.LOADING, ResourceStatus.IDLE -> {
        if (!hasItems()) setViewState(ContentState.SKELETON)
      }
      ResourceStatus.SUCCESS -> {
        val stories = content.data as List<*>?
        Logger3.shared.logInfo("renderStories")
        if (stories.isNullOrEmpty()) {
          tracker.enabled.setValue(false)
          setViewState(ContentState.EMPTY)
        } else {
          // adapter is set in setupViews, so this needs onCreateView to have run first.
          adapter!!.submitList(stories.filterIsInstance<Story>(), null)
          tracker.enabled.setValue(true)
          setViewState(ContentState.LIST)
        }
      }
      ResourceStatus.ERROR -> if (!hasContent()) {
          tracker.enabled.setValue(false)
          setViewState(ContentState.ERROR)
      }
      else -> {}
    }
  }

  fun setViewState(newState: ContentState) {
    // Repeated calls with the same state return here, so a running shimmer animation is not
    // restarted.
    if (newState == state) return
    val wasSkeleton = (state == ContentState.SKELETON)
    val isSkeleton = (newState == ContentState.SKELETON)
    state = newState
    (binding.list as RecyclerView).visibility = (if (newState == ContentState.LIST) View.VISIBLE else View.GONE)
    (binding.emptyState as CyberixEmptyState).visibility = (if (newState == ContentState.EMPTY) View.VISIBLE else View.GONE)
    (binding.errorState as CyberixEmptyState).visibility = (if (newState == ContentState.ERROR) View.VISIBLE else View.GONE)
    val shimmer: DiagonalLineShimmerLayout = this.binding.shimmer as DiagonalLineShimmerLayout
    shimmer.animate().cancel()

    if (isSkeleton) {
      shimmer.alpha = 0F
      shimmer.visibility = View.VISIBLE
      // setListener(null) clears the listener left by an earlier fade-out, since the animator
      // keeps it across animations.
      shimmer.animate().alpha(1F).setDuration(250L).setInterpolator(LinearInterpolator()).setListener(null).start()
      return
    }

    // The state starts as SKELETON, so the first move to LIST, EMPTY or ERROR takes this 250 ms
    // fade from the current alpha to 0.
    if (wasSkeleton) {
      shimmer.animate().alpha(0F).setDuration(250L).setInterpolator(LinearInterpolator()).setListener(ShimmerFadeOut(shimmer)).start()
      return
    }

    // Moves between non-skeleton states hide the shimmer at once and reset its alpha for the next
    // fade-in.
    shimmer.visibility = View.GONE
    shimmer.alpha = 1F
  }

  final override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val owner = requireActivity()
    val v = owner.viewModelStore
    val factory = owner.defaultViewModelProviderFactory
    val provider = ViewModelProvider(v, factory, owner.defaultViewModelCreationExtras)
    val modelClass = StoriesViewModel::class
    val qualifiedName = modelClass.qualifiedName
      ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
    // The key matches the one ViewModelProvider uses by default for this class, so the instance is
    // shared with other users of the activity's store.
    viewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName, modelClass.java)
    tracker = AppHelpers.getAlternateCyberixService()
    HapticsHelper.trackEvent(this, AlertActionHandler.CREATED)
  }
  lateinit var binding: ToolbarBinding

  lateinit var viewModel: StoriesViewModel

  var adapter: StoryPreviewAdapter? = null

  lateinit var tracker: HapticsHelper

  public final override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // endSection in finally keeps the trace section balanced even when inflation throws.
    Trace.beginSection(ViewUtils.traceLabel("SH#Inflate:OpportunitiesMainFragment"))
    try {
      binding = ToolbarBinding.inflate(inflater, container)
      Logger3.shared.logFine("onCreateView")

      setupViews()
      return binding.root as ConstraintLayout

    } finally {
      Trace.endSection()
    }
  }

  var state: ContentState = ContentState.SKELETON

  public final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    HapticsHelper.trackEvent(this, AlertActionHandler.VIEW_CREATED)
    val contextualView = binding.root as ConstraintLayout

    // Walk the context wrappers up to the hosting activity
    var ctx: Context? = contextualView.context
    var activity: Activity? = null
      // Climbs ContextWrapper base contexts, since the view's context may wrap the activity. The
      // loop ends at null when it reaches a non-wrapper without finding an activity.
      while (ctx != null) {
        if (ctx is Activity) {
          activity = ctx
          break
        }
        ctx = if (ctx is ContextWrapper) ctx.baseContext else null
      }

    val activityView = activity?.findViewById<View>(R.id.bottomNavigationView)
    if (activityView != null) {
      ViewUtils.setBottomNavigationInsets(contextualView, activityView)
    }

    viewModel.advancedStories.observe(viewLifecycleOwner, OpportunitiesStateObserver(this))

    val owner = viewLifecycleOwner
    // The subscriber registered on the default dispatcher is the same instance handed to
    // UnsubscribeObserver on the view lifecycle registry.
    val subscriber = EventSubscriber(StoryEventCallback(18, this))
    EventBus.getDefault().register(subscriber)
    owner.lifecycle.addObserver(UnsubscribeObserver(1, subscriber))
  }

  public final override fun onRowSelected(position: Int) {
    MiscHelpers.showStories(childFragmentManager, viewModel.getLoadedStories(StoryPreset.ADVANCED), position, false, true)
  }

  public final override fun onResume() {
    super.onResume()

    // Both sections refresh on every resume, though this fragment renders only ADVANCED.
    this.viewModel.refreshStories(StoryPreset.ADVANCED)
    viewModel.refreshStories(StoryPreset.BEGINNER)

  }

  public final override fun onStart() {
    super.onStart()
    Logger3.shared.logFine("onStart")
    HapticsHelper.trackEvent(this, AlertActionHandler.SHOWN)
    // Rendering the cached value before loading lets a returning fragment show its last known
    // state at once.
    renderState(viewModel.advancedStories.getValue() as Resource<*>?)
    viewModel.loadStories2(StoryPreset.ADVANCED)
  }
}

/** Ends the skeleton's fade-out: the shimmer is hidden and its alpha reset for the next fade-in. */
class ShimmerFadeOut(val shimmer: View) : AnimatorListenerAdapter() {
  override fun onAnimationEnd(animation: android.animation.Animator) {
    shimmer.visibility = View.GONE
    shimmer.alpha = 1F
  }
}
