/*
 * Holds the views or collaborators of several different screens in one class, where the variant
 * number fixed by each constructor decides what every generic field holds and which field
 * getRoot() returns. Two factory methods inflate a layout, look up each required child in a fixed
 * order and throw on the first one that is absent. The variant built from a CameraArchiveFragment
 * instead wires an archive player: the PlaybackSnapshot kept in toolbarView is the single playback
 * state, and onPlayerEvent turns each event into a new snapshot plus a list of actions, stores the
 * snapshot, then runs the actions against the timeline, the playback hub and the fragment.
 * onArchiveLoaded, setIsPlaying, onTimelineTapped and runNextArchiveRange feed that reducer and
 * share the StreamSessionState cursor (lastTimestamp) with the range and event planners.
 */
package app.ui.binding

import app.camera.webrtc.liveTime
import app.camera3.ControlsBinder as ControlsAdapter
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentContainerView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.camera3.CameraMode
import app.camera3.ConditionalInvoker
import app.camera3.ArchiveEventList
import app.camera3.ControlsBinder
import app.camera3.CursorErrorType
import app.camera3.ArchiveBoundaryWatcher as ScreenController
import app.camera3.StreamSessionState
import app.camera3.findSelectedRange
import app.camera3.TaggedValue
import app.camera3.ArchiveTimelinePresenter as TimelinePresenter
import app.camera3.ArchiveScreenParts
import androidx.viewbinding.ViewBinding
import app.chat.ActionDispatcher
import app.dispatch2.ConnectionController
import app.helpers.AppHelper
import logging.Logger
import navigation.ArchiveSelector
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonDefault
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonOnOff
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonOrientationCustom
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import org.cyberix.android.core.ui.DiagonalLineShimmerLayout
import org.cyberix.android.core.ui.CyberixTariffButton
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEmptyState
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixProgress
import org.cyberix.android.designapi.CyberixProgressBar
import org.cyberix.android.designapi.CyberixSlider
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.designapi.CyberixTabLayout
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment
import org.cyberix.android.feature.camera.ui.TimelineView
import org.cyberix.android.feature.camera.ui.getLiveSession
import org.cyberix.android.feature.camera.ui.usingWebrtc
import org.cyberix.android.app.smart_home.ui.view.SlideRevealLayout
import org.cyberix.android.webrtcapi.VideoTextureViewRenderer
import app.camera2.ArchiveEvent
import app.camera2.ArchiveEventRecord
import app.camera2.PlaybackAction as ArchivePlaybackAction
import app.camera2.ArchiveRange
import app.camera2.ContextResolved
import app.camera2.DaySelected
import app.camera2.GestureEnded
import app.camera2.GestureStarted
import app.camera2.GestureState
import app.camera2.LiveEvent
import playback.LoadLive
import app.camera2.OpenArchiveDay
import app.camera2.OpenArchiveDayRequest
import app.camera2.PauseAction as PauseArchive
import playback.PauseCommand
import app.camera2.PauseEvent
import app.camera2.PlayArchiveFrom
import playback.PlayCommand
import app.camera2.PlayEvent
import app.camera2.PlayEventFrom
import app.camera2.PlayerEventMarker
import app.camera2.PlaybackSnapshot
import app.camera2.PlaybackStatus
import app.camera2.PlaybackStopped
import app.camera2.PlaybackTransitions
import app.camera2.RangeList
import app.camera2.RestartLiveCommand
import app.camera2.SenseMode
import app.camera2.SetLivePlayback
import app.camera2.SetPlaybackTickEnabled
import app.camera2.SortComparator
import app.camera2.StopEvent
import app.camera2.StreamEvent
import app.camera2.StreamKind
import player.PlaybackHub
import app.router.RouterDiscoveryHandler
import app.session.DeviceState as DiscoveryCallback
import app.session.LazyProvider
import app.support.ImageOptions
import tasks.Command
import strings.StringFormatter
import ob.animateVisibility
import viewtools.ViewLookup

/**
 * Every field is typed Any? and its meaning depends on the variant: in the step-list variant
 * toolbarView holds the root LinearLayout and rootView holds a banner, while in the archive-player
 * variant rootView holds the fragment. Callers must therefore cast according to the variant they
 * built, and a cast that does not match fails at run time with ClassCastException.
 */
class ScreenBinding : ViewBinding {
    // Selects which layout this instance holds; getRoot() picks the root field by it.
    @JvmField
    val variant: Int
    /**
     * In the archive-player variant toolbarView holds the SnapshotHolder whose target is the
     * current PlaybackSnapshot, headerView the shared StreamSessionState, pagerView the
     * TimelinePresenter, footerView the PlaybackHub and emptyStateView the ArchiveScreenParts.
     * stateView is the only var because it records the last content mode reported to the fragment
     * and is rewritten on each change.
     */
    @JvmField
    val toolbarView: Any?
    @JvmField
    val rootView: Any?
    @JvmField
    val bodyView: Any?
    @JvmField
    val contentView: Any?
    @JvmField
    val actionButton: Any?
    @JvmField
    val headerView: Any?
    @JvmField
    var stateView: Any?
    @JvmField
    val listView: Any?
    @JvmField
    val pagerView: Any?
    @JvmField
    val footerView: Any?
    @JvmField
    val emptyStateView: Any?

