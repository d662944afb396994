/*
 * Acts as a multi-role object whose variant, set by each constructor, decides how methods read the
 * five untyped slots. In the flexbox role, calculateFlexLines measures children into lines,
 * determineMainSize grows or shrinks them, determineCrossSize spaces them, and stretchViews and
 * the single-child layout methods place items, all sharing packed caches. In the playback role,
 * onPlayClicked and onCursorSelected pick a range or event at the cursor, set the mode and end in
 * startPlay or a live restart. The store role clips ranges and events to one day in place. Other
 * variants build timed-text cues, report validation, build descriptors or return view roots.
 */
@file:Suppress("UNCHECKED_CAST")

package app.flexbox

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.text.SpannableStringBuilder
import android.util.Base64
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import archive.ArchiveComparator
import app.camera2.ArchiveEvent
import archive.ArchiveMode
import app.camera2.ArchiveRange
import archive.ArchiveRangeStore
import archive.ArchiveSettings
import archive.ArchiveSource
import archive.CameraUiState
import archive.Play
import archive.PlayArchive
import archive.RestartLive
import archive.SetArchiveMode
import archive.StartLive
import archive.TimeInterval
import commands.ArchivePlayRequest
import controller.ArchiveError
import controller.ArchiveScreen
import controller.ArchiveTimeline
import controller.ControllerCallback
import controller.ControllerTask
import controller.PlayState
import controller.PlaybackContext
import descriptor.Descriptor
import descriptor.DescriptorExtras
import descriptor.DescriptorOptions
import events.ArchiveEventStore
import fields.ValidatedFieldView
import host.CameraScreenHost
import indicator.ArchiveIndicator
import layouts.IncludedBinding
import links.LinkParams
import lookup.ArchiveLookup
import navigation.ArchiveNavigator
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixTariffButton
import org.cyberix.android.designapi.CyberixFloatingButton
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixRadioButton
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.designapi.messagebubble.CyberixForwardedHeaderView
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment
import org.cyberix.android.feature.homeshell.ui.HouseSpinnerView
import org.cyberix.android.iotapi.entity.device.ValidationWarning
import playback.PlaybackStateMachine
import playcontext.PlaybackContexts
import state.StateHolder
import tasks.ScreenTask
import timeformat.TimeFormatter
import timeline.TimelineView
import timeutil.TimeUtils
import validation.ErrorValidationResult
import app.form.state.MixedValidationResult
import app.form.state.ValidResult
import validation.ValidationConfig
import validation.ValidationListener
import app.form.state.ValidationResult
import validation.WarningValidationResult
import java.util.Arrays
import java.util.Collections
import java.util.TreeMap
import java.util.TreeSet

// Holds up to five values whose meaning depends on [variant].
class FlexboxHelper : androidx.viewbinding.ViewBinding, o3.d_2, ValidationListener {
    /**
     * Fixed by each constructor and never changed afterwards. getRoot switches on it, but most
     * other methods assume a role and cast the slots without checking it. Calling a method meant
     * for another role therefore fails with a ClassCastException or NullPointerException.
     */
    @JvmField
    val variant: Int

    /**
     * Holds one of these, depending on the constructor: the flexbox container, the archive
     * fragment, the range store, the timed-text root node, the validated field view, a bound view
     * or a descriptor string. The flexbox, playback and cue methods cast it without a null check.
     */
    @JvmField
    var first: Any? = null

    /**
     * Holds, by role, one of: the frozen-item flags (allocated by determineMainSize), the
     * main-thread handler, the event store, the sorted distinct event times, the onValid callback,
     * a bound view or a descriptor string.
     */
    @JvmField
    var second: Any? = null

    /**
     * Holds, by role, one of: the child-to-line index array (grown by ensureIndexToFlexLine), the
     * event store read as source config, the archive settings, the read-only style map,
     * onWarnings, a bound view or a descriptor string.
     */
    @JvmField
    var third: Any? = null

    /**
     * Holds, by role, one of: the packed measure-spec cache (grown by ensureMeasureSpecCache), the
     * playback context, the navigator, the region map, onErrors, a bound view or the descriptor
     * options. Variant 10 stores an empty set here.
     */
    @JvmField
    var fourth: Any? = null

    /**
     * Holds, by role, one of: the packed measured-size cache, the state machine, the lookup, the
     * image map, the warning filter, a root layout or the descriptor extras. Flexbox code treats a
     * null cache as absent and falls back to the view's own measured size.
     */
    @JvmField
    var fifth: Any? = null

    /**
     * Stores the arguments in slot order. getRoot casts first to FrameLayout or ConstraintLayout
     * for several variants, so for those variants the group must be of that type.
     */
    constructor(group: ViewGroup, view: View, content: Any?, secondView: View, thirdView: View, variant: Int) {
        this.variant = variant
        first = group
        second = view
        third = content
        fourth = secondView
        fifth = thirdView
    }

    /**
     * Puts the layout in fifth and moves the other arguments up one slot. This matches getRoot's
     * variants 1, 12 and 14 and its default branch, which all return fifth as a LinearLayout.
     */
    constructor(layout: LinearLayout, view: View, content: Any?, secondView: View, thirdView: View, variant: Int) {
        this.variant = variant
        fifth = layout
        first = view
        second = content
        third = secondView
        fourth = thirdView
    }

    /**
     * Variant 10 keeps the callback and the lookup. third stays null, fourth starts as an empty
     * read-only set and fifth as an empty insertion-ordered mutable set. For this variant getRoot
     * reaches its default branch and fails the LinearLayout cast.
     */
    constructor(callback: ControllerCallback, lookup: ArchiveLookup) {
        variant = 10
        first = callback
        second = lookup
        fourth = emptySet<Any>()
        fifth = LinkedHashSet<Any>()
    }

    /**
     * Variant 9 leaves every slot null. Any other value builds the store role. The navigator and
     * the lookup receive the same range and event store objects that are placed in first and
     * second. Changes made through one reference are therefore seen through the others, including
     * by findLatestStart, which reads the stores through the navigator.
     */
    constructor(variant: Int) {
        this.variant = variant
        when (variant) {
            9 -> {}
            else -> {
                val ranges = ArchiveRangeStore(0)
                first = ranges
                val events = ArchiveEventStore(23, 0.toByte())
                second = events
                third = ArchiveSettings(0)
                fourth = ArchiveNavigator(ranges, 5, events)
                fifth = ArchiveLookup(ranges, 4, events)
            }
        }
    }

    /**
     * Playback-controller role, variant 4. startPlay reads third as the source config for the
     * direct-link and source-type checks. fourth carries the cursor, the day and the playback id
     * and token. Every mode change is dispatched to fifth.
     */
    constructor(
        fragment: CameraArchiveFragment,
        mainHandler: Handler,
        config: ArchiveEventStore,
        context: PlaybackContext,
        stateMachine: PlaybackStateMachine
    ) {
        variant = 4
        first = fragment
        second = mainHandler
        third = config
        fourth = context
        fifth = stateMachine
    }

    /**
     * Validation role, variant 17. config is accepted but not kept. onValidationChanged casts
     * second through fifth back to the callbacks and the filter given here. A null filter lets
     * every message through. A null onErrors skips only that callback; the error text is still
     * shown on the field.
     */
    constructor(
        fieldView: ValidatedFieldView,
        config: ValidationConfig,
        onValid: () -> Unit,
        onWarnings: (List<ValidationWarning>) -> Unit,
        onErrors: ((List<ValidationWarning>) -> Unit)?,
        filter: ((ValidationWarning) -> Boolean)?
    ) {
        variant = 17
        first = fieldView
        second = onValid
        third = onWarnings
        fourth = onErrors
        fifth = filter
    }

    /**
     * Home-header binding, variant 15. The root goes to fifth, so getRoot's default branch returns
     * it. The events-hub button lands in first and the add button in second, the reverse of their
     * parameter order.
     */
    constructor(
        root: LinearLayout,
        addDeviceOrGroupButton: CyberixIconButton,
        eventsHubButton: CyberixIconButton,
        spinnerViewHouses: HouseSpinnerView,
        tariffButton: CyberixTariffButton
    ) {
        variant = 15
        fifth = root
        second = addDeviceOrGroupButton
        first = eventsHubButton
        third = spinnerViewHouses
        fourth = tariffButton
    }

    /**
     * Timed-text role, variant 16. The TreeSet handed to root.d is read back in ascending order
     * with duplicates merged. second therefore holds sorted distinct times, which a and d index
     * into and g counts. Styles are wrapped read-only. Regions and images are kept by reference,
     * so later edits to those maps show up in f.
     */
    constructor(
        root: u3.c_2,
        styles: HashMap<String, *>,
        regions: HashMap<String, u3.f_2>,
        images: HashMap<String, String>
    ) {
        variant = 16
        first = root
        fourth = regions
        fifth = images
        third = Collections.unmodifiableMap(styles)
        val eventTimes = TreeSet<Long>()
        var position = 0
        root.d(eventTimes, false)
        val times = LongArray(eventTimes.size)
        val iterator = eventTimes.iterator()
        while (iterator.hasNext()) {
            times[position] = iterator.next()
            position++
        }
        second = times
    }

    /**
     * List-screen binding, variant 7. The floating button and the included binding are accepted
     * but not stored. getRoot returns first as the ConstraintLayout.
     */
    constructor(
        root: ConstraintLayout,
        button: CyberixFloatingButton,
        included: IncludedBinding,
        spinner: CyberixSpinner,
        recyclerView: RecyclerView,
        refreshLayout: SwipeRefreshLayout,
        textView: TextView
    ) {
        variant = 7
        first = root
        second = spinner
        third = recyclerView
        fourth = refreshLayout
        fifth = textView
    }

    /**
     * Variant 6 binding. The icon button is not stored. The linear layout goes to fifth, and the
     * progress bar and image view take third and fourth.
     */
    constructor(
        root: ConstraintLayout,
        view: View,
        layout: LinearLayout,
        progressBar: ProgressBar,
        imageView: ImageView,
        button: CyberixIconButton
    ) {
        variant = 6
        first = root
        second = view
        fifth = layout
        third = progressBar
        fourth = imageView
    }

    /**
     * Flexbox role, variant 18. Only the container is set here. The frozen flags, the line index
     * and both caches start null and are allocated on demand by determineMainSize and the ensure
     * methods. Methods that read third or fifth treat null as "no cache", but clearFlexLines needs
     * them allocated.
     */
    constructor(container: z7.a_2) {
        variant = 18
        first = container
    }