    companion object {
        // Inflates fragment_step_list and checks each required child in the order written, nesting
        // one check inside the previous one. The first lookup that comes back null throws a
        // NullPointerException naming that view's resource, so no binding is ever returned for an
        // incomplete layout. The result is the variant-4 binding, whose root sits in bodyView.
        @JvmStatic
        fun inflateStepList(inflater: LayoutInflater): ScreenBinding {
            // Inflating with a null parent and attachToRoot false means the layout_ attributes of
            // the root tag are not applied until a caller adds the root to a container.
            val root = inflater.inflate(R.layout.fragment_step_list, null, false)
            // Each lookup result is nullable; a null sends control to the matching else branch
            // further down, which is why the else branches appear in reverse order of the checks.
            val bannerClickModeAbove = ViewLookup.findChildView(
                root,
                R.id.bannerClickModeAbove,
            ) as CyberixBanner?
            if (bannerClickModeAbove != null) {
                val bannerClickModeBelow = ViewLookup.findChildView(
                    root,
                    R.id.bannerClickModeBelow,
                ) as CyberixBanner?
                if (bannerClickModeBelow != null) {
                    val bottomSpacer = ViewLookup.findChildView(
                        root,
                        R.id.bottomSpacer,
                    ) as Space?
                    if (bottomSpacer != null) {
                        val brightnessSlider = ViewLookup.findChildView(
                            root,
                            R.id.brightnessSlider,
                        ) as CyberixSlider?
                        if (brightnessSlider != null) {
                            // customToolbar is kept as a plain view because the binding does not
                            // store it directly: it is wrapped by
                            // ViewStateHolder.bindFragmentToolbar and the wrapper is what gets
                            // stored.
                            val customToolbar = ViewLookup.findChildView(
                                root,
                                R.id.customToolbar,
                            )
                            if (customToolbar != null) {
                                val fragmentToolbarWidgetBinding = ToolbarBinding.bind(
                                    customToolbar,
                                )
                                val intervalReveal = ViewLookup.findChildView(
                                    root,
                                    R.id.intervalReveal,
                                )
                                if (intervalReveal != null) {
                                    // The reveal container is also stored as the object returned
                                    // by RouterDiscoveryHandler.bindView, not as the raw view.
                                    val slideRevealLayoutBinding = RouterDiscoveryHandler.bind(
                                        intervalReveal,
                                    )
                                    val recyclerList = ViewLookup.findChildView(
                                        root,
                                        R.id.recyclerList,
                                    ) as RecyclerView?
                                    if (recyclerList != null) {
                                        val saveAction = ViewLookup.findChildView(
                                            root,
                                            R.id.saveAction,
                                        ) as CyberixButton?
                                        if (saveAction != null) {
                                            val speakerVolumeSlider = ViewLookup.findChildView(
                                                root,
                                                R.id.speakerVolumeSlider,
                                            ) as CyberixSlider?
                                            if (speakerVolumeSlider != null) {
                                                val toolbarDivider = ViewLookup.findChildView(
                                                    root,
                                                    R.id.toolbarDivider,
                                                )
                                                if (toolbarDivider != null) {
                                                    // Argument order decides placement in the first
                                                    // constructor, as the step-list fragments read it:
                                                    // toolbarView the toolbar (title in secondary), bodyView
                                                    // the root, actionButton the upper banner, pagerView the
                                                    // save button and footerView the list. The trailing 4
                                                    // makes getRoot() return bodyView as the LinearLayout.
                                                    return ScreenBinding(
                                                        ViewStateHolder(customToolbar, fragmentToolbarWidgetBinding.title, null, null, 1),
                                                        bannerClickModeBelow,
                                                        root as LinearLayout,
                                                        bottomSpacer,
                                                        bannerClickModeAbove,
                                                        brightnessSlider,
                                                        slideRevealLayoutBinding,
                                                        speakerVolumeSlider,
                                                        saveAction,
                                                        recyclerList,
                                                        toolbarDivider,
                                                        4,
                                                    )
                                                } else {
                                                    val missingId = R.id.toolbarDivider
                                                    // getResourceName turns the numeric id into its full
                                                    // package, type and name form, so the exception
                                                    // message names the missing view rather than
                                                    // printing a bare number.
                                                    throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(missingId)))
                                                }
                                            } else {
                                                val missingId = R.id.speakerVolumeSlider
                                                throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(missingId)))
                                            }
                                        } else {
                                            val missingId = R.id.saveAction
                                            throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(missingId)))
                                        }
                                    } else {
                                        val missingId = R.id.recyclerList
                                        throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(missingId)))
                                    }
                                } else {
                                    val missingId = R.id.intervalReveal
                                    throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(missingId)))
                                }
                            } else {
                                val missingId = R.id.customToolbar
                                throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(missingId)))
                            }
                        } else {
                            val missingId = R.id.brightnessSlider
                            throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(missingId)))
                        }
                    } else {
                        val missingId = R.id.bottomSpacer
                        throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(missingId)))
                    }
                } else {
                    val missingId = R.id.bannerClickModeBelow
                    throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(missingId)))
                }
            } else {
                val missingId = R.id.bannerClickModeAbove
                // This outermost branch runs when the very first check fails, since
                // bannerClickModeAbove is looked up before every other view.
                throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(missingId)))
            }
        }

        // Inflates fragment_main_scripts and checks thirteen children in order, throwing a
        // NullPointerException that names the first missing one. The eleven constructor arguments
        // match the variant-3 constructor, so getRoot() later returns rootView as the
        // ConstraintLayout.
        @JvmStatic
        fun inflateMainScripts(inflater: LayoutInflater): ScreenBinding {
            val root = inflater.inflate(R.layout.fragment_main_scripts, null, false)
            val addScriptButton = ViewLookup.findChildView(
                root,
                R.id.addScriptButton,
            ) as CyberixIconButton?
            if (addScriptButton != null) {
                val contentContainer = ViewLookup.findChildView(
                    root,
                    R.id.contentContainer,
                ) as LinearLayout?
                if (contentContainer != null) {
                    val customToolbar = ViewLookup.findChildView(
                        root,
                        R.id.customToolbar,
                    ) as LinearLayout?
                    if (customToolbar != null) {
                        val elisEmptyContainer = ViewLookup.findChildView(
                            root,
                            R.id.elisEmptyContainer,
                        ) as FrameLayout?
                        if (elisEmptyContainer != null) {
                            val emptyTemplatesContainer = ViewLookup.findChildView(
                                root,
                                R.id.emptyTemplatesContainer,
                            ) as FrameLayout?
                            if (emptyTemplatesContainer != null) {
                                val errorState = ViewLookup.findChildView(
                                    root,
                                    R.id.errorState,
                                ) as CyberixEmptyState?
                                if (errorState != null) {
                                    val houseModeButton = ViewLookup.findChildView(
                                        root,
                                        R.id.houseModeButton,
                                    ) as CyberixIconButton?
                                    if (houseModeButton != null) {
                                        val loadingSkeleton = ViewLookup.findChildView(
                                            root,
                                            R.id.loadingSkeleton,
                                        ) as DiagonalLineShimmerLayout?
                                        if (loadingSkeleton != null) {
                                            val scriptsSegment = ViewLookup.findChildView(
                                                root,
                                                R.id.scriptsSegment,
                                            ) as CyberixTabLayout?
                                            if (scriptsSegment != null) {
                                                val scriptsSegmentContainer = ViewLookup.findChildView(
                                                    root,
                                                    R.id.scriptsSegmentContainer,
                                                ) as FrameLayout?
                                                if (scriptsSegmentContainer != null) {
                                                    val scriptsViewPager = ViewLookup.findChildView(
                                                        root,
                                                        R.id.scriptsViewPager,
                                                    ) as ViewPager2?
                                                    if (scriptsViewPager != null) {
                                                        val slEmptyState = ViewLookup.findChildView(
                                                            root,
                                                            R.id.slEmptyState,
                                                        ) as CyberixEmptyState?
                                                        if (slEmptyState != null) {
                                                            val toolbarTitle = ViewLookup.findChildView(
                                                                root,
                                                                R.id.toolbarTitle,
                                                            ) as TextView?
                                                            if (toolbarTitle != null) {
                                                                // Overload resolution by parameter types selects the
                                                                // variant-3 constructor: addScriptButton lands in
                                                                // bodyView, contentContainer in toolbarView, the
                                                                // shimmer skeleton in headerView, the tab layout in
                                                                // stateView, the pager in pagerView and slEmptyState
                                                                // in emptyStateView. Several constructors take
                                                                // eleven arguments, so their parameter type lists
                                                                // must stay distinct for calls like this one to
                                                                // resolve.
                                                                return ScreenBinding(
                                                                    root as ConstraintLayout,
                                                                    addScriptButton,
                                                                    contentContainer,
                                                                    elisEmptyContainer,
                                                                    errorState,
                                                                    houseModeButton,
                                                                    loadingSkeleton,
                                                                    scriptsSegment,
                                                                    scriptsSegmentContainer,
                                                                    scriptsViewPager,
                                                                    slEmptyState,
                                                                )
                                                            } else {
                                                                val missingId = R.id.toolbarTitle
                                                                throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(missingId)))
                                                            }
                                                        } else {
                                                            val missingId = R.id.slEmptyState
                                                            throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(missingId)))
                                                        }
                                                    } else {
                                                        val missingId = R.id.scriptsViewPager
                                                        throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(missingId)))
                                                    }
                                                } else {
                                                    val missingId = R.id.scriptsSegmentContainer
                                                    throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(missingId)))
                                                }
                                            } else {
                                                val missingId = R.id.scriptsSegment
                                                throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(missingId)))
                                            }
                                        } else {
                                            val missingId = R.id.loadingSkeleton
                                            throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(missingId)))
                                        }
                                    } else {
                                        val missingId = R.id.houseModeButton
                                        throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(missingId)))
                                    }
                                } else {
                                    val missingId = R.id.errorState
                                    throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(missingId)))
                                }
                            } else {
                                val missingId = R.id.emptyTemplatesContainer
                                throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(missingId)))
                            }
                        } else {
                            val missingId = R.id.elisEmptyContainer
                            throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(missingId)))
                        }
                    } else {
                        val missingId = R.id.customToolbar
                        throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(missingId)))
                    }
                } else {
                    val missingId = R.id.contentContainer
                    throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(missingId)))
                }
            } else {
                val missingId = R.id.addScriptButton
                // Reached when the first lookup fails, before any other child is examined.
                throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(missingId)))
            }
        }

        // One-to-one mapping from the stream kind kept in the snapshot to the mode the fragment
        // understands. The when has no else branch, so it compiles only while these three cases
        // cover every StreamKind; a new kind must be mapped here.
        @JvmStatic
        fun toPlayState(streamKind: StreamKind): CameraMode {
            return when (streamKind) {
                StreamKind.LIVE -> CameraMode.LIVE
                StreamKind.ARCHIVE -> CameraMode.ARCHIVE
                StreamKind.EVENT -> CameraMode.EVENT
            }
        }
    }

    /**
     * The only constructor that takes the variant from the caller; inflateStepList passes 4. Each
     * parameter is stored unchanged in the field of the same name.
     */
    constructor(
        toolbarView: Any?,
        rootView: Any?,
        bodyView: Any?,
        contentView: View,
        actionButton: ViewGroup,
        headerView: Any?,
        stateView: Any?,
        listView: ViewGroup,
        pagerView: ViewGroup,
        footerView: ViewGroup,
        emptyStateView: View,
        variant: Int,
    ) {
        this.variant = variant
        this.toolbarView = toolbarView
        this.rootView = rootView
        this.bodyView = bodyView
        this.contentView = contentView
        this.actionButton = actionButton
        this.headerView = headerView
        this.stateView = stateView
        this.listView = listView
        this.pagerView = pagerView
        this.footerView = footerView
        this.emptyStateView = emptyStateView
    }

    /**
     * Fixes variant 2, the only variant whose getRoot() branch casts rootView to FrameLayout, so
     * the root layout must arrive as the first argument.
     */
    constructor(
        rootView: FrameLayout,
        contentView: CyberixIrButtonDefault,
        actionButton: CyberixIrButtonDefault,
        bodyView: CyberixIconButton,
        headerView: CyberixIrButtonOnOff,
        stateView: CyberixIrButtonOrientationCustom,
        toolbarView: LinearLayout,
        emptyStateView: CyberixSpinner,
        listView: CyberixIrButtonDefault,
        pagerView: CyberixIrButtonDefault,
        footerView: ViewStateHolder,
    ) {
        this.variant = 2
        this.rootView = rootView
        this.contentView = contentView
        this.actionButton = actionButton
        this.bodyView = bodyView
        this.headerView = headerView
        this.stateView = stateView
        this.toolbarView = toolbarView
        this.emptyStateView = emptyStateView
        this.listView = listView
        this.pagerView = pagerView
        this.footerView = footerView
    }

    /**
     * Fixes variant 5; getRoot() returns rootView cast to ConstraintLayout, and the remaining
     * parameters are stored as given.
     */
    constructor(
        rootView: ConstraintLayout,
        bodyView: RecyclerView,
        listView: TextView,
        contentView: CyberixTariffButton,
        actionButton: Button,
        headerView: TextView,
        toolbarView: View,
        stateView: TextView,
        pagerView: CyberixTariffButton,
        footerView: TextView,
        emptyStateView: ConstraintLayout,
    ) {
        this.variant = 5
        this.rootView = rootView
        this.bodyView = bodyView
        this.listView = listView
        this.contentView = contentView
        this.actionButton = actionButton
        this.headerView = headerView
        this.toolbarView = toolbarView
        this.stateView = stateView
        this.pagerView = pagerView
        this.footerView = footerView
        this.emptyStateView = emptyStateView
    }

    /**
     * Fixes variant 6, with rootView as the ConstraintLayout root returned by getRoot().
     */
    constructor(
        rootView: ConstraintLayout,
        bodyView: ViewStateHolder,
        contentView: CyberixSlider,
        revealLayout: SlideRevealLayout,
        actionButton: CyberixListItem,
        listView: TextView,
        headerView: CyberixButton,
        toolbarView: CyberixListItem,
        stateView: TextView,
        pagerView: CyberixSlider,
        footerView: SlideRevealLayout,
        emptyStateView: View,
    ) {
        this.variant = 6
        this.rootView = rootView
        this.bodyView = bodyView
        this.contentView = contentView
        this.actionButton = actionButton
        this.listView = listView
        this.headerView = headerView
        this.toolbarView = toolbarView
        this.stateView = stateView
        this.pagerView = pagerView
        this.footerView = footerView
        this.emptyStateView = emptyStateView
    }

    /**
     * Fixes variant 8; getRoot() returns rootView as a ConstraintLayout. The archive record cell:
     * each view goes to the slot that ArchiveAdapter and CameraCellViewHolder read it from.
     */
    constructor(
        rootView: ConstraintLayout,
        contentView: ImageView,
        headerView: AppCompatImageView,
        actionButton: CyberixIconButton,
        toolbarView: FrameLayout,
        bodyView: CyberixProgress,
        stateView: FrameLayout,
        listView: CyberixSpinner,
        pagerView: View,
        footerView: TextView,
        emptyStateView: TextView,
    ) {
        this.variant = 8
        this.rootView = rootView
        this.contentView = contentView
        this.actionButton = actionButton
        this.bodyView = bodyView
        this.headerView = headerView
        this.toolbarView = toolbarView
        this.stateView = stateView
        this.emptyStateView = emptyStateView
        this.pagerView = pagerView
        this.listView = listView
        this.footerView = footerView
    }

    /**
     * Fixes variant 3, the constructor reached from inflateMainScripts; getRoot() returns rootView
     * as a ConstraintLayout.
     */
    constructor(
        rootView: ConstraintLayout,
        bodyView: CyberixIconButton,
        toolbarView: LinearLayout,
        actionButton: FrameLayout,
        footerView: CyberixEmptyState,
        contentView: CyberixIconButton,
        headerView: DiagonalLineShimmerLayout,
        stateView: CyberixTabLayout,
        listView: FrameLayout,
        pagerView: ViewPager2,
        emptyStateView: CyberixEmptyState,
    ) {
        this.variant = 3
        this.rootView = rootView
        this.bodyView = bodyView
        this.toolbarView = toolbarView
        this.actionButton = actionButton
        this.footerView = footerView
        this.contentView = contentView
        this.headerView = headerView
        this.stateView = stateView
        this.listView = listView
        this.pagerView = pagerView
        this.emptyStateView = emptyStateView
    }

    /**
     * Fixes variant 10, which getRoot() serves through its else branch by casting rootView to
     * ConstraintLayout.
     */
    constructor(
        rootView: ConstraintLayout,
        bodyView: CyberixIconButton,
        toolbarView: LinearLayout,
        footerView: CyberixEmptyState,
        headerView: RecyclerView,
        stateView: ViewStateHolder,
        listView: View,
        emptyStateView: CyberixSpinner,
        contentView: CyberixIconButton,
        actionButton: CyberixIconButton,
        pagerView: EditText,
    ) {
        this.variant = 10
        this.rootView = rootView
        this.bodyView = bodyView
        this.toolbarView = toolbarView
        this.footerView = footerView
        this.headerView = headerView
        this.stateView = stateView
        this.listView = listView
        this.emptyStateView = emptyStateView
        this.contentView = contentView
        this.actionButton = actionButton
        this.pagerView = pagerView
    }

    /**
     * Fixes variant 0; getRoot() returns rootView as a ConstraintLayout.
     */
    constructor(
        rootView: ConstraintLayout,
        bodyView: CyberixIconButton,
        contentView: CyberixIconButton,
        headerView: NestedScrollView,
        toolbarView: LinearLayout,
        stateView: CyberixProgressBar,
        listView: TextView,
        actionButton: CyberixIconButton,
        pagerView: FragmentContainerView,
        footerView: CyberixEmptyState,
        emptyStateView: CyberixSpinner,
    ) {
        this.variant = 0
        this.rootView = rootView
        this.bodyView = bodyView
        this.contentView = contentView
        this.headerView = headerView
        this.toolbarView = toolbarView
        this.stateView = stateView
        this.listView = listView
        this.actionButton = actionButton
        this.pagerView = pagerView
        this.footerView = footerView
        this.emptyStateView = emptyStateView
    }

    /**
     * Builds the archive-player variant: it creates the shared StreamSessionState and the initial
     * snapshot, then constructs the collaborators that all receive this binding and that session
     * state. Field assignment order matters because each collaborator is built from fields
     * assigned before it.
     */
    constructor(
        fragment: CameraArchiveFragment,
        connection: ConnectionController,
        mainHandler: Handler,
        discovery: DiscoveryCallback,
        adapter: ControlsAdapter,
    ) {
        this.variant = 9
        val provider = LazyProvider(29)
        val dispatcher = StreamUrlFactory(discovery)
        this.rootView = fragment
        this.bodyView = connection
        this.contentView = provider
        this.actionButton = dispatcher
        // headerView must be assigned before the collaborators below, since ScreenController,
        // TimelinePresenter, PlaybackHub and ArchiveScreenParts all receive this StreamSessionState
        // as their shared cursor and session state.
        this.headerView = StreamSessionState(provider)
        // Starts in live content with a stopped transport and an idle gesture, so getPlayState()
        // reports LIVE until an event changes contentMode.
        val initialState = PlaybackSnapshot(
            StreamKind.LIVE,
            PlaybackStatus.STOPPED,
            GestureState.IDLE,
            false,
            true,
            false,
        )
        this.toolbarView = SnapshotHolder(initialState)
        // stateView records the last content mode reported to the fragment; starting it at LIVE to
        // match the initial snapshot means no change is reported before the first real transition.
        this.stateView = StreamKind.LIVE
        // ScreenController receives this before pagerView, footerView and emptyStateView are
        // assigned, so during its own construction those fields are still unset.
        this.listView = ScreenController(fragment, this.headerView, this)
        val timelinePresenter = TimelinePresenter(
            fragment,
            connection,
            mainHandler,
            this.headerView as StreamSessionState,
            this,
        )
        this.pagerView = timelinePresenter
        this.footerView = PlaybackHub(
            fragment,
            mainHandler,
            discovery,
            this.headerView as StreamSessionState,
            this,
        )
        this.emptyStateView = ArchiveScreenParts(
            fragment,
            this.headerView as StreamSessionState,
            this,
            adapter,
        )
        // Handler.post queues the command instead of running it immediately, so when this
        // constructor runs on the handler's own thread the command executes only after
        // construction has finished and every field is set.
        mainHandler.post(Command(this.listView, 10, mainHandler))
        // The presenter's pending actions are added to the connection's sessionFactory list; both
        // casts require those members to hold a TaggedValue and an ArrayList.
        val pendingActions = (this.pagerView as TimelinePresenter).pendingActions as TaggedValue
        (connection.sessionFactory as ArrayList<Any?>).add(pendingActions)
    }

    /**
     * Variants 1, 4 and 7 keep their root LinearLayout in toolbarView; the others keep it in
     * rootView, typed FrameLayout for variant 2 and ConstraintLayout otherwise. The else branch
     * serves variant 10 and any number not listed.
     */
    override fun getRoot(): View {
        when (this.variant) {
            0 -> return this.rootView as ConstraintLayout
            1 -> return this.toolbarView as LinearLayout
            2 -> return this.rootView as FrameLayout
            3 -> return this.rootView as ConstraintLayout
            4 -> return this.bodyView as LinearLayout
            5 -> return this.rootView as ConstraintLayout
            6 -> return this.rootView as ConstraintLayout
            7 -> return this.toolbarView as LinearLayout
            8 -> return this.rootView as ConstraintLayout
            else -> return this.rootView as ConstraintLayout
        }
    }

    /**
     * Maps the snapshot's contentMode, not its transport, so a paused archive still reports
     * ARCHIVE. It works only in the archive-player variant, where toolbarView is the
     * SnapshotHolder holding a PlaybackSnapshot.
     */
    fun getPlayState(): CameraMode {
        var state: PlaybackSnapshot = (this.toolbarView as SnapshotHolder).target as PlaybackSnapshot
        return ScreenBinding.toPlayState(state.contentMode)
    }

    /**
     * Reaches the session through the ArchiveScreenParts' StreamSessionState and returns
     * null while no session exists, otherwise the camera's live time.
     */
    fun getLiveTime(): Long? {
        val session = (this.emptyStateView as ArchiveScreenParts).session.session
        if (session != null) {
            return session.camera.liveTime()
        } else {
            return null
        }
    }

    /**
     * Replaces the day's ranges and events, redraws the timeline and then decides how archive
     * playback continues. In archive mode it keeps a manually chosen cursor when the ruler was
     * released over existing archive, starts from the earliest valid range or event when
     * isFinished requests it, and otherwise restarts at the current cursor. It then resumes a
     * stream that already has frames and reports an active stream whose archive is empty.
     */
    fun onArchiveLoaded(ranges: List<ArchiveRange>, events: List<ArchiveEventRecord>) {
        val ui = this.emptyStateView as ArchiveScreenParts
        val fragment = ui.fragment

        // The parts refer back to a ScreenBinding, and the hub and presenter are taken from that
        // binding, so all playback calls below go through the parts' view of the screen.
        val binding = ui.screen
        val controller = binding.footerView as PlaybackHub
        val renderer = binding.pagerView as TimelinePresenter

        val engine = ui.session
        val playback = engine.buffer

        // Computed before the lists are replaced below, so it describes the previous load: a first
        // load into empty lists gives false even when the new ranges are full.
        val hadArchive =
            ((playback.owner as RangeList).ranges as ArrayList<*>).isEmpty().not() ||
                ((playback.flags as ArchiveEventList).events as ArrayList<*>).isEmpty().not()

        Logger.tree.info(
            "onArchiveLoaded selectedDay=%s playState=%s ranges=%s events=%s startFirst=%s hadArchive=%s",
            engine.startTime,
            binding.getPlayState(),
            ranges.size,
            events.size,
            engine.isFinished,
            hadArchive,
        )

        val eventPlanner = playback.flags as ArchiveEventList
        val rangePlanner = playback.owner as RangeList

        // The existing list object is cleared and refilled in place, so anything already holding
        // rangePlanner.ranges sees the new content without being handed a new list.
        val rangeItems = rangePlanner.ranges as ArrayList<ArchiveRange>
        rangeItems.clear()
        rangeItems.addAll(ranges)
        // Sorting is skipped for zero or one range, where the order cannot change.
        if (rangeItems.size > 1) {
            rangeItems.sortWith(SortComparator(2))
        }

        playback.setIncomeEvents(events)

        // The new ranges and events are rendered before any cursor move below, so the later seeks
        // act on a timeline that already shows the new data.
        renderer.renderRangesWithDay(true)
        renderer.renderEventsWithDay()

        // In live mode only the buttons are refreshed and all archive cursor work is skipped.
        if (binding.getPlayState() == CameraMode.LIVE) {
            binding.refreshTimeline()
        }

        if (binding.getPlayState() == CameraMode.ARCHIVE) {
            // released is the flag setIsPlaying logs as isRulerTouched; together with an earlier
            // archive and no pending first-start request, this is the branch the log describes as
            // skipping autoplay after a manual selection.
            if (renderer.released && hadArchive && !engine.isFinished) {
                // The range planner is tried first and the event planner second, so a cursor
                // accepted by both takes its label and detail from the range; when neither accepts
                // it the labels stay as they were.
                if (rangePlanner.selectAt(engine.lastTimestamp)) {
                    // When findSelectedRange gives null, the planner's current range supplies the
                    // label and detail instead.
                    val selected = ImageOptions.findSelectedRange(engine) ?: playback.getCurrentRange()

                    engine.label = selected.label
                    engine.detail = selected.detail
                } else if (eventPlanner.selectAt(engine.lastTimestamp)) {
                    val event = eventPlanner.current as ArchiveEventRecord?

                    if (event != null) {
                        engine.label = event.label
                        engine.detail = event.detail
                    }
                }

                // startPlay is not called on this path: the cursor is redrawn and the buttons
                // refreshed, leaving playback as the user left it.
                renderer.seekToCursor()
                binding.refreshTimeline()

                Logger.tree.info(
                    "onArchiveLoaded skip autoplay after manual archive selection cursor=%s",
                    engine.lastTimestamp,
                )
            } else if (engine.isFinished) {
                // isFinished works as a one-shot request to start from the first available archive
                // of the day; clearing it first means the next load takes one of the other paths.
                engine.isFinished = false

                val nav = playback.cache as ArchiveSelector

                // Items whose end is not greater than their start are ignored, and minOfOrNull
                // gives null when no valid range remains.
                val firstRangeStart =
                    ((nav.rangeList as RangeList).ranges as ArrayList<ArchiveRange>)
                        .filter { it.end > it.start }
                        .minOfOrNull { it.start }

                val firstEventStart =
                    ((nav.eventList as ArchiveEventList).events as ArrayList<ArchiveEventRecord>)
                        .filter { it.end > it.start }
                        .minOfOrNull { it.start }

                // Example: ranges [5000,9000) and [2000,2000) plus one event [3000,4000) give
                // firstRangeStart 5000 and firstEventStart 3000, so firstCursor is 3000. With no
                // valid item on either list both values are null and -1 marks that nothing was
                // found.
                val firstCursor = arrayOf(
                    firstRangeStart,
                    firstEventStart,
                ).filterNotNull().minOrNull() ?: -1L

                if (firstCursor >= 0L) {
                    engine.lastTimestamp = firstCursor

                    when {
                        // Each matched branch first sends ContextResolved so the snapshot's
                        // contentMode becomes ARCHIVE or EVENT and the planner is synced, then
                        // copies label and detail, seeks and starts playback from firstCursor.
                        rangePlanner.selectAt(firstCursor) -> {
                            binding.onPlayerEvent(ContextResolved(SenseMode.RANGE))

                            val selected = ImageOptions.findSelectedRange(engine) ?: playback.getCurrentRange()

                            engine.label = selected.label
                            engine.detail = selected.detail

                            Logger.tree.info(
                                "startFirstAvailableArchiveInSelectedDay matched range cursor=%s end=%s",
                                engine.lastTimestamp,
                                selected.end,
                            )

                            renderer.seekToCursor()
                            controller.startPlay()
                        }

                        // engine.lastTimestamp was just set to firstCursor, so this check tests
                        // the same time as the range check above.
                        eventPlanner.selectAt(engine.lastTimestamp) -> {
                            binding.onPlayerEvent(ContextResolved(SenseMode.EVENT))

                            // The !! depends on selectAt having just succeeded and left current
                            // set; if current were null here a NullPointerException would be
                            // thrown.
                            val event = (eventPlanner.current as ArchiveEventRecord?)!!

                            engine.label = event.label
                            engine.detail = event.detail

                            Logger.tree.info(
                                "startFirstAvailableArchiveInSelectedDay matched event cursor=%s end=%s",
                                engine.lastTimestamp,
                                event.end,
                            )

                            renderer.seekToCursor()
                            controller.startPlay()
                        }

                        else -> {
                            Logger.tree.warn(
                                "startFirstAvailableArchiveInSelectedDay: first available time is not matched",
                            )
                            // When the earliest time matches neither planner, updateRange(true)
                            // settles the range before the usual seek and play, the same fallback
                            // used when the day has no valid items at all.
                            ui.updateRange(true)
                            renderer.seekToCursor()
                            controller.startPlay()
                        }
                    }
                } else {
                    Logger.tree.warn(
                        "startFirstAvailableArchiveInSelectedDay: no archive ranges or events",
                    )
                    ui.updateRange(true)
                    renderer.seekToCursor()
                    controller.startPlay()
                }
            } else {
                // Default archive path for a fresh load without a manual selection: the range is
                // re-evaluated, the cursor redrawn and playback started from the current cursor.
                ui.updateRange(true)
                renderer.seekToCursor()
                controller.startPlay()
            }
        }

        // Outside live mode, a stream that already has frames or is active is treated as range
        // playback; because this runs after the branches above, it turns an EVENT context chosen
        // there into ARCHIVE.
        if (binding.getPlayState() != CameraMode.LIVE && (engine.hasFrames || engine.isActive)) {
            binding.onPlayerEvent(ContextResolved(SenseMode.RANGE))
        }

        if (engine.hasFrames && binding.getPlayState() != CameraMode.LIVE) {
            try {
                // The cursor is captured once so both selectAt calls and the fallback search use
                // the same time.
                val targetCursor = engine.lastTimestamp
                Logger.tree.info("runNextRangeOrEvent")

                val sessionState = controller.cache as StreamSessionState
                val selector = sessionState.buffer.cache as ArchiveSelector

                // A cursor that sits on a range or an event is kept; otherwise findNext supplies
                // the next start. An IndexOutOfBoundsException raised anywhere in this block shows
                // GET_EVENT_ERROR on the fragment instead of propagating.
                if ((selector.rangeList as RangeList).selectAt(targetCursor) ||
                    (selector.eventList as ArchiveEventList).selectAt(targetCursor)
                ) {
                    sessionState.lastTimestamp = targetCursor
                } else {
                    sessionState.lastTimestamp = selector.findNext(targetCursor, "No next range or event found")
                }

                // The playback context is updated before startPlay so the hub starts from the
                // cursor just stored in its session state.
                controller.updatePlaybackContext(false)
                controller.startPlay()
            } catch (e: IndexOutOfBoundsException) {
                fragment.showCursorError(CursorErrorType.GET_EVENT_ERROR)
            }
        }

        // Checked last, after any playback start above, so the error appears when an active stream
        // still finds the archive empty at the end of the load.
        if (engine.isActive && controller.isArchiveEmpty()) {
            fragment.showCursorError(CursorErrorType.GET_CURSOR_BY_EMPTY_ARCHIVE)
        }
    }

    /**
     * Acts as the playback reducer: every event produces a new snapshot and a list of actions from
     * the current snapshot, the snapshot is stored, mode changes are propagated, and then the
     * actions run in order. Because the new snapshot is stored before the actions run, an action
     * that sends another event, as RestartLiveCommand does with LiveEvent, starts from the updated
     * state.
     */
    fun onPlayerEvent(event: ArchiveEvent) {
        val fragment = this.rootView as CameraArchiveFragment
        val stateHolder = this.toolbarView as SnapshotHolder

        // For ContextResolved the planner is synced before the state changes, using the kind
        // carried by the event; the mode-change step further down skips this event type so the
        // sync does not happen twice.
        if (event is ContextResolved) {
            syncArchiveCursor(
                contentKind = when (event.kind) {
                    SenseMode.EVENT -> StreamKind.EVENT
                    SenseMode.RANGE -> StreamKind.ARCHIVE
                },
            )
        }

        val current = stateHolder.target as PlaybackSnapshot
        val oldContentMode = current.contentMode

        // The when must cover every ArchiveEvent subtype; an event without a branch here ends in
        // NoWhenBranchMatchedException.
        val (next: PlaybackSnapshot, actions: List<ArchivePlaybackAction>) =
            when (event) {
                PlayEvent -> {
                    // applyLimits derives both the next snapshot and its actions from the current
                    // snapshot alone.
                    with(PlaybackTransitions) { current.applyLimits() }
                }

                PauseEvent -> {
                    // setIsPlaying sends PauseEvent when the player reports that it is playing, so
                    // this branch moves the transport to PLAYING. A pending live switch is
                    // completed here: content becomes LIVE, the flag clears and LoadLive is
                    // emitted, which the dispatch loop below treats as a no-op.
                    if (current.pendingLive) {
                        current.copy(
                            contentMode = StreamKind.LIVE,
                            transport = PlaybackStatus.PLAYING,
                            pendingLive = false,
                        ) to listOf<ArchivePlaybackAction>(LoadLive)
                    } else {
                        current.copy(transport = PlaybackStatus.PLAYING) to emptyList<ArchivePlaybackAction>()
                    }
                }

                StopEvent -> {
                    // Only the pending live switch is cleared; transport and content mode are left
                    // as they were.
                    current.copy(pendingLive = false) to emptyList<ArchivePlaybackAction>()
                }

                is ContextResolved -> {
                    val contentMode = when (event.kind) {
                        SenseMode.EVENT -> StreamKind.EVENT
                        SenseMode.RANGE -> StreamKind.ARCHIVE
                    }

                    current.copy(contentMode = contentMode) to emptyList<ArchivePlaybackAction>()
                }

                LiveEvent -> {
                    current.copy(contentMode = StreamKind.LIVE) to emptyList<ArchivePlaybackAction>()
                }

                is GestureStarted -> {
                    // The gesture kind is stored so that GestureEnded can tell whether the
                    // finished gesture was PINCHING.
                    current.copy(interaction = event.kind) to emptyList<ArchivePlaybackAction>()
                }

                is GestureEnded -> {
                    val baseState = current.copy(interaction = GestureState.IDLE)
                    val seek = event.target

                    // Interaction returns to IDLE in every case; a pinch, or any gesture without a
                    // seek target, changes nothing else, while other gestures go through reduce
                    // with both flags false.
                    if (event.kind == GestureState.PINCHING || seek == null) {
                        baseState to emptyList<ArchivePlaybackAction>()
                    } else {
                        PlaybackTransitions.reduce(
                            baseState,
                            seek,
                            false,
                            false,
                        )
                    }
                }

                is DaySelected -> {
                    // Example: selecting a day with liveLimited false always clears
                    // cursorNearLive, while liveLimited true keeps the previous cursorNearLive
                    // value.
                    current.copy(
                        contentMode = StreamKind.ARCHIVE,
                        pendingLive = false,
                        dayIsLiveLimited = event.liveLimited,
                        cursorNearLive = event.liveLimited && current.cursorNearLive,
                    ) to emptyList<ArchivePlaybackAction>()
                }

                is StreamEvent -> {
                    // Nested when over the stream command; every command type must be handled
                    // here, any other ends in NoWhenBranchMatchedException.
                    when (val command = event.command) {
                        PlayCommand -> {
                            with(PlaybackTransitions) { current.applyLimits() }
                        }

                        is OpenArchiveDay -> {
                            // Opening a day forces archive content and clears both live flags; the
                            // day itself is loaded later by the OpenArchiveDayRequest action.
                            current.copy(
                                contentMode = StreamKind.ARCHIVE,
                                pendingLive = false,
                                cursorNearLive = false,
                            ) to listOf<ArchivePlaybackAction>(OpenArchiveDayRequest(command.dayMillis))
                        }

                        PauseCommand -> {
                            // An explicit pause sets PAUSED and emits PauseArchive, which
                            // refreshes the buttons and notifies the fragment.
                            current.copy(transport = PlaybackStatus.PAUSED) to listOf<ArchivePlaybackAction>(
                                PauseArchive,
                            )
                        }

                        else -> throw NoWhenBranchMatchedException()
                    }
                }

                is PlayerEventMarker -> {
                    // A player marker runs the same reduce as a finished gesture, but with both
                    // flags set to true.
                    PlaybackTransitions.reduce(
                        current,
                        event.seek,
                        true,
                        true,
                    )
                }

                is PlaybackStopped -> {
                    // setIsPlaying passes its isPlayEvent argument as buffering, so a stop
                    // reported during a play request shows BUFFERING and any other stop shows
                    // PAUSED.
                    current.copy(
                        transport = if (event.buffering) {
                            PlaybackStatus.BUFFERING
                        } else {
                            PlaybackStatus.PAUSED
                        },
                    ) to emptyList<ArchivePlaybackAction>()
                }

                else -> throw NoWhenBranchMatchedException()
            }

        // Side effects come from comparing the old and new snapshots, not from the event. Example:
        // PLAYING to PAUSED adds SetPlaybackTickEnabled(false), while PAUSED to BUFFERING adds
        // nothing because neither state is PLAYING.
        val sideEffects = buildList {
            if (current.isLive != next.isLive) {
                add(SetLivePlayback(next.isLive))
            }

            if (
                (current.transport == PlaybackStatus.PLAYING) !=
                (next.transport == PlaybackStatus.PLAYING)
            ) {
                add(SetPlaybackTickEnabled(next.transport == PlaybackStatus.PLAYING))
            }
        }

        // Reducer actions run before the derived side effects because they come first in this
        // list.
        val allActions = actions + sideEffects

        // Stored before any action runs, so actions and nested onPlayerEvent calls read the new
        // snapshot.
        stateHolder.target = next
        // Only a real change in contentMode syncs the planner and toggles the panel, which is
        // requested visible only in LIVE.
        if (oldContentMode != next.contentMode) {
            if (event !is ContextResolved) {
                syncArchiveCursor(contentKind = next.contentMode)
            }
            setPanelVisible(next.contentMode == StreamKind.LIVE)
        }

        // The timeline and the hub are fetched per action from bodyView and footerView, so this
        // loop needs the archive-player variant's fields.
        allActions.forEach { action ->
            val timeline = (this.bodyView as ConnectionController).owner as TimelineView
            val controller = this.footerView as PlaybackHub

            when (action) {
                LoadLive -> Unit

                is SetLivePlayback -> {
                    timeline.setLivePlayback(action.live)
                }

                is SetPlaybackTickEnabled -> {
                    timeline.setPlaybackTickEnabled(action.playing)
                }

                RestartLiveCommand -> run {
                    val sessionState = controller.cache as StreamSessionState
                    val screen = controller.measuredSizes as ScreenBinding
                    // The session is marked as reconnecting before the timeline reset logs it;
                    // setIsPlaying later clears the flag and refreshes the archive once live
                    // playback starts.
                    sessionState.isReconnecting = true
                    val log = Logger.tree
                    val owner = controller.owner as CameraArchiveFragment
                    log.info(
                        "restartLive start, usingWebrtc=%s refreshArchiveAfterLiveStart=%s",
                        owner.getLiveSession().usingWebrtc,
                        sessionState.isReconnecting,
                    )

                    val timelinePresenter = screen.pagerView as TimelinePresenter
                    val timelineState = timelinePresenter.listeners as StreamSessionState
                    // The clock supplies the current time; startTime stores it unchanged while
                    // lastTimestamp stores its normalizeToMicros form.
                    val now = (timelineState.clock.invoke() as Number).toLong()
                    log.info(
                        "prepareTodayTimelineForLive now=%s animateRuler=%s requestArchiveRefreshAfterLiveStart=%s",
                        now,
                        true,
                        timelineState.isReconnecting,
                    )
                    timelineState.startTime = now
                    timelineState.lastTimestamp = AppHelper.normalizeToMicros(now)
                    // The ruler is rebuilt for today and the cursor moved to now before the player
                    // restarts, so the live stream opens on a current timeline.
                    timelinePresenter.renderRangesWithDay(false)
                    timelinePresenter.renderEventsWithDay()
                    timelinePresenter.seekToCursor()
                    timelinePresenter.updateButtons()

                    // Both paths clear the frame, ruler and activity flags and send LiveEvent
                    // before restarting, so the snapshot is already LIVE when the new player
                    // reports.
                    if (owner.getLiveSession().usingWebrtc) {
                        log.info("WebrtcTest. restartLiveWebrtc")
                        sessionState.hasFrames = false
                        timelinePresenter.released = false
                        sessionState.isActive = false

                        screen.onPlayerEvent(LiveEvent)

                        // The old player is released first, then the renderer is made visible (0
                        // is View.VISIBLE), bound to the zoomer and handed to a new WebRTC session
                        // on the renderer target.
                        owner.releasePlayer()
                        log.debug("restartLiveWebrtc")
                        owner.getLiveSession().usingWebrtc = true
                        (owner.binding.videoRenderer as VideoTextureViewRenderer).setVisibility(0)
                        owner.playerZoomer
                            .bindView(owner.binding.videoRenderer as VideoTextureViewRenderer)
                        owner.bindWebrtcPlayer()
                        owner.getLiveSession()
                            .start(owner.getRendererTarget())
                    } else {
                        log.debug("restartLiveExoplayer")
                        sessionState.hasFrames = false
                        timelinePresenter.released = false
                        sessionState.isActive = false
                        screen.onPlayerEvent(LiveEvent)

                        // On the non-WebRTC path the hub simply starts playback again after the
                        // snapshot has switched to LIVE.
                        controller.startPlay()
                    }
                }

                is PlayArchiveFrom -> {
                    // Archive ranges and events both seek the hub to the action's start, and
                    // coalesceRepeatedRequests is passed through unchanged for the hub to apply.
                    controller.seekToCursor(
                        action.startMicros,
                        action.coalesceRepeatedRequests,
                    )
                }

                is PlayEventFrom -> {
                    controller.seekToCursor(
                        action.startMicros,
                        action.coalesceRepeatedRequests,
                    )
                }

                is OpenArchiveDayRequest -> {
                    val timelinePresenter = this.pagerView as TimelinePresenter
                    val state = timelinePresenter.listeners as StreamSessionState
                    // The cursor is set to 00:00:00 of the requested day, in normalizeToMicros
                    // form, before selectDay, so the new day opens at its start.
                    state.lastTimestamp = AppHelper.normalizeToMicros(
                        AppHelper.atTime(
                            0,
                            0,
                            0,
                            action.dayMillis,
                        ),
                    )
                    timelinePresenter.selectDay(action.dayMillis)
                }

                PauseArchive -> {
                    // Buttons are refreshed before the fragment hears about the pause.
                    refreshTimeline()
                    fragment.onArchivePaused()
                }
            }
        }

        // The stored snapshot is read again after all actions, so a mode change made by a nested
        // onPlayerEvent call inside an action is also taken into account.
        val contentMode = ((this.toolbarView as SnapshotHolder).target as PlaybackSnapshot).contentMode

        // stateView holds the last mode sent to the fragment; repeated events in the same mode
        // return here without calling onPlayStateChanged.
        if ((this.stateView as StreamKind?) == contentMode) {
            return
        }
        this.stateView = contentMode
        fragment.onPlayStateChanged(ScreenBinding.toPlayState(contentMode))
    }

    /**
     * Shows or hides the controls panel with an animation and keeps panelVisible in step with the
     * last animation started.
     */
    fun setPanelVisible(desiredVisibility: Boolean) {
        // Nothing happens when the parts hold no ControlsBinder.
        val controls = (this.emptyStateView as ArchiveScreenParts).controls as ControlsBinder? ?: return

        // A request that matches the current flag is ignored, so repeated mode changes do not
        // restart the animation.
        if (desiredVisibility == controls.panelVisible) {
            return
        }

        // Showing requires both texts to be non-empty and the panel not to be suppressed; a show
        // request that fails any of these falls through to the hide path and leaves panelVisible
        // false.
        if (desiredVisibility && controls.primaryText.length > 0 && controls.secondaryText.length > 0 &&
            !controls.suppressed
        ) {
            controls.setActive(true)
            // onShown(true) fires only on the first show for this ControlsBinder, guarded by
            // shownOnce.
            if (!controls.shownOnce) {
                controls.shownOnce = true
                controls.onShown.invoke(true)
            }
            animateVisibility(controls.vb.container as ConstraintLayout, true, {})
            controls.panelVisible = true
            return
        }
        animateVisibility(controls.vb.container as ConstraintLayout, false, ConditionalInvoker(controls, 0))
        controls.panelVisible = false
    }

    /**
     * Refreshes only the presenter's buttons; the ranges and events drawn on the timeline are not
     * re-rendered here.
     */
    fun refreshTimeline() {
        (this.pagerView as TimelinePresenter).updateButtons()
    }

    /**
     * Points the range or event planner at the session cursor, while LIVE leaves both untouched.
     * The boolean result of selectAt is ignored, so a cursor outside every item is not reported
     * here.
     */
    fun syncArchiveCursor(contentKind: StreamKind) {
        val sessionState = this.headerView as StreamSessionState
        val engine = sessionState.buffer

        when (contentKind) {
            StreamKind.LIVE -> Unit
            StreamKind.ARCHIVE -> (engine.owner as RangeList).selectAt(sessionState.lastTimestamp)
            StreamKind.EVENT -> {
                (engine.flags as ArchiveEventList).selectAt(sessionState.lastTimestamp)
                return
            }
        }
    }

    /**
     * A tap on the timeline restarts the live stream while in LIVE and otherwise resumes archive
     * playback. The play state is read from the binding the hub refers to through measuredSizes.
     */
    fun onTimelineTapped() {
        val controller = this.footerView as PlaybackHub

        if ((controller.measuredSizes as ScreenBinding).getPlayState() == CameraMode.LIVE) {
            controller.restartLive()
        } else {
            controller.startPlay()
        }
    }

    /**
     * Moves the cursor to the range after the one that contains it, or to the first range that
     * starts after it, then plays from there. It throws IndexOutOfBoundsException when no such
     * range exists, the same exception type onArchiveLoaded handles around its own next-item
     * search.
     */
    fun runNextArchiveRange() {
        val controller = this.footerView as PlaybackHub
        val sessionState = controller.cache as StreamSessionState
        val currentCursor = sessionState.lastTimestamp
        val engine = sessionState.buffer
        val rangePlanner = engine.owner as RangeList
        val ranges = rangePlanner.ranges as ArrayList<ArchiveRange>

        // Ranges are treated as half-open: a cursor equal to a range's end is not inside that
        // range.
        val activeIndex = ranges.indexOfFirst { range ->
            currentCursor >= range.start && currentCursor < range.end
        }

        // activeIndex + 1 is the next range only in list order, which onArchiveLoaded sets by
        // sorting the list after each load.
        val nextIndex = when {
            activeIndex >= 0 -> activeIndex + 1

            else -> ranges.indexOfFirst { range ->
                range.start > currentCursor
            }
        }

        // Example: with ranges [100,200) and [300,400), cursor 150 gives index 1 and start 300;
        // cursor 250 is in no range and also gives index 1; cursor 350 gives index 2, equal to the
        // size, and throws.
        if (nextIndex < 0 || nextIndex >= ranges.size) {
            throw IndexOutOfBoundsException(
                StringFormatter.concat(
                    currentCursor,
                    "No next range after ",
                ),
            )
        }

        // Index, current range and cursor are updated together so the planner and the session
        // agree before label and detail are read back from engine.
        rangePlanner.currentIndex = nextIndex
        val nextRange = ranges[nextIndex]
        rangePlanner.currentRange = nextRange
        sessionState.lastTimestamp = nextRange.start

        Logger.tree.info(
            "runNextArchiveRange cursor=%s next=%s",
            currentCursor,
            sessionState.lastTimestamp,
        )

        sessionState.label = engine.getCurrentRangeValue()
        sessionState.detail = engine.getCurrentRangeName()

        controller.startPlay()
    }

    /**
     * Handles the player's playing or stopped report: it turns the report into a reducer event,
     * records the live start time, and triggers an archive refresh after a live restart.
     */
    fun setIsPlaying(playing: Boolean, isPlayEvent: Boolean) {
        val screenController = this.listView as ScreenController
        val log = Logger.tree
        val screenBinding = screenController.state as ScreenBinding

        // These three values are read only for the debug log that follows.
        val (playState, isRulerTouched, pendingLive) = Triple(
            screenBinding.getPlayState(),
            (screenBinding.pagerView as TimelinePresenter).released,
            ((screenBinding.toolbarView as SnapshotHolder).target as PlaybackSnapshot).pendingLive,
        )

        log.debug(
            "setIsPlaying, playing=%s playState=%s isRulerTouched=%s isPendingLive=%s",
            playing,
            playState,
            isRulerTouched,
            pendingLive,
        )
        // When a playing report completes a pending live switch, the ruler-touched flag is cleared
        // first.
        if (playing &&
            ((screenBinding.toolbarView as SnapshotHolder).target as PlaybackSnapshot).pendingLive
        ) {
            (screenBinding.pagerView as TimelinePresenter).released = false
        }
        // Playing maps to PauseEvent, which sets PLAYING and completes a pending live switch; not
        // playing maps to PlaybackStopped with isPlayEvent as its buffering flag.
        screenBinding.onPlayerEvent(
            if (playing) {
                PauseEvent
            } else {
                PlaybackStopped(isPlayEvent)
            },
        )

        // The play state is read after the event above, so a pending live switch completed by it
        // already counts as LIVE.
        if (playing && screenBinding.getPlayState() == CameraMode.LIVE) {
            val sessionState = screenController.peer as StreamSessionState
            log.debug("onLiveLoaded, isSuccess $playing")
            if (playing) {
                // startTime is reset to the clock on every playing report in live mode.
                sessionState.startTime = (sessionState.clock.invoke() as Number).toLong()
                // isReconnecting is set only by RestartLiveCommand; it is cleared before
                // refreshArchive so the refresh happens once per restart and later reports take
                // the skip branch.
                if (!sessionState.isReconnecting) {
                    log.debug("onLiveLoaded skip archive refresh, already synced")
                } else {
                    sessionState.isReconnecting = false

                    log.info(
                        "onLiveLoaded refresh archive ranges/events after live start selectedDay=%s",
                        sessionState.startTime,
                    )

                    (screenController.owner as CameraArchiveFragment).refreshArchive()
                }
            } else if (!sessionState.isSameDay()) {
                screenBinding.onPlayerEvent(ContextResolved(SenseMode.RANGE))
            }
        }
        // Buttons are refreshed on every report, whatever branch ran above.
        screenBinding.refreshTimeline()
    }
}