    companion object {
        /**
         * Inflates the mode-select row without attaching it and binds three children. missingId
         * always names the lookup being tried, so the first lookup that returns null is the one
         * named in the thrown exception. The root is passed as both group and view, so first and
         * second both hold it. Description, label and radio then fill third to fifth under variant
         * 3, whose getRoot returns first.
         */
        @JvmStatic
        fun inflateModeSelectItem(inflater: LayoutInflater, group: ViewGroup?): FlexboxHelper {
            val view = inflater.inflate(R.layout.item_mode_select, group, false)
            val layout = view as ConstraintLayout
            var missingId = R.id.modeDescription
            val description = br.f_2.B(view, R.id.modeDescription) as TextView?
            if (description != null) {
                missingId = R.id.modeLabel
                val label = br.f_2.B(view, R.id.modeLabel) as TextView?
                if (label != null) {
                    missingId = R.id.modeRadio
                    val radio = br.f_2.B(view, R.id.modeRadio) as CyberixRadioButton?
                    if (radio != null) {
                        return FlexboxHelper(layout, layout, description, label, radio, 3)
                    }
                }
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        /**
         * Sorts orders in place by the elements' natural ordering and clears orderCache. It then
         * writes each element's a into the result in sorted order and records a to b in
         * orderCache. Result slots beyond orders.size stay 0, and orders must not be longer than
         * childCount. Example: if sorting yields elements with a = 2, 0, 1, the result for
         * childCount 3 is [2, 0, 1].
         */
        @JvmStatic
        fun createReorderedIndices(childCount: Int, orders: ArrayList<z7.d_2>, orderCache: SparseIntArray): IntArray {
            Collections.sort(orders)
            orderCache.clear()
            val indices = IntArray(childCount)
            val size = orders.size
            var position = 0
            var index = 0
            while (index < size) {
                val order = orders[index]
                index++
                indices[position] = order.a
                orderCache.append(order.a, order.b)
                position++
            }
            return indices
        }

        /**
         * Binds the home header from an existing view, using the same first-missing-id reporting
         * as inflateModeSelectItem. The view itself must be a LinearLayout, or the final cast
         * throws ClassCastException after all four lookups succeed.
         */
        @JvmStatic
        fun bindHomeHeader(view: View): FlexboxHelper {
            var missingId = R.id.addDeviceOrGroupButton
            val addButton = br.f_2.B(view, R.id.addDeviceOrGroupButton) as CyberixIconButton?
            if (addButton != null) {
                missingId = R.id.eventsHubButton
                val eventsButton = br.f_2.B(view, R.id.eventsHubButton) as CyberixIconButton?
                if (eventsButton != null) {
                    missingId = R.id.spinnerViewHouses
                    val housesSpinner = br.f_2.B(view, R.id.spinnerViewHouses) as HouseSpinnerView?
                    if (housesSpinner != null) {
                        missingId = R.id.tariffButton
                        val tariffButton = br.f_2.B(view, R.id.tariffButton) as CyberixTariffButton?
                        if (tariffButton != null) {
                            return FlexboxHelper(view as LinearLayout, addButton, eventsButton, housesSpinner, tariffButton)
                        }
                    }
                }
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        // Surrounds the lines with one spacer line of half the free cross space on each side
        @JvmStatic
        fun buildCenteredFlexLines(lines: List<z7.c_2>, size: Int, totalCrossSize: Int): ArrayList<z7.c_2> {
            // Integer division drops an odd pixel: size 101 and total 80 give 10 on each side.
            // When the lines overflow the space, the value is negative. An empty list yields an
            // empty result with no spacer. The same spacer object is inserted at both ends.
            val spaceAboveAndBelow = (size - totalCrossSize) / 2
            val result = ArrayList<z7.c_2>()
            val spacer = z7.c_2()
            spacer.g = spaceAboveAndBelow
            val count = lines.size
            for (index in 0 until count) {
                // The spacer goes before the first line and after the last, so a single line
                // yields spacer, line, spacer.
                if (index == 0) {
                    result.add(spacer)
                }
                result.add(lines[index])
                if (index == lines.size - 1) {
                    result.add(spacer)
                }
            }
            return result
        }
    }

    /**
     * Playback role. Whether an event covers the cursor comes from selectEventAt on the archive's
     * event store. The state machine is switched to EVENT or RANGE only when its mode disagrees,
     * so repeated calls dispatch nothing. The returned label is sent in the archive play request
     * built by sendCameraAction.
     */
    fun getSdArchiveType(): String {
        val context = fourth as PlaybackContext
        val archive = context.archive
        val cursor = context.cursor
        val isEvent = (archive.second as ArchiveEventStore).selectEventAt(cursor)
        val logger = hr.d_2.a
        val stateMachine = fifth as PlaybackStateMachine
        logger.g(
            "getSdArchiveType cursor=%s isEvent=%s playState=%s",
            context.cursor,
            isEvent,
            stateMachine.playState()
        )
        if (isEvent) {
            if (stateMachine.playState() != PlayState.EVENT) {
                stateMachine.dispatch(SetArchiveMode(ArchiveMode.EVENT))
            }
            return "event"
        }
        if (stateMachine.playState() == PlayState.EVENT) {
            stateMachine.dispatch(SetArchiveMode(ArchiveMode.RANGE))
        }
        return "cont"
    }

    /**
     * Store role. Returns the playback id of the range at the store's current index. When that
     * index is at or past the end of the list, it returns an empty string instead, for example
     * after filterRangesForDay removed every range.
     */
    fun getCurrentRangePlaybackId(): String {
        val store = first as ArchiveRangeStore
        val currentIndex = store.currentIndex
        val ranges = store.ranges as ArrayList<ArchiveRange>
        if (currentIndex < ranges.size) {
            return ranges[store.currentIndex].playbackId
        }
        return ""
    }

    /**
     * Uses the same bounds rule as getCurrentRangePlaybackId but returns the token. onPlayClicked
     * reads both together after snapping to the nearest range.
     */
    fun getCurrentRangePlaybackToken(): String {
        val store = first as ArchiveRangeStore
        val currentIndex = store.currentIndex
        val ranges = store.ranges as ArrayList<ArchiveRange>
        if (currentIndex < ranges.size) {
            return ranges[store.currentIndex].playbackToken
        }
        return ""
    }

    /**
     * This is not a read-only check. Both filter calls rebuild the archive's range and event lists
     * for the day in place, reselect the current event and playing range, and replace the stored
     * intervals. Every later lookup then sees only that day's clipped entries.
     */
    fun isDayArchiveEmpty(): Boolean {
        val context = fourth as PlaybackContext
        val archive = context.archive
        return archive.filterRangesForDay(context.day).isEmpty() and archive.filterEventsForDay(context.day).isEmpty()
    }

    /**
     * Places one child inside its flex line for a horizontal main axis. The child's own s()
     * overrides getAlignItems() unless it is -1. Values 0 and 4 share the default placement at top
     * plus Q(). Value 1 puts the bottom at top plus the line's g minus D(). Value 2 centres, and
     * value 3 uses the line's l against the child's baseline. Any other value returns without
     * calling layout. When getFlexWrap() is 2, each case measures from the opposite edge.
     */
    fun layoutSingleChildHorizontal(view: View, flexLine: z7.c_2, left: Int, top: Int, right: Int, bottom: Int) {
        val layoutParams = view.layoutParams as z7.b_2
        val container = first as z7.a_2
        var alignItems = container.getAlignItems()
        if (layoutParams.s() != -1) {
            alignItems = layoutParams.s()
        }
        val crossSize = flexLine.g
        if (alignItems != 0) {
            if (alignItems == 1) {
                if (container.getFlexWrap() != 2) {
                    val lineBottom = top + crossSize
                    view.layout(
                        left,
                        lineBottom - view.measuredHeight - layoutParams.D(),
                        right,
                        lineBottom - layoutParams.D()
                    )
                    return
                }
                val shiftedTop = view.measuredHeight + (top - crossSize)
                val newTop = layoutParams.Q() + shiftedTop
                val shiftedBottom = view.measuredHeight + (bottom - crossSize)
                view.layout(left, newTop, right, layoutParams.Q() + shiftedBottom)
                return
            }
            if (alignItems == 2) {
                // Centering example: cross size 100, child height 40, Q() 10 and D() 4 give free
                // space 60 and offset (10 + 60 - 4) / 2 = 33. The child's top therefore lands 33
                // below top, or 33 above it when getFlexWrap() is 2.
                val freeSpace = crossSize - view.measuredHeight
                val offset = (layoutParams.Q() + freeSpace - layoutParams.D()) / 2
                if (container.getFlexWrap() != 2) {
                    val newTop = top + offset
                    view.layout(left, newTop, right, view.measuredHeight + newTop)
                    return
                }
                val newTop = top - offset
                view.layout(left, newTop, right, view.measuredHeight + newTop)
                return
            }
            if (alignItems == 3) {
                if (container.getFlexWrap() != 2) {
                    // The shift is at least Q(). Example: a line value of 30 with a child baseline
                    // of 12 moves the child down 18, unless Q() is larger.
                    val shift = Math.max(flexLine.l - view.baseline, layoutParams.Q())
                    view.layout(left, top + shift, right, bottom + shift)
                    return
                }
                val belowBaseline = flexLine.l - view.measuredHeight
                val shift = Math.max(view.baseline + belowBaseline, layoutParams.D())
                view.layout(left, top - shift, right, bottom - shift)
                return
            }
            if (alignItems != 4) {
                return
            }
        }
        // Shared path for values 0 and 4, reached by falling out of the block above. Left and
        // right never change on this axis.
        if (container.getFlexWrap() != 2) {
            view.layout(left, layoutParams.Q() + top, right, layoutParams.Q() + bottom)
            return
        }
        view.layout(left, top - layoutParams.D(), right, bottom - layoutParams.D())
    }

    /**
     * Vertical-main-axis counterpart of layoutSingleChildHorizontal. Alignment moves the child
     * along x, and isRtl takes the place of the wrap check. Values 3 and 4 join 0 in the default
     * start placement. Value 1 puts the child's right edge at left plus the line's g minus j0(),
     * or mirrors that from the left when isRtl is set.
     */
    fun layoutSingleChildVertical(
        view: View,
        flexLine: z7.c_2,
        isRtl: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        val layoutParams = view.layoutParams as z7.b_2
        var alignItems = (first as z7.a_2).getAlignItems()
        if (layoutParams.s() != -1) {
            alignItems = layoutParams.s()
        }
        val crossSize = flexLine.g
        if (alignItems != 0) {
            if (alignItems == 1) {
                if (!isRtl) {
                    view.layout(
                        left + crossSize - view.measuredWidth - layoutParams.j0(), top,
                        right + crossSize - view.measuredWidth - layoutParams.j0(), bottom
                    )
                    return
                }
                val shiftedLeft = view.measuredWidth + (left - crossSize)
                val newLeft = layoutParams.H() + shiftedLeft
                val shiftedRight = view.measuredWidth + (right - crossSize)
                view.layout(newLeft, top, layoutParams.H() + shiftedRight, bottom)
                return
            }
            if (alignItems == 2) {
                // Centering reads the margins through ViewGroup.MarginLayoutParams, so the child's
                // params must also be of that type. Example: cross size 120, width 60, start
                // margin 8 and end margin 4 give offset (8 + 60 - 4) / 2 = 32.
                val marginParams = view.layoutParams as ViewGroup.MarginLayoutParams
                val freeSpace = crossSize - view.measuredWidth
                val offset = (marginParams.marginStart + freeSpace - marginParams.marginEnd) / 2
                if (!isRtl) {
                    view.layout(left + offset, top, right + offset, bottom)
                    return
                }
                view.layout(left - offset, top, right - offset, bottom)
                return
            }
            if (alignItems != 3 && alignItems != 4) {
                return
            }
        }
        if (!isRtl) {
            view.layout(layoutParams.H() + left, top, layoutParams.H() + right, bottom)
            return
        }
        view.layout(left - layoutParams.j0(), top, right - layoutParams.j0(), bottom)
    }

    /**
     * Playback entry point for play. It dispatches Play and clears pausedByUser before anything
     * else. It then checks, in order: continuing past a finished event, forcing RANGE when the
     * timeline has a range selected, restarting live when live is current or requested, reporting
     * an empty day, playing the event at the cursor, searching forward when the day has only
     * events, and finally the range at or nearest the cursor. An IndexOutOfBoundsException is the
     * signal that nothing further exists.
     */
    fun onPlayClicked() {
        val fragment = first as CameraArchiveFragment
        val logger = hr.d_2.a
        val stateMachine = fifth as PlaybackStateMachine
        val timeline = stateMachine.timeline as ArchiveTimeline
        logger.a("onPlayClicked, mode " + stateMachine.playState())
        stateMachine.dispatch(Play)
        val context = fourth as PlaybackContext
        context.pausedByUser = false
        val archive = context.archive
        val currentEvent = (archive.second as ArchiveEventStore).currentEvent as ArchiveEvent?
        val eventFinished = currentEvent != null && context.cursor >= currentEvent.end
        if (stateMachine.playState() == PlayState.EVENT && eventFinished) {
            logger.g(
                "onPlayClicked: current event is already finished, continue after event cursor=%s eventEnd=%s",
                context.cursor,
                currentEvent!!.end
            )
            try {
                // Cursors are in microseconds, since day bounds come from TimeUtils.toMicros. So
                // this looks for the next content two seconds after the event's end. If nothing
                // follows, a live fallback restarts live; otherwise playback stops.
                runNextRangeOrEventAfterEvent(currentEvent.end + 2000000)
                return
            } catch (e: IndexOutOfBoundsException) {
                if (context.hasLiveFallback()) {
                    restartLive()
                    return
                }
                fragment.stopPlayback()
                return
            }
        }
        if (timeline.rangeSelected) {
            stateMachine.dispatch(SetArchiveMode(ArchiveMode.RANGE))
        }
        if (stateMachine.playState() != PlayState.LIVE && !context.isLiveRequested()) {
            // isDayArchiveEmpty refilters both lists for the current day as a side effect, so
            // every later lookup in this method works on that day's clipped data. An empty day
            // shows an error only when the cursor was explicitly requested; otherwise live
            // restarts.
            if (isDayArchiveEmpty()) {
                if (context.cursorRequested) {
                    fragment.showArchiveError(ArchiveError.GET_CURSOR_BY_EMPTY_ARCHIVE)
                    return
                }
                restartLive()
                return
            }
            val cursor = context.cursor
            // An event covering the cursor wins over a range here. Its playback id and token are
            // copied into the context before startPlay, so the event stream is the one requested.
            if ((archive.second as ArchiveEventStore).selectEventAt(cursor)) {
                stateMachine.dispatch(SetArchiveMode(ArchiveMode.EVENT))
                val selectedEvent = (archive.second as ArchiveEventStore).currentEvent as ArchiveEvent?
                context.playbackId = selectedEvent!!.playbackId
                val sameEvent = (archive.second as ArchiveEventStore).currentEvent as ArchiveEvent?
                context.playbackToken = sameEvent!!.playbackToken
                startPlay()
                return
            }
            // Reached when the day has events but no ranges and the cursor is not inside an event.
            // If neither store matches at the cursor, navigator.nextCursor moves it forward. The
            // context is then updated with events preferred. The catch below handles the
            // IndexOutOfBoundsException that means nothing was found.
            if (archive.filterRangesForDay(context.day).isEmpty()) {
                try {
                    val from = context.cursor
                    logger.g("runNextRangeOrEvent")
                    val navigator = context.archive.fourth as ArchiveNavigator
                    context.cursor =
                        if (!(navigator.ranges as ArchiveRangeStore).selectRangeAt(from) &&
                            !(navigator.events as ArchiveEventStore).selectEventAt(from)
                        ) {
                            navigator.nextCursor(from, "No next range or event found")
                        } else {
                            from
                        }
                    updatePlaybackContextByCursor(false)
                    startPlay()
                    return
                } catch (e: IndexOutOfBoundsException) {
                    // With a live fallback, a requested cursor reports the empty-archive error
                    // instead of switching to live. Without a fallback, playback jumps to the
                    // latest start anywhere in the archive. It stops only when findLatestStart
                    // returns -1.
                    if (context.hasLiveFallback()) {
                        if (context.cursorRequested) {
                            fragment.showArchiveError(ArchiveError.GET_CURSOR_BY_EMPTY_ARCHIVE)
                            return
                        }
                        restartLive()
                        return
                    }
                    val latestStart = archive.findLatestStart()
                    if (latestStart >= 0L) {
                        context.cursor = latestStart
                        updatePlaybackContextByCursor(false)
                        timeline.refresh()
                        startPlay()
                        return
                    }
                    fragment.stopPlayback()
                    return
                }
            }
            val from = context.cursor
            // A cursor between ranges is snapped to the start of the nearest range, which
            // selectNearestRange also selects. That range's id and token are applied before
            // playing. When the cursor is already inside a range, only the waiting indicator is
            // cleared, and the id and token already in the context are reused.
            if (!(archive.first as ArchiveRangeStore).selectRangeAt(from)) {
                context.cursor = archive.selectNearestRange(context.cursor)
                context.updatePlaybackId(archive.getCurrentRangePlaybackId())
                context.updatePlaybackToken(archive.getCurrentRangePlaybackToken())
                startPlay()
                return
            }
            (stateMachine.indicator as ArchiveIndicator).setWaiting(false)
            startPlay()
            return
        }
        // Live is current or was requested, so play means restarting the live stream, subject to
        // restartLive's pending check.
        restartLive()
    }

    /**
     * Handles a cursor pick. When stepping, the cursor moves at once and playback stops. Any
     * earlier task with the NEXT_PREV token is removed before a new ControllerTask is posted, so
     * rapid steps leave a single task 1000 ms after the last one. Otherwise, a pick equal to the
     * current cursor just plays. A new pick moves the timeline view's cursor first and then calls
     * onPlayClicked.
     */
    fun onCursorSelected(cursor: Long, stepping: Boolean) {
        val fragment = first as CameraArchiveFragment
        val context = fourth as PlaybackContext
        val stateMachine = fifth as PlaybackStateMachine
        val timeline = stateMachine.timeline as ArchiveTimeline
        if (stepping) {
            context.cursor = cursor
            // Events win over ranges here. If neither covers the new cursor, the
            // IndexOutOfBoundsException from updatePlaybackContextByCursor propagates to the
            // caller.
            updatePlaybackContextByCursor(false)
            timeline.refresh()
            val handler = second as Handler
            handler.removeCallbacksAndMessages("NEXT_PREV")
            handler.postDelayed(ControllerTask(2, this), "NEXT_PREV", 1000L)
            fragment.stopPlayback()
            stateMachine.notifyCursorMoved()
            return
        }
        if (cursor == context.cursor) {
            onPlayClicked()
            return
        }
        context.cursor = cursor
        val cursorMillis = TimeUtils.toMillis(cursor)
        (timeline.timelineView as TimelineView).setCursor(cursorMillis)
        val formatted = TimeFormatter.format(TimeUtils.toMillis(context.cursor)).first
        onPlayClicked()
    }

    // Keeps only the events that overlap the given day, clipped to its bounds
    fun filterEventsForDay(day: Long): ArrayList<ArchiveEvent> {
        // Store role. Each event is copied before clipping, so the store's list is rebuilt from
        // new objects while the previously selected event keeps its unclipped bounds. Zero-length
        // events are dropped. Events that only touch dayStart or dayEnd are kept, because the
        // overlap test is inclusive. Example: an event from 23:50 to 00:10 the next day becomes
        // 23:50 to dayEnd.
        val store = second as ArchiveEventStore
        var position = 0
        val dayStart = TimeUtils.toMicros(TimeUtils.atTime(0, 0, 0, day))
        val dayEnd = TimeUtils.toMicros(TimeUtils.endOfDay(day))
        val current = store.currentEvent as ArchiveEvent?
        val copies = ArrayList<ArchiveEvent>()
        val events = store.events as ArrayList<ArchiveEvent>
        val size = events.size
        var index = 0
        while (index < size) {
            val event = events[index]
            index++
            copies.add(ArchiveEvent.copyOf(event))
        }
        events.clear()
        val iterator = copies.iterator()
        while (iterator.hasNext()) {
            val event = iterator.next()
            val start = event.start
            val end = event.end
            val empty = start == end
            val outsideDay = !(start <= dayEnd && end >= dayStart)
            val clipped = if (!empty && !outsideDay) {
                TimeInterval(Math.max(start, dayStart), Math.min(end, dayEnd))
            } else {
                null
            }
            if (clipped == null) {
                continue
            }
            event.start = clipped.start
            event.end = clipped.end
            events.add(event)
        }
        // The selection is kept where possible, tried in this order: an event with identical
        // bounds (only an unclipped one can match), then one with the same non-zero eventTime, or
        // the same start when eventTime is 0, then the first event. A selection outside the day,
        // or no selection at all, goes straight to the first event. An empty list leaves no
        // selection.
        val selected: ArchiveEvent?
        if (current != null) {
            val visible = if (current.start > dayEnd || current.end < dayStart) null else current
            if (visible != null) {
                var match = events.firstOrNull { it.start == visible.start && it.end == visible.end }
                if (match == null) {
                    match = events.firstOrNull { event ->
                        val eventTime = visible.eventTime
                        if (eventTime != 0L) event.eventTime == eventTime else event.start == visible.start
                    }
                }
                if (match == null) {
                    match = events.firstOrNull()
                }
                selected = match
            } else {
                selected = events.firstOrNull()
            }
        } else {
            selected = events.firstOrNull()
        }
        store.currentEvent = selected
        val intervals = ArrayList<TimeInterval>(events.size)
        val count = events.size
        while (position < count) {
            val event = events[position]
            position++
            intervals.add(TimeInterval(event.start, event.end))
        }
        // The kept events' intervals are rebuilt in list order and passed through
        // com.bumptech.glide.c_2.y before being stored. The range counterpart of this field is
        // what selectNearestRange and getRangePairs read.
        store.intervals = com.bumptech.glide.c_2.y(intervals)
        return events
    }

    // Keeps only the ranges of at least 5 s that overlap the given day, clipped to its bounds
    fun filterRangesForDay(day: Long): ArrayList<ArchiveRange> {
        // Store role. Like filterEventsForDay, it rebuilds the store's list from copies, but it
        // first passes each copy's start and end through TimeUtils.toMicros. The 5 000 000 length
        // test uses unclipped bounds, so a long range with only one second inside the day survives
        // as a one-second piece. The playing range becomes the first kept range; when none is
        // kept, the previous one stays. Example: 10:00:00 to 10:00:04 is dropped.
        val store = first as ArchiveRangeStore
        var position = 0
        val dayStart = TimeUtils.toMicros(TimeUtils.atTime(0, 0, 0, day))
        val dayEnd = TimeUtils.toMicros(TimeUtils.endOfDay(day))
        val copies = ArrayList<ArchiveRange>()
        val ranges = store.ranges as ArrayList<ArchiveRange>
        val size = ranges.size
        var index = 0
        while (index < size) {
            val range = ranges[index]
            index++
            copies.add(ArchiveRange.copyOf(range))
        }
        ranges.clear()
        val iterator = copies.iterator()
        while (iterator.hasNext()) {
            val range = iterator.next()
            range.start = TimeUtils.toMicros(range.start)
            val end = TimeUtils.toMicros(range.end)
            range.end = end
            val start = range.start
            val empty = start == end
            val tooShort = end - start < 5000000L
            val outsideDay = !(start <= dayEnd && end >= dayStart)
            val clipped = if (!empty && !tooShort && !outsideDay) {
                TimeInterval(Math.max(start, dayStart), Math.min(end, dayEnd))
            } else {
                null
            }
            if (clipped == null) {
                continue
            }
            range.start = clipped.start
            range.end = clipped.end
            ranges.add(range)
        }
        if (ranges.isNotEmpty()) {
            store.currentPlayingRange = ranges[0]
        }
        val intervals = ArrayList<TimeInterval>(ranges.size)
        val count = ranges.size
        while (position < count) {
            val range = ranges[position]
            position++
            intervals.add(TimeInterval(range.start, range.end))
        }
        store.intervals = com.bumptech.glide.c_2.y(intervals)
        return ranges
    }

    /**
     * Skips the dispatch while the UI state reports a live transition already pending. This stops
     * repeated play taps or fallbacks from queuing several RestartLive actions.
     */
    fun restartLive() {
        val stateMachine = fifth as PlaybackStateMachine
        if (((stateMachine.uiState as StateHolder).value as CameraUiState).liveTransitionPending) {
            timber.log.Timber.d("restartLive skip, live transition already pending")
            return
        }
        stateMachine.dispatch(RestartLive)
    }

    /**
     * Unlike the events-only branch of onPlayClicked, only the range store is tested at from. If
     * no range covers it, navigator.nextCursor supplies the cursor. The context update then
     * prefers a range over an event there. startPlay runs only if both steps succeed, because the
     * caller treats IndexOutOfBoundsException as "nothing left".
     */
    fun runNextRangeOrEventAfterEvent(from: Long) {
        timber.log.Timber.i("runNextRangeOrEventAfterEvent")
        val context = fourth as PlaybackContext
        val navigator = context.archive.fourth as ArchiveNavigator
        context.cursor = if (!(navigator.ranges as ArchiveRangeStore).selectRangeAt(from)) {
            navigator.nextCursor(from, "No next range or event found after event")
        } else {
            from
        }
        updatePlaybackContextByCursor(true)
        startPlay()
    }

    /**
     * Sends the camera command first, then queues screen task 14 with a ControllerCallback bound
     * to this object. startPlay uses this pair whenever a link is not yet usable.
     */
    fun sendActionAndExpectWs() {
        timber.log.Timber.d("sendActionAndExpectWs")
        sendCameraAction()
        val screen: ArchiveScreen = first as CameraArchiveFragment
        val callback = ControllerCallback(0, this)
        screen.enqueue(ScreenTask(screen, 14, callback))
    }

    /**
     * Cancels any pending playback and shows loading unless WebRTC is used. In LIVE state it sends
     * StartLive. Otherwise it passes an ArchivePlayRequest of cursor, end cursor and archive type
     * to the channel's gson object and sends the result in PlayArchive. getSdArchiveType runs
     * after the LIVE check and may switch between EVENT and RANGE, but it never turns this into a
     * live request.
     */
    fun sendCameraAction() {
        val logger = hr.d_2.a
        val fragment = first as CameraArchiveFragment
        logger.g("sendCameraAction ui.isUsingWebrtc() " + fragment.playerUi().usingWebrtc)
        fragment.cancelPendingPlayback()
        if (!fragment.playerUi().usingWebrtc) {
            fragment.showLoading()
        }
        if ((fifth as PlaybackStateMachine).playState() == PlayState.LIVE) {
            (fragment.screenHost() as CameraScreenHost).viewModel.commandChannel.send(StartLive())
            return
        }
        val viewModel = (fragment.screenHost() as CameraScreenHost).viewModel
        val context = fourth as PlaybackContext
        val cursor = context.cursor
        val endCursor = PlaybackContexts.getEndCursor(context)
        val archiveType = getSdArchiveType()
        val channel = viewModel.commandChannel
        val json = channel.gson.k(ArchivePlayRequest(cursor, endCursor, archiveType))
        channel.send(PlayArchive(json))
    }

    /**
     * Descriptor-builder role. Each setter overwrites one slot and build reads all five. Slots
     * never set stay null, and build's nullable casts pass that null through.
     */
    fun setOptions(options: DescriptorOptions?) {
        fourth = options
    }

    fun setSecondValue(value: String?) {
        second = value
    }

    fun setThirdValue(value: String?) {
        third = value
    }

    fun setExtras(extras: DescriptorExtras?) {
        fifth = extras
    }

    fun setFirstValue(value: String?) {
        first = value
    }

    /**
     * Flexbox role. Shrinks the items of one line whose e total exceeds maxMainSize. Each unfrozen
     * item with positive u() loses u() times unitShrink along the main axis and is re-measured at
     * that exact size. The line's e and g are rebuilt from every visible child. Example: e 500,
     * limit 400 and total shrink 2 give unitShrink 50, so an item of 200 with u() 1 becomes 150.
     */
    fun shrinkFlexItems(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
        flexLine: z7.c_2,
        maxMainSize: Int,
        paddingAlongMainAxis: Int,
        calledRecursively: Boolean
    ) {
        val container = first as z7.a_2
        val sizeBeforeShrink = flexLine.e
        val totalShrink = flexLine.k
        // Runs only when the shrink total is positive and the line does not fit. With zero total
        // shrink, nothing is re-measured even if the line overflows.
        if (!(totalShrink <= 0.0f) && maxMainSize <= sizeBeforeShrink) {
            val unitShrink = (sizeBeforeShrink - maxMainSize) / totalShrink
            // e restarts from padding plus f because the loop adds every visible child back in. g
            // restarts from Int.MIN_VALUE only on the first pass, so recursive passes can only
            // raise it.
            flexLine.e = paddingAlongMainAxis + flexLine.f
            if (!calledRecursively) {
                flexLine.g = Int.MIN_VALUE
            }
            var needsReshrink = false
            var largestCrossSize = 0
            var accumulatedRoundError = 0.0f
            // Children come from the line's run starting at index o, with h entries. Null children
            // and gone children (View.GONE, value 8) are skipped and add nothing.
            for (indexInLine in 0 until flexLine.h) {
                val index = flexLine.o + indexInLine
                val child = container.c(index)
                if (child != null && child.visibility != 8) {
                    val layoutParams = child.layoutParams as z7.b_2
                    val flexDirection = container.getFlexDirection()
                    // Directions other than 0 and 1 shrink height; 0 and 1 shrink width. Sizes
                    // come from the fifth cache when present: the high 32 bits hold height and the
                    // low 32 bits hold width, as packed by updateMeasureCache.
                    if (flexDirection != 0 && flexDirection != 1) {
                        var childMeasuredHeight = child.measuredHeight
                        val sizeCache = fifth as LongArray?
                        if (sizeCache != null) {
                            childMeasuredHeight = (sizeCache[index] shr 32).toInt()
                        }
                        var childMeasuredWidth = child.measuredWidth
                        val sizeCacheForWidth = fifth as LongArray?
                        if (sizeCacheForWidth != null) {
                            childMeasuredWidth = sizeCacheForWidth[index].toInt()
                        }
                        // Frozen items keep their size but still count toward the rebuilt totals
                        // below. Rounding error is carried so the line's pixel total follows the
                        // float total. The last item absorbs whatever error is left.
                        if (!(second as BooleanArray)[index] && layoutParams.u() > 0.0f) {
                            var rawCalcHeight = childMeasuredHeight - layoutParams.u() * unitShrink
                            if (indexInLine == flexLine.h - 1) {
                                rawCalcHeight += accumulatedRoundError
                                accumulatedRoundError = 0.0f
                            }
                            var newHeight = Math.round(rawCalcHeight)
                            // Hitting m0() freezes the item, removes its weight from the line's k,
                            // and requests another pass so the remaining items absorb the
                            // shortfall.
                            if (newHeight < layoutParams.m0()) {
                                newHeight = layoutParams.m0()
                                (second as BooleanArray)[index] = true
                                flexLine.k -= layoutParams.u()
                                needsReshrink = true
                            } else {
                                // Rounding example: three items each needing 150.4 round to 150
                                // with carried error 0.4, then 150 with 0.8. The last item rounds
                                // 151.2 to 151.
                                accumulatedRoundError = rawCalcHeight - newHeight + accumulatedRoundError
                                val roundError = accumulatedRoundError.toDouble()
                                if (roundError > 1.0) {
                                    newHeight++
                                    accumulatedRoundError -= 1.0f
                                } else if (roundError < -1.0) {
                                    newHeight--
                                    accumulatedRoundError += 1.0f
                                }
                            }
                            val childWidthMeasureSpec =
                                getChildWidthMeasureSpecInternal(widthMeasureSpec, layoutParams, flexLine.m)
                            // 1073741824 is View.MeasureSpec.EXACTLY, so the child must take the
                            // computed size. The other axis spec is rebuilt from the caller's
                            // spec, offset by the line's m, which addFlexLine set to the cross
                            // size of earlier lines.
                            val childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(newHeight, 1073741824)
                            child.measure(childWidthMeasureSpec, childHeightMeasureSpec)
                            childMeasuredWidth = child.measuredWidth
                            childMeasuredHeight = child.measuredHeight
                            updateMeasureCache(index, childWidthMeasureSpec, childHeightMeasureSpec, child)
                            container.i(child, index)
                        }
                        val widthWithStart = layoutParams.H() + childMeasuredWidth
                        val widthWithMargins = layoutParams.j0() + widthWithStart
                        largestCrossSize = Math.max(largestCrossSize, container.k(child) + widthWithMargins)
                        val mainSize = flexLine.e
                        val heightWithTop = layoutParams.Q() + childMeasuredHeight
                        flexLine.e = layoutParams.D() + heightWithTop + mainSize
                    } else {
                        var childMeasuredWidth = child.measuredWidth
                        val sizeCache = fifth as LongArray?
                        if (sizeCache != null) {
                            childMeasuredWidth = sizeCache[index].toInt()
                        }
                        var childMeasuredHeight = child.measuredHeight
                        val sizeCacheForHeight = fifth as LongArray?
                        if (sizeCacheForHeight != null) {
                            childMeasuredHeight = (sizeCacheForHeight[index] shr 32).toInt()
                        }
                        if (!(second as BooleanArray)[index] && layoutParams.u() > 0.0f) {
                            var rawCalcWidth = childMeasuredWidth - layoutParams.u() * unitShrink
                            if (indexInLine == flexLine.h - 1) {
                                rawCalcWidth += accumulatedRoundError
                                accumulatedRoundError = 0.0f
                            }
                            var newWidth = Math.round(rawCalcWidth)
                            if (newWidth < layoutParams.w()) {
                                newWidth = layoutParams.w()
                                (second as BooleanArray)[index] = true
                                flexLine.k -= layoutParams.u()
                                needsReshrink = true
                            } else {
                                accumulatedRoundError = rawCalcWidth - newWidth + accumulatedRoundError
                                val roundError = accumulatedRoundError.toDouble()
                                if (roundError > 1.0) {
                                    newWidth++
                                    accumulatedRoundError -= 1.0f
                                } else if (roundError < -1.0) {
                                    newWidth--
                                    accumulatedRoundError += 1.0f
                                }
                            }
                            val childHeightMeasureSpec =
                                getChildHeightMeasureSpecInternal(heightMeasureSpec, layoutParams, flexLine.m)
                            val childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(newWidth, 1073741824)
                            child.measure(childWidthMeasureSpec, childHeightMeasureSpec)
                            childMeasuredWidth = child.measuredWidth
                            childMeasuredHeight = child.measuredHeight
                            updateMeasureCache(index, childWidthMeasureSpec, childHeightMeasureSpec, child)
                            container.i(child, index)
                        }
                        val heightWithTop = layoutParams.Q() + childMeasuredHeight
                        val heightWithMargins = layoutParams.D() + heightWithTop
                        largestCrossSize = Math.max(largestCrossSize, container.k(child) + heightWithMargins)
                        val mainSize = flexLine.e
                        val widthWithStart = layoutParams.H() + childMeasuredWidth
                        flexLine.e = layoutParams.j0() + widthWithStart + mainSize
                    }
                    flexLine.g = Math.max(flexLine.g, largestCrossSize)
                }
            }
            // Another pass runs only when some item froze and the total changed. Frozen items are
            // skipped in later passes, and every recursing pass froze a new one, so the depth is
            // bounded by the line's item count.
            if (needsReshrink && sizeBeforeShrink != flexLine.e) {
                shrinkFlexItems(widthMeasureSpec, heightMeasureSpec, flexLine, maxMainSize, paddingAlongMainAxis, true)
            }
        }
    }

    /**
     * Playback role. Starts the stream that matches the state machine's mode, showing loading
     * first unless WebRTC is used. Live plays the stream link, or sends a camera action and
     * returns when the link is not ready. Archive plays through WebRTC, a camera action or a built
     * link. Event plays a direct event URL, reusing the current player when it already holds that
     * URL.
     */
    fun startPlay() {
        val config = third as ArchiveEventStore
        val context = fourth as PlaybackContext
        val logger = hr.d_2.a
        val stateMachine = fifth as PlaybackStateMachine
        logger.g("startPlay, playState %s", stateMachine.playState())
        val fragment = first as CameraArchiveFragment
        if (!fragment.playerUi().usingWebrtc) {
            fragment.showLoading()
        }
        var sameSource = false
        when (stateMachine.playState()) {
            PlayState.LIVE -> {
                if (fragment.playerUi().usingWebrtc) {
                    logger.a("WebrtcTest. skip start live")
                    return
                }
                // Without direct links, live needs a ready stream link. If the link is missing or
                // not ready, the command is sent and the method returns, leaving playback to the
                // queued screen task. A push link sends the camera action and still plays the
                // current link URL.
                if (!config.hasDirectLinks()) {
                    val link = context.streamLink
                    if (!(link != null && link.source.isReady())) {
                        sendActionAndExpectWs()
                        return
                    }
                    if (context.usesPushLink()) {
                        sendCameraAction()
                    }
                }
                logger.g("startPlay onLinkReady CameraController.PlayState.LIVE")
                val link = context.streamLink
                fragment.playUrl(if (link != null) link.source.getUrl() else "", null)
                return
            }
            PlayState.ARCHIVE -> {
                if (fragment.playerUi().usingWebrtc) {
                    // WebRTC archive playback passes the context's id and token only for the
                    // SD-or-cloud source without a push link. Every other case goes through
                    // playWebrtc.
                    if (config.getSourceType() == ArchiveSource.CAMERA_SD_OR_CLOUD && !context.usesPushLink()) {
                        fragment.playWebrtcArchive(context.playbackId, context.playbackToken)
                        return
                    }
                    fragment.playWebrtc()
                    return
                }
                // With a push link, the action is sent and queued instead of building a URL.
                if (context.usesPushLink()) {
                    sendActionAndExpectWs()
                    return
                }
                logger.g("startPlay exoplayer CameraController.PlayState.ARCHIVE onLinkReady")
                val linkBuilder = context.linkBuilder!!
                val cursor = context.cursor
                val pushLink = context.pushLink
                // usesPushLink() was false just above. So the end comes from getEndCursor only
                // when the push link's end_time is 0; otherwise that end_time bounds the link.
                val endTime = LinkParams.getLong(pushLink, "end_time")
                fragment.playUrl(
                    linkBuilder.build(
                        cursor,
                        if (context.usesPushLink() || endTime == 0L) PlaybackContexts.getEndCursor(context) else endTime
                    ),
                    null
                )
                return
            }
            PlayState.EVENT -> {
                if (fragment.playerUi().usingWebrtc) {
                    if (config.getSourceType() == ArchiveSource.CAMERA_SD_OR_CLOUD && !context.usesPushLink()) {
                        fragment.playWebrtcArchive(context.playbackId, context.playbackToken)
                        return
                    }
                    fragment.playWebrtc()
                    return
                }
                // Event playback needs direct links. Without them the mode switches to RANGE and
                // startPlay runs again on the new state.
                if (!config.hasDirectLinks()) {
                    stateMachine.dispatch(SetArchiveMode(ArchiveMode.RANGE))
                    startPlay()
                    return
                }
                val linkBuilder = context.linkBuilder!!
                val event = (context.archive.second as ArchiveEventStore).currentEvent as ArchiveEvent?
                val eventTime = event!!.eventTime
                // The event URL is the base link plus an event_time parameter. It is compared with
                // the URI of the media item the existing player is on. An empty player timeline
                // yields no item, so sameSource stays false.
                val url = linkBuilder.baseLink.url + "&event_time=" + eventTime
                val holder = fragment.playerUi().playerHolder
                if (holder != null) {
                    val player = holder.exoPlayer
                    val timeline = player.K()
                    val mediaItem: q1.z_2? = if (timeline.p()) {
                        null
                    } else {
                        timeline.m(player.G(), player.b as q1.q0_2, 0L).c
                    }
                    val configuration = mediaItem?.b
                    val uri: Uri? = if (mediaItem != null && configuration != null) configuration.a else null
                    sameSource = (uri?.toString()) == url
                }
                if (sameSource) {
                    // Positions inside the event are one second ahead of the cursor: a cursor 3
                    // 000 000 past the event start gives TimeUtils.toMillis(4 000 000). When the
                    // URL matches, the existing player is driven with that position instead of
                    // loading the URL again.
                    val cursor = context.cursor
                    val currentEvent = (context.archive.second as ArchiveEventStore).currentEvent as ArchiveEvent?
                    val positionMs = TimeUtils.toMillis(cursor - currentEvent!!.start + 1000000)
                    val playerHolder = fragment.playerUi().playerHolder
                    if (playerHolder != null) {
                        val basePlayer: h7.h = playerHolder.exoPlayer
                        basePlayer.r(5, positionMs)
                        val player = playerHolder.exoPlayer
                        player.n0()
                        player.k0(1, true)
                        return
                    }
                    return
                }
                // A different URL is loaded fresh, with the same one-second-ahead start offset.
                val cursor = context.cursor
                val currentEvent = (context.archive.second as ArchiveEventStore).currentEvent as ArchiveEvent?
                fragment.playUrl(url, TimeUtils.toMillis(cursor - currentEvent!!.start + 1000000))
                return
            }
        }
    }

    /**
     * Re-measures a child to fill the line's cross size along x. The width is crossSize minus H(),
     * j0() and container.k(view), raised to w() and then capped at A0(), so the cap wins when the
     * two conflict. The height comes from the size cache or the current measure and is kept exact.
     * Example: crossSize 300, H() 10, j0() 10 and k 0 give 280 before clamping.
     */
    fun stretchViewHorizontally(view: View, crossSize: Int, index: Int) {
        val layoutParams = view.layoutParams as z7.b_2
        val availableWidth = crossSize - layoutParams.H() - layoutParams.j0()
        val container = first as z7.a_2
        val newWidth = Math.min(
            Math.max(availableWidth - container.k(view), layoutParams.w()),
            layoutParams.A0()
        )
        val sizeCache = fifth as LongArray?
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
            if (sizeCache != null) (sizeCache[index] shr 32).toInt() else view.measuredHeight,
            1073741824
        )
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(newWidth, 1073741824)
        view.measure(widthMeasureSpec, heightMeasureSpec)
        updateMeasureCache(index, widthMeasureSpec, heightMeasureSpec, view)
        container.i(view, index)
    }

    /**
     * Mirror of stretchViewHorizontally along y. Clamps to m0() and then q0(), and keeps the
     * cached or measured width exact.
     */
    fun stretchViewVertically(view: View, crossSize: Int, index: Int) {
        val layoutParams = view.layoutParams as z7.b_2
        val availableHeight = crossSize - layoutParams.Q() - layoutParams.D()
        val container = first as z7.a_2
        val newHeight = Math.min(
            Math.max(availableHeight - container.k(view), layoutParams.m0()),
            layoutParams.q0()
        )
        val sizeCache = fifth as LongArray?
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
            if (sizeCache != null) sizeCache[index].toInt() else view.measuredWidth,
            1073741824
        )
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(newHeight, 1073741824)
        view.measure(widthMeasureSpec, heightMeasureSpec)
        updateMeasureCache(index, widthMeasureSpec, heightMeasureSpec, view)
        container.i(view, index)
    }

    /**
     * Stretches items after main sizing. When the container's align value is 4, every visible item
     * whose own s() is -1 or 4 is stretched, starting at the line recorded for fromIndex.
     * Otherwise only the indices each line collected in n are stretched; calculateFlexLines added
     * an item there when its s() was 4. Directions 0 and 1 stretch height, 2 and 3 stretch width,
     * and any other direction throws.
     */
    fun stretchViews(fromIndex: Int) {
        val container = first as z7.a_2
        if (fromIndex < container.getFlexItemCount()) {
            val flexDirection = container.getFlexDirection()
            if (container.getAlignItems() == 4) {
                // With no line index array, the walk starts at the first line.
                val lineIndexes = third as IntArray?
                var lineIndex = if (lineIndexes != null) lineIndexes[fromIndex] else 0
                val flexLines = container.getFlexLinesInternal()
                val lineCount = flexLines.size
                while (lineIndex < lineCount) {
                    val flexLine = flexLines[lineIndex] as z7.c_2
                    val itemCount = flexLine.h
                    for (indexInLine in 0 until itemCount) {
                        val viewIndex = flexLine.o + indexInLine
                        if (indexInLine < container.getFlexItemCount()) {
                            val view = container.c(viewIndex)
                            if (view != null && view.visibility != 8) {
                                val layoutParams = view.layoutParams as z7.b_2
                                if (layoutParams.s() == -1 || layoutParams.s() == 4) {
                                    if (flexDirection != 0 && flexDirection != 1) {
                                        if (flexDirection != 2 && flexDirection != 3) {
                                            throw IllegalArgumentException("Invalid flex direction: $flexDirection")
                                        }
                                        stretchViewHorizontally(view, flexLine.g, viewIndex)
                                    } else {
                                        stretchViewVertically(view, flexLine.g, viewIndex)
                                    }
                                }
                            }
                        }
                    }
                    lineIndex++
                }
            } else {
                for (flexLine in container.getFlexLinesInternal() as List<z7.c_2>) {
                    // This branch uses the indices saved per line and checks neither visibility
                    // nor fromIndex, so every listed item in every line is re-measured.
                    val stretchIndices = flexLine.n
                    val size = stretchIndices.size
                    var position = 0
                    while (position < size) {
                        val viewIndex: Int = stretchIndices[position]
                        position++
                        val view = container.c(viewIndex)
                        if (flexDirection != 0 && flexDirection != 1) {
                            if (flexDirection != 2 && flexDirection != 3) {
                                throw IllegalArgumentException("Invalid flex direction: $flexDirection")
                            }
                            stretchViewHorizontally(view, flexLine.g, viewIndex)
                            continue
                        }
                        stretchViewVertically(view, flexLine.g, viewIndex)
                    }
                }
            }
        }
    }

    /**
     * Timed-text role. Looks up timeUs in the sorted distinct times with t1.d0_2.b and returns
     * that index. It returns -1 when the index falls past the last time.
     */
    override fun a(timeUs: Long): Int {
        val eventTimes = second as LongArray
        val index = t1.d0_2.b(eventTimes, timeUs, false)
        if (index < eventTimes.size) {
            return index
        }
        return -1
    }

    /**
     * Store role. Replaces the event list contents, drops events whose end is not after their
     * start, and sorts with ArchiveComparator(1) when more than one remains. The current event and
     * the stored intervals are left untouched; only filterEventsForDay rebuilds them.
     */
    fun setEvents(incomeEvents: List<ArchiveEvent>) {
        val store = second as ArchiveEventStore
        val events = store.events as ArrayList<ArchiveEvent>
        events.clear()
        events.addAll(incomeEvents)
        events.removeIf { event -> event.end <= event.start }
        if (events.size > 1) {
            events.sortWith(ArchiveComparator(1))
        }
    }

    /**
     * Stamps the line's m with the cross size of all earlier lines, which the grow and shrink
     * passes use as the other-axis offset. It then hands the line to container.a and records
     * lastIndex in p. calculateFlexLines compares p with toIndex to tell when the target item has
     * been placed.
     */
    fun addFlexLine(flexLines: MutableList<z7.c_2>, flexLine: z7.c_2, lastIndex: Int, sumCrossSizeBefore: Int) {
        flexLine.m = sumCrossSizeBefore
        (first as z7.a_2).a(flexLine)
        flexLine.p = lastIndex
        flexLines.add(flexLine)
    }

    // Packs the measure specs (width low, height high) and the measured size into the caches
    fun updateMeasureCache(index: Int, widthMeasureSpec: Int, heightMeasureSpec: Int, view: View) {
        val specCache = fourth as LongArray?
        if (specCache != null) {
            // Masking the low half stops a negative int from sign-extending over the high half; an
            // AT_MOST spec has its top bit set and is negative as an Int. Both caches use width
            // low and height high. Readers take the low half with toInt() and the high half with
            // shr 32. A null cache is skipped.
            specCache[index] = (widthMeasureSpec.toLong() and 0xffffffffL) or (heightMeasureSpec.toLong() shl 32)
        }
        val sizeCache = fifth as LongArray?
        if (sizeCache != null) {
            val measuredWidth = view.measuredWidth
            sizeCache[index] = (view.measuredHeight.toLong() shl 32) or (measuredWidth.toLong() and 0xffffffffL)
        }
    }

    /**
     * Prefers the range PlaybackContexts finds at the cursor and falls back to the archive's
     * current playing range. It then sets RANGE mode and copies that range's id and token into the
     * context. A missing playing range makes the non-null cast in getCurrentPlayingRange throw.
     */
    fun applyRangeContext() {
        val context = fourth as PlaybackContext
        var range = PlaybackContexts.findRangeAtCursor(context)
        if (range == null) {
            range = context.archive.getCurrentPlayingRange()
        }
        val setMode = SetArchiveMode(ArchiveMode.RANGE)
        (fifth as PlaybackStateMachine).dispatch(setMode)
        context.playbackId = range.playbackId
        context.playbackToken = range.playbackToken
        timber.log.Timber.i(
            "updatePlaybackContextByCursor range cursor=%s rangeStart=%s rangeEnd=%s",
            context.cursor,
            range.start,
            range.end
        )
    }

    /**
     * Points the context at whatever covers the cursor. With preferRange, a covering range is
     * applied first. Next, a covering event sets EVENT mode and its id and token; then a covering
     * range is tried again. If nothing covers the cursor, it throws IndexOutOfBoundsException,
     * which onPlayClicked treats as "nothing to play". Without preferRange, an event overlapping a
     * range wins.
     */
    fun updatePlaybackContextByCursor(preferRange: Boolean) {
        val context = fourth as PlaybackContext
        val archive = context.archive
        if (preferRange) {
            val cursor = context.cursor
            if ((archive.first as ArchiveRangeStore).selectRangeAt(cursor)) {
                applyRangeContext()
                return
            }
        }
        val cursor = context.cursor
        if ((archive.second as ArchiveEventStore).selectEventAt(cursor)) {
            // The exception type matches the no-context case, so callers that catch
            // IndexOutOfBoundsException cover both.
            val event = (archive.second as ArchiveEventStore).currentEvent as ArchiveEvent?
                ?: throw IndexOutOfBoundsException("No current event for cursor")
            val setMode = SetArchiveMode(ArchiveMode.EVENT)
            (fifth as PlaybackStateMachine).dispatch(setMode)
            context.playbackId = event.playbackId
            context.playbackToken = event.playbackToken
            timber.log.Timber.i(
                "updatePlaybackContextByCursor event cursor=%s eventStart=%s eventEnd=%s",
                context.cursor,
                event.start,
                event.end
            )
            return
        }
        val rangeCursor = context.cursor
        if (!(archive.first as ArchiveRangeStore).selectRangeAt(rangeCursor)) {
            throw IndexOutOfBoundsException("No archive context for cursor")
        }
        applyRangeContext()
    }

    /**
     * Returns the time at index from the sorted array. An index outside 0 until g() throws.
     */
    override fun d(index: Int): Long {
        return (second as LongArray)[index]
    }

    /**
     * Timed-text role: builds the cues for timeUs. imageEntries and textBuilders start empty and
     * are read after root.g, root.i and root.h run with root.h as a shared argument. Image cues
     * come first, then one text cue per region in the TreeMap's sorted region-id order. An image
     * id with no stored image is skipped, while a region missing from the map throws.
     */
    override fun f(timeUs: Long): List<s1.b_2> {
        val root = first as u3.c_2
        val styles = third as Map<String, *>
        val regions = fourth as HashMap<String, u3.f_2>
        val images = fifth as HashMap<String, String>
        val imageEntries = ArrayList<android.util.Pair<String, String>>()
        root.g(timeUs, root.h, imageEntries)
        val textBuilders = TreeMap<String, s1.a_2>()
        root.i(timeUs, false, root.h, textBuilders)
        root.h(timeUs, styles, regions, root.h, textBuilders)
        val cues = ArrayList<s1.b_2>()
        val size = imageEntries.size
        var position = 0
        while (position < size) {
            val pair = imageEntries[position]
            position++
            val encodedImage = images[pair.second] ?: continue
            // Stored images are Base64 text, decoded with default flags and turned into a Bitmap.
            // The region's values are passed into the bitmap cue's constructor in the positions
            // shown.
            val bytes = Base64.decode(encodedImage, 0)
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            val region = regions[pair.first]!!
            val regionLeft = region.b
            val regionTop = region.c
            val lineAnchor = region.e
            val regionWidth = region.f
            val regionHeight = region.g
            val verticalType = region.j
            cues.add(
                s1.b_2(
                    null, null, null, bitmap, regionTop, 0, lineAnchor, regionLeft, 0, Int.MIN_VALUE,
                    -3.4028235E38f, regionWidth, regionHeight, false, -16777216, verticalType, 0.0f, 0
                )
            )
        }
        for ((regionId, value) in textBuilders) {
            val region = regions[regionId]!!
            val text = value.a!!
            val builder = text as SpannableStringBuilder
            // Text covered by u3.a_2 spans is replaced with nothing before whitespace is
            // normalised.
            for (span in builder.getSpans(0, builder.length, u3.a_2::class.java)) {
                builder.replace(builder.getSpanStart(span), builder.getSpanEnd(span), "")
            }
            // Collapse runs of spaces into a single space
            var index = 0
            while (index < builder.length) {
                if (builder[index] == ' ') {
                    val next = index + 1
                    var runEnd = next
                    while (runEnd < builder.length && builder[runEnd] == ' ') {
                        runEnd++
                    }
                    val extraSpaces = runEnd - next
                    if (extraSpaces > 0) {
                        builder.delete(index, extraSpaces + index)
                    }
                }
                index++
            }
            // After runs are collapsed, the cleanup drops, in order: a leading space, a space
            // right after each newline, a trailing space, a space right before each newline, and
            // one trailing newline. Example: "  a   b \n c " becomes "a b\nc".
            if (builder.length > 0 && builder[0] == ' ') {
                builder.delete(0, 1)
            }
            index = 0
            while (index < builder.length - 1) {
                if (builder[index] == '\n') {
                    val next = index + 1
                    if (builder[next] == ' ') {
                        builder.delete(next, index + 2)
                    }
                }
                index++
            }
            if (builder.length > 0 && builder[builder.length - 1] == ' ') {
                builder.delete(builder.length - 1, builder.length)
            }
            index = 0
            while (index < builder.length - 1) {
                if (builder[index] == ' ') {
                    val next = index + 1
                    if (builder[next] == '\n') {
                        builder.delete(index, next)
                    }
                }
                index++
            }
            if (builder.length > 0 && builder[builder.length - 1] == '\n') {
                builder.delete(builder.length - 1, builder.length)
            }
            // The region's values are copied onto the text builder's fields before value.a()
            // produces the cue.
            val regionTop = region.c
            val lineType = region.d
            value.e = regionTop
            value.f = lineType
            value.g = region.e
            value.h = region.b
            value.l = region.f
            val textSize = region.i
            val textSizeType = region.h
            value.k = textSize
            value.j = textSizeType
            value.p = region.j
            cues.add(value.a())
        }
        return cues
    }

    /**
     * Number of distinct times; a and d index into the same array.
     */
    override fun g(): Int {
        return (second as LongArray).size
    }

    /**
     * Returns the root view for binding variants. Variants not listed, including 15, fall to the
     * last branch and must hold a LinearLayout in fifth. Variants 3, 6 and 7 come from
     * constructors that put a ConstraintLayout in first.
     */
    override fun getRoot(): View {
        return when (variant) {
            0 -> first as FrameLayout
            1 -> fifth as LinearLayout
            2 -> first as ConstraintLayout
            3 -> first as ConstraintLayout
            6 -> first as ConstraintLayout
            7 -> first as ConstraintLayout
            8 -> first as FrameLayout
            11 -> first as CyberixForwardedHeaderView
            12 -> fifth as LinearLayout
            13 -> first as FrameLayout
            14 -> fifth as LinearLayout
            else -> fifth as LinearLayout
        }
    }

    /**
     * Reads the slots first to fifth as three strings, options and extras. The slots are not
     * cleared, so the same instance can build repeated descriptors.
     */
    fun build(): Descriptor {
        return Descriptor(
            first as String?,
            second as String?,
            third as String?,
            fourth as DescriptorOptions?,
            fifth as DescriptorExtras?
        )
    }

    /**
     * Flexbox role. Measures children from fromIndex and groups them into lines in result.a,
     * reusing existingLines when given. Each visible child is measured against the remaining space
     * and gets its line index in third. It adds its size and its grow and shrink weights to the
     * current line, closing that line first when the child no longer fits. result.b receives the
     * combined measured state of all measured children.
     */
    fun calculateFlexLines(
        result: y3.f_2,
        mainMeasureSpec: Int,
        crossMeasureSpec: Int,
        needsCalcAmount: Int,
        fromIndex: Int,
        toIndex: Int,
        existingLines: MutableList<z7.c_2>?
    ) {
        val container = first as z7.a_2
        val isMainHorizontal = container.j()
        val mainMode = View.MeasureSpec.getMode(mainMeasureSpec)
        val mainSize = View.MeasureSpec.getSize(mainMeasureSpec)
        val flexLines: MutableList<z7.c_2> = existingLines ?: ArrayList()
        result.a = flexLines
        // With toIndex -1 the target counts as reached from the start, so measuring stops once the
        // accumulated cross size exceeds needsCalcAmount.
        var reachedToIndex = toIndex == -1
        val mainPaddingStart = if (isMainHorizontal) container.getPaddingStart() else container.getPaddingTop()
        val mainPaddingEnd = if (isMainHorizontal) container.getPaddingEnd() else container.getPaddingBottom()
        val crossPaddingStart = if (isMainHorizontal) container.getPaddingTop() else container.getPaddingStart()
        val crossPaddingEnd = if (isMainHorizontal) container.getPaddingBottom() else container.getPaddingEnd()
        var flexLine = z7.c_2()
        var index = fromIndex
        flexLine.o = index
        val mainPadding = mainPaddingStart + mainPaddingEnd
        // Each line's e starts at the main-axis padding, so the fit test below compares whole
        // sizes including padding.
        flexLine.e = mainPadding
        val childCount = container.getFlexItemCount()
        var largestSizeInCross = Int.MIN_VALUE
        var childState = 0
        var sumCrossSize = 0
        var indexInFlexLine = 0
        while (index < childCount) {
            val child = container.c(index)
            if (child == null) {
                // A null or gone child still closes the last line when it is final and the line
                // has content. Gone children are counted in h and i without being measured.
                if (index == childCount - 1 && flexLine.a() != 0) {
                    addFlexLine(flexLines, flexLine, index, sumCrossSize)
                }
            } else if (child.visibility == 8) {
                flexLine.i++
                flexLine.h++
                if (index == childCount - 1 && flexLine.a() != 0) {
                    addFlexLine(flexLines, flexLine, index, sumCrossSize)
                }
            } else {
                // For compound buttons, a min width or height of -1 is replaced by the button
                // drawable's minimum, or 0 when there is no drawable. The value is written back
                // through C() and T(), so checkSizeConstraints below enforces it.
                if (child is CompoundButton) {
                    val buttonParams = child.layoutParams as z7.b_2
                    var minWidth = buttonParams.w()
                    var minHeight = buttonParams.m0()
                    val buttonDrawable = child.buttonDrawable
                    val drawableMinWidth = if (buttonDrawable == null) 0 else buttonDrawable.minimumWidth
                    val drawableMinHeight = if (buttonDrawable == null) 0 else buttonDrawable.minimumHeight
                    if (minWidth == -1) {
                        minWidth = drawableMinWidth
                    }
                    buttonParams.C(minWidth)
                    if (minHeight == -1) {
                        minHeight = drawableMinHeight
                    }
                    buttonParams.T(minHeight)
                }
                val layoutParams = child.layoutParams as z7.b_2
                if (layoutParams.s() == 4) {
                    // Items whose own s() is 4 are remembered in the line's n list. stretchViews
                    // uses that list when the container's align value is not 4.
                    flexLine.n.add(index)
                }
                var childMainSize = if (isMainHorizontal) layoutParams.getWidth() else layoutParams.getHeight()
                // An a0() of -1 means no fraction. Otherwise, with an exact main spec, the child's
                // main size is that fraction of the spec size; for example, 0.25 of 400 gives 100.
                if (layoutParams.a0() != -1.0f && mainMode == 1073741824) {
                    childMainSize = Math.round(layoutParams.a0() * mainSize)
                }
                val childMainMeasureSpec: Int
                if (isMainHorizontal) {
                    val paddedStart = layoutParams.H() + mainPadding
                    childMainMeasureSpec = container.e(mainMeasureSpec, layoutParams.j0() + paddedStart, childMainSize)
                    // The cross spec subtracts sumCrossSize, the cross size of lines already
                    // closed, so later lines are offered only the space that is left.
                    val crossPadded = layoutParams.Q() + (crossPaddingStart + crossPaddingEnd)
                    val childCrossMeasureSpec = container.h(
                        crossMeasureSpec,
                        layoutParams.D() + crossPadded + sumCrossSize,
                        layoutParams.getHeight()
                    )
                    child.measure(childMainMeasureSpec, childCrossMeasureSpec)
                    updateMeasureCache(index, childMainMeasureSpec, childCrossMeasureSpec, child)
                } else {
                    val crossPadded = layoutParams.H() + (crossPaddingStart + crossPaddingEnd)
                    val childCrossMeasureSpec = container.e(
                        crossMeasureSpec,
                        layoutParams.j0() + crossPadded + sumCrossSize,
                        layoutParams.getWidth()
                    )
                    val paddedTop = layoutParams.Q() + mainPadding
                    childMainMeasureSpec = container.h(mainMeasureSpec, layoutParams.D() + paddedTop, childMainSize)
                    child.measure(childCrossMeasureSpec, childMainMeasureSpec)
                    updateMeasureCache(index, childCrossMeasureSpec, childMainMeasureSpec, child)
                }
                // checkSizeConstraints may re-measure at exact clamped sizes, so the sizes read
                // below are the constrained ones.
                container.i(child, index)
                checkSizeConstraints(child, index)
                childState = View.combineMeasuredStates(childState, child.measuredState)
                val currentMainSize = flexLine.e
                var childMainSizeWithMargins =
                    (if (isMainHorizontal) child.measuredWidth else child.measuredHeight) +
                        (if (isMainHorizontal) layoutParams.H() else layoutParams.Q()) +
                        (if (isMainHorizontal) layoutParams.j0() else layoutParams.D())
                val lineCount = flexLines.size
                // Either appends the child to the current line or starts a new line with it
                run lineCheck@{
                    // Wrapping happens only when getFlexWrap() is not 0. An unspecified main mode
                    // (value 0) keeps the child on the current line, as does reaching
                    // getMaxLine(). When o0() is true, the fit test is skipped and a new line
                    // always starts. Example: size 400, line e 350 and a child of 60 with margins
                    // give 400 < 410, so the line breaks.
                    if (container.getFlexWrap() != 0) {
                        if (!layoutParams.o0()) {
                            if (mainMode == 0) {
                                flexLine.h++
                                indexInFlexLine++
                                return@lineCheck
                            }
                            val maxLine = container.getMaxLine()
                            if (maxLine != -1 && maxLine <= lineCount + 1) {
                                flexLine.h++
                                indexInFlexLine++
                                return@lineCheck
                            }
                            val decorationLength = container.g(child, index, indexInFlexLine)
                            if (decorationLength > 0) {
                                childMainSizeWithMargins += decorationLength
                            }
                            if (mainSize >= currentMainSize + childMainSizeWithMargins) {
                                flexLine.h++
                                indexInFlexLine++
                                return@lineCheck
                            }
                        }
                        // An empty current line is not added. When a line is closed, its g moves
                        // into sumCrossSize before the child is re-measured.
                        if (flexLine.a() > 0) {
                            addFlexLine(flexLines, flexLine, if (index > 0) index - 1 else 0, sumCrossSize)
                            sumCrossSize += flexLine.g
                        }
                        if (isMainHorizontal) {
                            // A child whose cross dimension is -1 is measured again against the
                            // new remaining cross space, because sumCrossSize just grew.
                            if (layoutParams.getHeight() == -1) {
                                val paddingTop = container.getPaddingTop()
                                val verticalPadding = container.getPaddingBottom() + paddingTop
                                val paddedTop = layoutParams.Q() + verticalPadding
                                child.measure(
                                    childMainMeasureSpec,
                                    container.h(
                                        crossMeasureSpec,
                                        layoutParams.D() + paddedTop + sumCrossSize,
                                        layoutParams.getHeight()
                                    )
                                )
                                checkSizeConstraints(child, index)
                            }
                        } else if (layoutParams.getWidth() == -1) {
                            val paddingLeft = container.getPaddingLeft()
                            val horizontalPadding = container.getPaddingRight() + paddingLeft
                            val paddedLeft = layoutParams.H() + horizontalPadding
                            child.measure(
                                container.e(
                                    crossMeasureSpec,
                                    layoutParams.j0() + paddedLeft + sumCrossSize,
                                    layoutParams.getWidth()
                                ),
                                childMainMeasureSpec
                            )
                            checkSizeConstraints(child, index)
                        }
                        // The new line starts with this child already counted (h = 1) and o at its
                        // index. Its size is added below like any other child's.
                        flexLine = z7.c_2()
                        flexLine.h = 1
                        flexLine.e = mainPadding
                        flexLine.o = index
                        largestSizeInCross = Int.MIN_VALUE
                        indexInFlexLine = 0
                    } else {
                        flexLine.h++
                        indexInFlexLine++
                    }
                }
                // q and r record whether any item in the line has a non-zero X() or u().
                // determineMainSize grows or shrinks only the lines whose matching flag is set.
                flexLine.q = flexLine.q or (layoutParams.X() != 0.0f)
                flexLine.r = flexLine.r or (layoutParams.u() != 0.0f)
                val lineIndexes = third as IntArray?
                if (lineIndexes != null) {
                    // The current line is not in flexLines yet, so its future index equals the
                    // list size. clearFlexLines, stretchViews and determineMainSize read these
                    // entries.
                    lineIndexes[index] = flexLines.size
                }
                val mainSizeSoFar = flexLine.e
                flexLine.e = (if (isMainHorizontal) child.measuredWidth else child.measuredHeight) +
                    (if (isMainHorizontal) layoutParams.H() else layoutParams.Q()) +
                    (if (isMainHorizontal) layoutParams.j0() else layoutParams.D()) + mainSizeSoFar
                val totalGrow = flexLine.j
                flexLine.j = layoutParams.X() + totalGrow
                val totalShrink = flexLine.k
                flexLine.k = layoutParams.u() + totalShrink
                container.d(child, index, indexInFlexLine, flexLine)
                val childCrossSize = (if (isMainHorizontal) child.measuredHeight else child.measuredWidth) +
                    (if (isMainHorizontal) layoutParams.Q() else layoutParams.H()) +
                    (if (isMainHorizontal) layoutParams.D() else layoutParams.j0())
                largestSizeInCross = Math.max(largestSizeInCross, container.k(child) + childCrossSize)
                flexLine.g = Math.max(flexLine.g, largestSizeInCross)
                // Baselines are tracked only for a horizontal main axis. Normally the value is
                // measured from the top plus Q(); when getFlexWrap() is 2 it is measured from the
                // bottom plus D(). layoutSingleChildHorizontal reads the result as l.
                if (isMainHorizontal) {
                    if (container.getFlexWrap() != 2) {
                        val maxBaseline = flexLine.l
                        val baseline = child.baseline
                        flexLine.l = Math.max(maxBaseline, layoutParams.Q() + baseline)
                    } else {
                        val maxBaseline = flexLine.l
                        val belowBaseline = child.measuredHeight - child.baseline
                        flexLine.l = Math.max(maxBaseline, layoutParams.D() + belowBaseline)
                    }
                }
                if (index == childCount - 1 && flexLine.a() != 0) {
                    addFlexLine(flexLines, flexLine, index, sumCrossSize)
                    sumCrossSize += flexLine.g
                }
                // Once the last added line reaches toIndex, sumCrossSize restarts at minus the
                // current line's g. The loop keeps measuring lines past the target until they
                // cover more than needsCalcAmount, then breaks.
                if (toIndex != -1 && flexLines.size > 0 &&
                    flexLines[flexLines.size - 1].p >= toIndex && index >= toIndex && !reachedToIndex
                ) {
                    sumCrossSize = -flexLine.g
                    reachedToIndex = true
                }
                if (sumCrossSize > needsCalcAmount && reachedToIndex) {
                    break
                }
            }
            index++
        }
        result.b = childState
    }

    // Re-measures the child when its size is outside its min/max bounds
    fun checkSizeConstraints(view: View, index: Int) {
        // Width is raised to w() or cut to A0(), and height is raised to m0() or cut to q0(). The
        // minimum is tested first, so it wins when it exceeds the maximum. The child is
        // re-measured with exact specs only when one of the two changed, and the caches and
        // container.i are updated with it. Example: width 30 with w() 48 becomes 48, while a
        // height within bounds is kept.
        val layoutParams = view.layoutParams as z7.b_2
        var childWidth = view.measuredWidth
        var childHeight = view.measuredHeight
        val minWidth = layoutParams.w()
        var needsMeasure = true
        val widthChanged: Boolean
        if (childWidth < minWidth) {
            childWidth = layoutParams.w()
            widthChanged = true
        } else if (childWidth <= layoutParams.A0()) {
            widthChanged = false
        } else {
            childWidth = layoutParams.A0()
            widthChanged = true
        }
        if (childHeight < layoutParams.m0()) {
            childHeight = layoutParams.m0()
        } else if (childHeight > layoutParams.q0()) {
            childHeight = layoutParams.q0()
        } else {
            needsMeasure = widthChanged
        }
        if (needsMeasure) {
            val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidth, 1073741824)
            val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(childHeight, 1073741824)
            view.measure(widthMeasureSpec, heightMeasureSpec)
            updateMeasureCache(index, widthMeasureSpec, heightMeasureSpec, view)
            (first as z7.a_2).i(view, index)
        }
    }

    /**
     * Flexbox role. Drops every line from the one holding fromIndex onward and resets the index
     * and spec-cache entries from fromIndex, so calculateFlexLines can rebuild from there. A line
     * index of -1 means unassigned and restarts from the first line. third and fourth must already
     * be allocated, or the casts throw.
     */
    fun clearFlexLines(fromIndex: Int, flexLines: MutableList<z7.c_2>) {
        var lineIndex = (third as IntArray)[fromIndex]
        if (lineIndex == -1) {
            lineIndex = 0
        }
        if (flexLines.size > lineIndex) {
            flexLines.subList(lineIndex, flexLines.size).clear()
        }
        val lineIndexes = third as IntArray
        val lastLineIndex = lineIndexes.size - 1
        if (fromIndex > lastLineIndex) {
            Arrays.fill(lineIndexes, -1)
        } else {
            Arrays.fill(lineIndexes, fromIndex, lastLineIndex, -1)
        }
        val specCache = fourth as LongArray
        val lastSpecIndex = specCache.size - 1
        if (fromIndex > lastSpecIndex) {
            Arrays.fill(specCache, 0L)
            return
        }
        Arrays.fill(specCache, fromIndex, lastSpecIndex, 0L)
    }

    /**
     * Runs only while the field's view is attached to a window. The optional filter applies to
     * warnings and errors alike, and the remaining lists pick one of four results. A mixed result
     * shows the error summary and calls only onErrors, so its warnings never reach onWarnings. A
     * null summary shows nothing, but the callbacks still run.
     */
    override fun onValidationChanged(warnings: List<ValidationWarning>, errors: List<ValidationWarning>) {
        val filter = fifth as ((ValidationWarning) -> Boolean)?
        val fieldView = first as ValidatedFieldView
        if (fieldView.getView().isAttachedToWindow) {
            val shownWarnings = ArrayList<ValidationWarning>()
            for (warning in warnings) {
                var shown = true
                if (filter != null) {
                    shown = filter.invoke(warning)
                }
                if (shown) {
                    shownWarnings.add(warning)
                }
            }
            val shownErrors = ArrayList<ValidationWarning>()
            for (error in errors) {
                if (if (filter != null) filter.invoke(error) else true) {
                    shownErrors.add(error)
                }
            }
            val result: ValidationResult = if (!shownErrors.isEmpty() && !shownWarnings.isEmpty()) {
                MixedValidationResult(shownWarnings, shownErrors)
            } else if (!shownErrors.isEmpty()) {
                ErrorValidationResult(shownErrors)
            } else if (!shownWarnings.isEmpty()) {
                WarningValidationResult(shownWarnings)
            } else {
                // Empty lists after filtering count as valid, including when the filter rejects
                // everything. The field's messages are then hidden.
                ValidResult
            }
            val onValid = second as () -> Unit
            val onWarnings = third as (List<ValidationWarning>) -> Unit
            val onErrors = fourth as ((List<ValidationWarning>) -> Unit)?
            when (result) {
                is ValidResult -> {
                    fieldView.hideMessages()
                    onValid.invoke()
                    return
                }
                is WarningValidationResult -> {
                    val message = result.summary()
                    if (message != null) {
                        fieldView.showWarning(message)
                    }
                    onWarnings.invoke(result.warnings)
                    return
                }
                is ErrorValidationResult -> {
                    val message = result.summary()
                    if (message != null) {
                        fieldView.showError(message)
                    }
                    if (onErrors != null) {
                        onErrors.invoke(result.errors)
                        return
                    }
                    return
                }
                is MixedValidationResult -> {
                    val message = result.summary()
                    if (message != null) {
                        fieldView.showError(message)
                    }
                    if (onErrors != null) {
                        onErrors.invoke(result.errors)
                    }
                    return
                }
            }
        }
    }

    /**
     * Pairs each child index with its getOrder() value, in index order. The view comes from
     * container.f(index). createReorderedIndices sorts this list and fills the index-to-order
     * cache from it.
     */
    fun createOrders(childCount: Int): ArrayList<z7.d_2> {
        val orders = ArrayList<z7.d_2>(childCount)
        for (index in 0 until childCount) {
            val layoutParams = (first as z7.a_2).f(index).layoutParams as z7.b_2
            val order = z7.d_2()
            order.b = layoutParams.getOrder()
            order.a = index
            orders.add(order)
        }
        return orders
    }

    /**
     * Flexbox role. Changes line cross sizes or inserts spacer lines only when the cross-axis spec
     * is exact. Directions 2 and 3 read the width spec, 0 and 1 the height spec, and any other
     * direction throws. A single line takes the whole exact size minus padding. With two or more
     * lines, getAlignContent() picks the spacing, and any value not handled leaves the lines
     * unchanged.
     */
    fun determineCrossSize(widthMeasureSpec: Int, heightMeasureSpec: Int, paddingAlongCrossAxis: Int) {
        val container = first as z7.a_2
        val flexDirection = container.getFlexDirection()
        val mode: Int
        val size: Int
        if (flexDirection != 0 && flexDirection != 1) {
            if (flexDirection != 2 && flexDirection != 3) {
                throw IllegalArgumentException("Invalid flex direction: $flexDirection")
            }
            mode = View.MeasureSpec.getMode(widthMeasureSpec)
            size = View.MeasureSpec.getSize(widthMeasureSpec)
        } else {
            mode = View.MeasureSpec.getMode(heightMeasureSpec)
            size = View.MeasureSpec.getSize(heightMeasureSpec)
        }
        val flexLines = container.getFlexLinesInternal()
        if (mode == 1073741824) {
            val totalCrossSize = container.getSumOfCrossSize() + paddingAlongCrossAxis
            val lineCount = flexLines.size
            var lineIndex = 0
            if (lineCount == 1) {
                flexLines[0].g = size - paddingAlongCrossAxis
                return
            }
            if (flexLines.size >= 2) {
                val alignContent = container.getAlignContent()
                // Value 1 inserts, in place, one spacer holding all the leftover space ahead of
                // the first line. That space is negative when the lines overflow.
                if (alignContent != 1) {
                    if (alignContent == 2) {
                        container.setFlexLines(buildCenteredFlexLines(flexLines, size, totalCrossSize))
                        return
                    }
                    if (alignContent != 3) {
                        // Value 4 puts the same spacer before and after every line. Example: size
                        // 1000, total 800 and 2 lines give 200 / 4 = 50, so 50 at each edge and
                        // 100 between the lines. Overflowing lines are centred instead.
                        if (alignContent == 4) {
                            if (totalCrossSize >= size) {
                                container.setFlexLines(buildCenteredFlexLines(flexLines, size, totalCrossSize))
                                return
                            }
                            val spaceTopAndBottom = (size - totalCrossSize) / (flexLines.size * 2)
                            val newLines = ArrayList<z7.c_2>()
                            val spacer = z7.c_2()
                            spacer.g = spaceTopAndBottom
                            for (flexLine in flexLines as List<z7.c_2>) {
                                newLines.add(spacer)
                                newLines.add(flexLine)
                                newLines.add(spacer)
                            }
                            container.setFlexLines(newLines)
                            return
                        }
                        // Value 5 grows each line by an equal share of the free space, carrying
                        // rounding error. Example: 100 over 3 lines adds 33, then 33, then 34 once
                        // the carried error reaches the last line.
                        if (alignContent == 5 && totalCrossSize < size) {
                            val freeSpaceUnit = (size - totalCrossSize).toFloat() / flexLines.size
                            val count = flexLines.size
                            var accumulatedError = 0.0f
                            while (lineIndex < count) {
                                val flexLine = flexLines[lineIndex] as z7.c_2
                                var newCrossSize = flexLine.g + freeSpaceUnit
                                if (lineIndex == flexLines.size - 1) {
                                    newCrossSize += accumulatedError
                                    accumulatedError = 0.0f
                                }
                                var rounded = Math.round(newCrossSize)
                                accumulatedError = newCrossSize - rounded + accumulatedError
                                if (accumulatedError > 1.0f) {
                                    rounded++
                                    accumulatedError -= 1.0f
                                } else if (accumulatedError < -1.0f) {
                                    rounded--
                                    accumulatedError += 1.0f
                                }
                                flexLine.g = rounded
                                lineIndex++
                            }
                        }
                    } else if (totalCrossSize < size) {
                        // Value 3 with free space puts spacers only between lines. Example: size
                        // 1000, total 700 and 4 lines give 100 per gap. The last gap absorbs the
                        // carried rounding error, and an overflow leaves the lines unchanged.
                        val spaceBetweenLines = (size - totalCrossSize).toFloat() / (flexLines.size - 1)
                        val newLines = ArrayList<z7.c_2>()
                        val count = flexLines.size
                        var accumulatedError = 0.0f
                        while (lineIndex < count) {
                            newLines.add(flexLines[lineIndex] as z7.c_2)
                            if (lineIndex != flexLines.size - 1) {
                                val spacer = z7.c_2()
                                if (lineIndex == flexLines.size - 2) {
                                    spacer.g = Math.round(accumulatedError + spaceBetweenLines)
                                    accumulatedError = 0.0f
                                } else {
                                    spacer.g = Math.round(spaceBetweenLines)
                                }
                                var spacerSize = spacer.g
                                accumulatedError = spaceBetweenLines - spacerSize + accumulatedError
                                if (accumulatedError > 1.0f) {
                                    spacerSize++
                                    spacer.g = spacerSize
                                    accumulatedError -= 1.0f
                                } else if (accumulatedError < -1.0f) {
                                    spacerSize--
                                    spacer.g = spacerSize
                                    accumulatedError += 1.0f
                                }
                                newLines.add(spacer)
                            }
                            lineIndex++
                        }
                        container.setFlexLines(newLines)
                        return
                    }
                } else {
                    val spacer = z7.c_2()
                    spacer.g = size - totalCrossSize
                    flexLines.add(0, spacer)
                }
            }
        }
    }

    /**
     * Flexbox role. Clears the frozen flags, or reallocates them at max(count, 10) or by doubling.
     * It then grows or shrinks each line from the one holding fromIndex onward. A line shorter
     * than the main size is expanded only when its q is set, and a longer one is shrunk only when
     * its r is set.
     */
    fun determineMainSize(widthMeasureSpec: Int, heightMeasureSpec: Int, fromIndex: Int) {
        val container = first as z7.a_2
        val childCount = container.getFlexItemCount()
        val frozen = second as BooleanArray?
        var lineIndex = 0
        if (frozen == null) {
            second = BooleanArray(Math.max(childCount, 10))
        } else if (frozen.size < childCount) {
            second = BooleanArray(Math.max(frozen.size * 2, childCount))
        } else {
            Arrays.fill(frozen, false)
        }
        if (fromIndex < container.getFlexItemCount()) {
            val flexDirection = container.getFlexDirection()
            val currentFlexDirection = container.getFlexDirection()
            val paddingStart: Int
            val paddingEnd: Int
            var mainSize: Int
            if (currentFlexDirection != 0 && currentFlexDirection != 1) {
                if (currentFlexDirection != 2 && currentFlexDirection != 3) {
                    throw IllegalArgumentException("Invalid flex direction: $flexDirection")
                }
                val mode = View.MeasureSpec.getMode(heightMeasureSpec)
                mainSize = View.MeasureSpec.getSize(heightMeasureSpec)
                // For directions 2 and 3, a non-exact height spec takes getLargestMainSize()
                // directly. For 0 and 1, a non-exact width spec takes the smaller of the spec size
                // and getLargestMainSize().
                if (mode != 1073741824) {
                    mainSize = container.getLargestMainSize()
                }
                paddingStart = container.getPaddingTop()
                paddingEnd = container.getPaddingBottom()
            } else {
                val mode = View.MeasureSpec.getMode(widthMeasureSpec)
                mainSize = View.MeasureSpec.getSize(widthMeasureSpec)
                val largestMainSize = container.getLargestMainSize()
                if (mode != 1073741824) {
                    mainSize = Math.min(largestMainSize, mainSize)
                }
                paddingStart = container.getPaddingLeft()
                paddingEnd = container.getPaddingRight()
            }
            val paddingAlongMainAxis = paddingEnd + paddingStart
            val lineIndexes = third as IntArray?
            if (lineIndexes != null) {
                lineIndex = lineIndexes[fromIndex]
            }
            val flexLines = container.getFlexLinesInternal()
            val lineCount = flexLines.size
            while (lineIndex < lineCount) {
                val flexLine = flexLines[lineIndex] as z7.c_2
                val lineMainSize = flexLine.e
                if (lineMainSize < mainSize && flexLine.q) {
                    expandFlexItems(widthMeasureSpec, heightMeasureSpec, flexLine, mainSize, paddingAlongMainAxis, false)
                } else if (lineMainSize > mainSize && flexLine.r) {
                    shrinkFlexItems(widthMeasureSpec, heightMeasureSpec, flexLine, mainSize, paddingAlongMainAxis, false)
                }
                lineIndex++
            }
        }
    }

    /**
     * Grows third to hold size entries. The first allocation is max(size, 10); later growth is
     * max(double, size), copying old values and leaving new entries at 0. Example: 10 slots and
     * size 12 give 20.
     */
    fun ensureIndexToFlexLine(size: Int) {
        val lineIndexes = third as IntArray?
        if (lineIndexes == null) {
            third = IntArray(Math.max(size, 10))
            return
        }
        if (lineIndexes.size < size) {
            val newSize = Math.max(lineIndexes.size * 2, size)
            third = Arrays.copyOf(third as IntArray, newSize)
        }
    }

    /**
     * Same growth rule for the spec cache in fourth; new entries are 0.
     */
    fun ensureMeasureSpecCache(size: Int) {
        val specCache = fourth as LongArray?
        if (specCache == null) {
            fourth = LongArray(Math.max(size, 10))
            return
        }
        if (specCache.size < size) {
            val newSize = Math.max(specCache.size * 2, size)
            fourth = Arrays.copyOf(fourth as LongArray, newSize)
        }
    }

    /**
     * Same growth rule for the size cache in fifth. A new 0 entry reads back as zero width and
     * zero height.
     */
    fun ensureMeasuredSizeCache(size: Int) {
        val sizeCache = fifth as LongArray?
        if (sizeCache == null) {
            fifth = LongArray(Math.max(size, 10))
            return
        }
        if (sizeCache.size < size) {
            val newSize = Math.max(sizeCache.size * 2, size)
            fifth = Arrays.copyOf(fifth as LongArray, newSize)
        }
    }

    /**
     * Flexbox role, mirroring shrinkFlexItems. Each unfrozen item with positive X() gains X()
     * times unitSpace. An item that would pass q0() or A0() is capped and frozen, its weight is
     * removed from j, and another pass spreads the rest. Example: limit 600, e 400 and total grow
     * 4 give unitSpace 50, so an item of 100 with X() 2 becomes 200.
     */
    fun expandFlexItems(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
        flexLine: z7.c_2,
        maxMainSize: Int,
        paddingAlongMainAxis: Int,
        calledRecursively: Boolean
    ) {
        val container = first as z7.a_2
        val totalGrow = flexLine.j
        // Returns without change when no item can grow or the line already exceeds the limit.
        if (!(totalGrow <= 0.0f)) {
            val sizeBeforeExpand = flexLine.e
            if (maxMainSize >= sizeBeforeExpand) {
                val unitSpace = (maxMainSize - sizeBeforeExpand) / totalGrow
                flexLine.e = paddingAlongMainAxis + flexLine.f
                if (!calledRecursively) {
                    flexLine.g = Int.MIN_VALUE
                }
                var needsReexpand = false
                var largestCrossSize = 0
                var accumulatedRoundError = 0.0f
                for (indexInLine in 0 until flexLine.h) {
                    val index = flexLine.o + indexInLine
                    val child = container.c(index)
                    if (child != null && child.visibility != 8) {
                        val layoutParams = child.layoutParams as z7.b_2
                        val flexDirection = container.getFlexDirection()
                        if (flexDirection != 0 && flexDirection != 1) {
                            var childMeasuredHeight = child.measuredHeight
                            val sizeCache = fifth as LongArray?
                            if (sizeCache != null) {
                                childMeasuredHeight = (sizeCache[index] shr 32).toInt()
                            }
                            var childMeasuredWidth = child.measuredWidth
                            val sizeCacheForWidth = fifth as LongArray?
                            if (sizeCacheForWidth != null) {
                                childMeasuredWidth = sizeCacheForWidth[index].toInt()
                            }
                            if (!(second as BooleanArray)[index] && layoutParams.X() > 0.0f) {
                                var rawCalcHeight = layoutParams.X() * unitSpace + childMeasuredHeight
                                if (indexInLine == flexLine.h - 1) {
                                    rawCalcHeight += accumulatedRoundError
                                    accumulatedRoundError = 0.0f
                                }
                                var newHeight = Math.round(rawCalcHeight)
                                if (newHeight > layoutParams.q0()) {
                                    newHeight = layoutParams.q0()
                                    (second as BooleanArray)[index] = true
                                    flexLine.j -= layoutParams.X()
                                    needsReexpand = true
                                } else {
                                    accumulatedRoundError = rawCalcHeight - newHeight + accumulatedRoundError
                                    val roundError = accumulatedRoundError.toDouble()
                                    if (roundError > 1.0) {
                                        newHeight++
                                        accumulatedRoundError = (roundError - 1.0).toFloat()
                                    } else if (roundError < -1.0) {
                                        newHeight--
                                        accumulatedRoundError = (roundError + 1.0).toFloat()
                                    }
                                }
                                val childWidthMeasureSpec =
                                    getChildWidthMeasureSpecInternal(widthMeasureSpec, layoutParams, flexLine.m)
                                val childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(newHeight, 1073741824)
                                child.measure(childWidthMeasureSpec, childHeightMeasureSpec)
                                childMeasuredWidth = child.measuredWidth
                                childMeasuredHeight = child.measuredHeight
                                updateMeasureCache(index, childWidthMeasureSpec, childHeightMeasureSpec, child)
                                container.i(child, index)
                            }
                            val widthWithStart = layoutParams.H() + childMeasuredWidth
                            val widthWithMargins = layoutParams.j0() + widthWithStart
                            largestCrossSize = Math.max(largestCrossSize, container.k(child) + widthWithMargins)
                            val mainSize = flexLine.e
                            val heightWithTop = layoutParams.Q() + childMeasuredHeight
                            flexLine.e = layoutParams.D() + heightWithTop + mainSize
                        } else {
                            var childMeasuredWidth = child.measuredWidth
                            val sizeCache = fifth as LongArray?
                            if (sizeCache != null) {
                                childMeasuredWidth = sizeCache[index].toInt()
                            }
                            var childMeasuredHeight = child.measuredHeight
                            val sizeCacheForHeight = fifth as LongArray?
                            if (sizeCacheForHeight != null) {
                                childMeasuredHeight = (sizeCacheForHeight[index] shr 32).toInt()
                            }
                            if (!(second as BooleanArray)[index] && layoutParams.X() > 0.0f) {
                                var rawCalcWidth = layoutParams.X() * unitSpace + childMeasuredWidth
                                if (indexInLine == flexLine.h - 1) {
                                    rawCalcWidth += accumulatedRoundError
                                    accumulatedRoundError = 0.0f
                                }
                                var newWidth = Math.round(rawCalcWidth)
                                if (newWidth > layoutParams.A0()) {
                                    newWidth = layoutParams.A0()
                                    (second as BooleanArray)[index] = true
                                    flexLine.j -= layoutParams.X()
                                    needsReexpand = true
                                } else {
                                    accumulatedRoundError = rawCalcWidth - newWidth + accumulatedRoundError
                                    val roundError = accumulatedRoundError.toDouble()
                                    if (roundError > 1.0) {
                                        newWidth++
                                        accumulatedRoundError = (roundError - 1.0).toFloat()
                                    } else if (roundError < -1.0) {
                                        newWidth--
                                        accumulatedRoundError = (roundError + 1.0).toFloat()
                                    }
                                }
                                val childHeightMeasureSpec =
                                    getChildHeightMeasureSpecInternal(heightMeasureSpec, layoutParams, flexLine.m)
                                val childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(newWidth, 1073741824)
                                child.measure(childWidthMeasureSpec, childHeightMeasureSpec)
                                childMeasuredWidth = child.measuredWidth
                                childMeasuredHeight = child.measuredHeight
                                updateMeasureCache(index, childWidthMeasureSpec, childHeightMeasureSpec, child)
                                container.i(child, index)
                            }
                            val heightWithTop = layoutParams.Q() + childMeasuredHeight
                            val heightWithMargins = layoutParams.D() + heightWithTop
                            largestCrossSize = Math.max(largestCrossSize, container.k(child) + heightWithMargins)
                            val mainSize = flexLine.e
                            val widthWithStart = layoutParams.H() + childMeasuredWidth
                            flexLine.e = layoutParams.j0() + widthWithStart + mainSize
                        }
                        flexLine.g = Math.max(flexLine.g, largestCrossSize)
                    }
                }
                // Recursion stops once no item freezes or the e total no longer changes.
                if (needsReexpand && sizeBeforeExpand != flexLine.e) {
                    expandFlexItems(widthMeasureSpec, heightMeasureSpec, flexLine, maxMainSize, paddingAlongMainAxis, true)
                }
            }
        }
    }

    /**
     * Builds a child's height spec from container.h with the vertical padding, Q(), D() and the
     * given offset. It then clamps the size to m0()..q0(), keeping the mode; the maximum is tested
     * first.
     */
    fun getChildHeightMeasureSpecInternal(heightMeasureSpec: Int, flexItem: z7.b_2, padding: Int): Int {
        val container = first as z7.a_2
        val paddingTop = container.getPaddingTop()
        val verticalPadding = container.getPaddingBottom() + paddingTop
        val paddedTop = flexItem.Q() + verticalPadding
        val childHeightMeasureSpec = container.h(
            heightMeasureSpec,
            flexItem.D() + paddedTop + padding,
            flexItem.getHeight()
        )
        val childHeight = View.MeasureSpec.getSize(childHeightMeasureSpec)
        if (childHeight > flexItem.q0()) {
            return View.MeasureSpec.makeMeasureSpec(flexItem.q0(), View.MeasureSpec.getMode(childHeightMeasureSpec))
        }
        return if (childHeight < flexItem.m0()) {
            View.MeasureSpec.makeMeasureSpec(flexItem.m0(), View.MeasureSpec.getMode(childHeightMeasureSpec))
        } else {
            childHeightMeasureSpec
        }
    }

    /**
     * Width counterpart: container.e with the horizontal padding, H(), j0() and the offset, then
     * clamped to w()..A0() with the maximum tested first. Example: a spec size of 500 with A0()
     * 300 becomes 300 in the same mode.
     */
    fun getChildWidthMeasureSpecInternal(widthMeasureSpec: Int, flexItem: z7.b_2, padding: Int): Int {
        val container = first as z7.a_2
        val paddingLeft = container.getPaddingLeft()
        val horizontalPadding = container.getPaddingRight() + paddingLeft
        val paddedLeft = flexItem.H() + horizontalPadding
        val childWidthMeasureSpec = container.e(
            widthMeasureSpec,
            flexItem.j0() + paddedLeft + padding,
            flexItem.getWidth()
        )
        val childWidth = View.MeasureSpec.getSize(childWidthMeasureSpec)
        if (childWidth > flexItem.A0()) {
            return View.MeasureSpec.makeMeasureSpec(flexItem.A0(), View.MeasureSpec.getMode(childWidthMeasureSpec))
        }
        return if (childWidth < flexItem.w()) {
            View.MeasureSpec.makeMeasureSpec(flexItem.w(), View.MeasureSpec.getMode(childWidthMeasureSpec))
        } else {
            childWidthMeasureSpec
        }
    }

    /**
     * Store role. The non-null cast throws when the store has no playing range.
     */
    fun getCurrentPlayingRange(): ArchiveRange {
        return (first as ArchiveRangeStore).currentPlayingRange as ArchiveRange
    }

    // Latest start among non-empty ranges and events, or -1 when there is none
    fun findLatestStart(): Long {
        // Reads the navigator's stores, which the store constructor made the same objects as first
        // and second. Example: ranges starting at 100 and 300 and an event starting at 250 give
        // 300. Zero-length entries are ignored.
        val navigator = fourth as ArchiveNavigator
        val ranges = (navigator.ranges as ArchiveRangeStore).ranges as ArrayList<ArchiveRange>
        val latestRangeStart = ranges.filter { it.end > it.start }.maxOfOrNull { it.start }
        val events = (navigator.events as ArchiveEventStore).events as ArrayList<ArchiveEvent>
        val latestEventStart = events.filter { it.end > it.start }.maxOfOrNull { it.start }
        val latest = listOfNotNull(latestRangeStart, latestEventStart).maxOrNull()
        if (latest != null) {
            return latest
        }
        return -1L
    }

    /**
     * Copies the range store's intervals into Kotlin pairs of start and end, in iteration order.
     * The capacity comes from the size when the intervals are a collection, and is 10 otherwise.
     */
    fun getRangePairs(): ArrayList<kotlin.Pair<Long, Long>> {
        val intervals = (first as ArchiveRangeStore).intervals as Iterable<TimeInterval>
        val pairs = ArrayList<kotlin.Pair<Long, Long>>(if (intervals is Collection<*>) intervals.size else 10)
        for (interval in intervals) {
            val start: Long = interval.start
            val end: Long = interval.end
            pairs.add(kotlin.Pair(start, end))
        }
        return pairs
    }

    // Selects the range closest to the cursor and returns its start, or -1 when there are no ranges
    fun selectNearestRange(cursor: Long): Long {
        // Distance is 0 inside an interval and otherwise the gap to the nearer edge; minByOrNull
        // keeps the first interval on ties. Example: intervals 10 to 20 and 40 to 50 with cursor
        // 30 both give 10, so 10 is selected and returned. The start is returned even when the
        // cursor lies after the chosen interval.
        val store = first as ArchiveRangeStore
        val intervals = store.intervals as Iterable<TimeInterval>
        val nearest = intervals.minByOrNull { interval ->
            if (cursor < interval.start) {
                interval.start - cursor
            } else if (cursor > interval.end) {
                cursor - interval.end
            } else {
                0L
            }
        }
        val start: Long
        if (nearest == null) {
            start = -1L
        } else {
            start = nearest.start
            store.selectRangeAt(start)
        }
        if (start < 0L) {
            timber.log.Timber.e("Archive ranges has 0 size")
        }
        return start
    }
}
