/*
 * Bundles several unrelated jobs in one class: each constructor fixes a role number in mode and
 * reuses four untyped slots (contextA, cachesA, prefixMapA, strategy) plus the integer modeB for
 * whatever that role needs. The GL constructor compiles, links and inspects a shader program and
 * keeps the program handle in modeB. The transport-stream constructor keeps a scratch buffer and
 * per-section track maps for b(). The UI roles cast the same slots back to a view binding,
 * fragments, an anchor view or an action callback, so a method only works on an instance built by
 * the matching constructor and otherwise fails at its first cast.
 */
package app.camera

import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.opengl.GLES20
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.camera3.ArchiveClickRunnable
import app.camera3.BooleanRunnable
import app.camera3.TimelineVisibilityRunnable
import app.dispatch3.AnimatorUpdateDispatcher
import app.ir.manual.ActionCallback
import app.ir.manual.IRActionButtonHolder
import app.ir.manual.IRActionAdapter
import app.session.DiscoveryCallback
import app.util.ViewUtils
import binding.CameraArchiveBinding
import controls.ToolbarBinding
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.ShadowLayout
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment
import org.cyberix.android.feature.camera.ui.TimelineView
import org.cyberix.android.iotapi.entity.device.Action
import ui.callbacks.Callbacks
import java.nio.charset.StandardCharsets
import java.util.Arrays

/**
 * Holds the state of one of several unrelated roles; [mode] tells which one.
 */
class MultiModeHolder : Callbacks, y3.b0_2 {
    /**
     * Role number fixed by the constructor: 0 for the toString form, 1 snackbar, 2 archive
     * timeline, 4 shader program, 6 section reader, or whatever value is passed as modeA.
     */
    val mode: Int
    /**
     * Integer slot whose meaning follows the role: snackbar title resource, GL program handle, the
     * PID dropped after a section is read, the last tint color (0 meaning none applied yet), or
     * the mask pattern printed by toString.
     */
    var modeB: Int = 0
    /**
     * These four slots are cast back by each method. Their content per role is set by the
     * constructors, and strategy is also replaced by showSnackbar and setTimelineCollapsed.
     */
    var contextA: Any? = null
    var cachesA: Any? = null
    var prefixMapA: Any? = null
    var strategy: Any? = null

    /**
     * Role 0 instance; toString reads the slots, which stay null until assigned through the public
     * properties.
     */
    constructor() {
        mode = 0
    }

    /**
     * The title resource goes to modeB, the optional message resource to contextA, the anchor view
     * to cachesA and the optional icon to prefixMapA, where showSnackbar reads them back.
     */
    constructor(titleRes: Int, messageRes: Int? = null, root: View, icon: Drawable? = null) {
        mode = 1
        modeB = titleRes
        contextA = messageRes
        cachesA = root
        prefixMapA = icon
    }

    /**
     * The role comes from modeA, while the argument named mode is stored in modeB; the four
     * objects land in the slots in declaration order.
     */
    constructor(context: Any?, caches: Any?, prefixMap: Any?, strategy: Any?, mode: Int, modeA: Int) {
        this.mode = modeA
        contextA = context
        cachesA = caches
        prefixMapA = prefixMap
        this.strategy = strategy
        modeB = mode
    }

    /**
     * The first fragment serves the guards, colors and resources, the binding supplies every view,
     * and the second fragment receives the collapsed flag in setTimelineCollapsed.
     */
    constructor(combinedState: CameraArchiveFragment, strategy: CameraArchiveBinding, trace: CameraArchiveFragment) {
        mode = 2
        contextA = combinedState
        cachesA = strategy
        prefixMapA = trace
    }

    /**
     * Creates the program and keeps its handle in modeB for enableVertexAttribute, then fills
     * contextA and prefixMapA with attribute entries and cachesA and strategy with uniform
     * entries. Compile and link results go to t1.a_2.d together with the matching info log.
     */
    @Throws(t1.h::class)
    constructor(vertexShader: String, fragmentShader: String) {
        mode = 4
        val prog = GLES20.glCreateProgram()
        modeB = prog
        t1.a_2.c()

        // step 1: compile vertex and fragment shaders.
        compileAndAttachShader(prog, GLES20.GL_VERTEX_SHADER, vertexShader)
        compileAndAttachShader(prog, GLES20.GL_FRAGMENT_SHADER, fragmentShader)

        // step 2: link program.
        GLES20.glLinkProgram(prog)
        // Link status is read into a one-element array; only the value 1 counts as linked for the
        // check below.
        val p = intArrayOf(0)
        GLES20.glGetProgramiv(prog, GLES20.GL_LINK_STATUS, p, 0)
        t1.a_2.d(
            "Unable to link shader program: \n" + GLES20.glGetProgramInfoLog(prog), p[0] == 1
        )
        // The program is made current before the lookups and is still current when the constructor
        // returns.
        GLES20.glUseProgram(prog)

        // step 3: inspect attributes, store them by index and by name.
        prefixMapA = HashMap<String, sl.a_2>()
        // Attribute entries are stored twice: by active index in the contextA array, sized to the
        // active count, and by name in prefixMapA.
        val numAttribs = IntArray(1)
        GLES20.glGetProgramiv(prog, GLES20.GL_ACTIVE_ATTRIBUTES, numAttribs, 0)
        contextA = arrayOfNulls<sl.a_2>(numAttribs[0])
        for (i in 0 until numAttribs[0]) {
            val id = modeB
            val bufLen = IntArray(1)
            // The buffer is sized to the longest active attribute name, so every name fits and
            // shorter names leave trailing bytes.
            GLES20.glGetProgramiv(id, GLES20.GL_ACTIVE_ATTRIBUTE_MAX_LENGTH, bufLen, 0)
            var length = bufLen[0]
            val buffer = ByteArray(length)
            GLES20.glGetActiveAttrib(
                id,
                i,
                length,
                IntArray(1),
                0,
                IntArray(1),
                0,
                IntArray(1),
                0,
                buffer,
                0
            )
            // The name ends at the first zero byte.
            for (i2 in 0 until length) {
                // With a 16-byte buffer holding a 5-character name followed by 0, length becomes 5
                // and the string takes bytes 0 to 4; without a zero the whole buffer is used.
                if (buffer[i2].toInt() == 0) {
                    length = i2
                    break
                }
            }
            val aName = String(buffer, 0, length)
            GLES20.glGetAttribLocation(id, aName)
            val au = sl.a_2(1)
            (contextA as Array<sl.a_2?>)[i] = au
            (prefixMapA as HashMap<String, sl.a_2>).put(aName, au)
        }

        // step 4: inspect uniforms, store them by index and by name.
        strategy = HashMap<String, sl.a_2>()
        // Uniforms follow the same pattern: array by index in cachesA, map by name in strategy,
        // with the same trim at the first zero byte.
        val numUniforms = IntArray(1)
        GLES20.glGetProgramiv(modeB, GLES20.GL_ACTIVE_UNIFORMS, numUniforms, 0)
        cachesA = arrayOfNulls<sl.a_2>(numUniforms[0])
        for (i in 0 until numUniforms[0]) {
            val id = modeB
            val bufLen = IntArray(1)
            GLES20.glGetProgramiv(id, GLES20.GL_ACTIVE_UNIFORM_MAX_LENGTH, bufLen, 0)
            val type = IntArray(1)
            var length = bufLen[0]
            val buffer = ByteArray(length)
            GLES20.glGetActiveUniform(
                id, i, length, IntArray(1), 0, IntArray(1), 0, type, 0, buffer, 0
            )
            for (i2 in 0 until length) {
                if (buffer[i2].toInt() == 0) {
                    length = i2
                    break
                }
            }
            val name = String(buffer, 0, length)
            GLES20.glGetUniformLocation(id, name)
            val au = sl.a_2(2)
            (cachesA as Array<sl.a_2?>)[i] = au
            (strategy as HashMap<String, sl.a_2>).put(name, au)
        }
        t1.a_2.c()
    }

    /**
     * strategy holds the shared reader state, contextA a 5-byte scratch holder sized for the
     * stream entry headers, cachesA and prefixMapA the per-section track maps, and modeB the PID
     * removed from the reader table once a section is handled.
     */
    constructor(h1: y3.e0_2, pids: Int) {
        mode = 6
        strategy = h1
        contextA = p3.f_2(ByteArray(5), 5)
        cachesA = SparseArray<y3.h0_2?>()
        prefixMapA = SparseIntArray()
        modeB = pids
    }

    /**
     * Reports start for the action held in cachesA; nothing happens when no callback was given.
     */
    override fun onStart() {
        val listener = contextA as ActionCallback?
        if (listener != null) {
            listener.onActionStarted(cachesA as Action)
        }
    }

    /**
     * Reads a program map section and sets up the payload readers of its elementary streams.
     */
    override fun b(graph: t1.p_2) {
        val streamsToProcess = cachesA as SparseArray<y3.h0_2?>
        val streamsPidSelected = prefixMapA as SparseIntArray
        val scratchData = contextA as p3.f_2
        // All per-reader state lives in hls: h1 receives readers keyed by PID, i1 marks track ids
        // already handled, r1 holds the adjusters and j selects the branches below.
        val hls = strategy as y3.e0_2
        val h1 = hls.h
        val i1 = hls.i
        val f1 = hls.f
        val r1 = hls.c
        val j = hls.a
        // The first byte must equal 2; any other section is ignored before anything changes.
        if (graph.z() != 2) {
            return
        }
        val timestampAdjuster: t1.a0_2
        // Unless j is 1 or 2 or hls.n is 1, each section gets its own adjuster built from the
        // first adjuster's d() value and appended to r1; otherwise the first adjuster is shared.
        if (j != 1 && j != 2 && hls.n != 1) {
            timestampAdjuster = t1.a0_2((r1.get(0) as t1.a0_2).d())
            r1.add(timestampAdjuster)
        } else {
            timestampAdjuster = r1.get(0) as t1.a0_2
        }
        // The top bit of this byte must be set, otherwise the section is dropped.
        if ((graph.z() and 0x80) == 0) {
            return
        }
        graph.N(1)
        val programNumber: Int = graph.G()
        graph.N(3)
        // Of the next two bytes, 3 bits are skipped and the remaining 13 bits go to hls.t.
        graph.k(scratchData.b, 0, 2)
        scratchData.q(0)
        scratchData.t(3)
        hls.t = scratchData.i(13)
        // The next two bytes give a 12-bit length after 4 skipped bits.
        graph.k(scratchData.b, 0, 2)
        scratchData.q(0)
        scratchData.t(4)
        // Skip the program info.
        graph.N(scratchData.i(12))
        // In j 2 one extra reader is created for stream type 21 the first time a section arrives
        // and kept in hls.r, initialized here with track id 21; later entries of that type reuse
        // it instead of asking f1.
        if (j == 2 && hls.r == null) {
            val dvbSubtitleDetector = f1.a(21, ho.b1_2(21, null, 0, null, t1.d0_2.b))
            hls.r = dvbSubtitleDetector
            dvbSubtitleDetector?.c(timestampAdjuster, hls.m, y3.g0_2(programNumber, 21, 8192))
        }
        // Track maps are rebuilt per section, so entries from an earlier section never carry over.
        streamsToProcess.clear()
        streamsPidSelected.clear()

        // Each entry subtracts its 5 header bytes plus its descriptor length, so a 2-byte info
        // block removes 7; the loop ends when nothing is left.
        var remaining: Int = graph.a()
        while (remaining > 0) {
            // Entry header: 8-bit stream type, 3 skipped bits, 13-bit PID, 4 skipped bits and a
            // 12-bit descriptor length, 40 bits in all.
            graph.k(scratchData.b, 0, 5)
            scratchData.q(0)
            var streamType: Int = scratchData.i(8)
            scratchData.t(3)
            val streamPid: Int = scratchData.i(13)
            scratchData.t(4)
            var esInfoLength: Int = scratchData.i(12)

            // Parse the descriptors of this elementary stream.
            val hlsStart: Int = graph.b
            val esInfoEndPosition: Int = hlsStart + esInfoLength
            // Stays -1 when no descriptor names a type.
            var descriptorStreamType = -1
            var lang: String? = null
            var descriptor: ArrayList<y3.f0_2>? = null
            var audioType = 0
            while (graph.b < esInfoEndPosition) {
                val infoFrameType: Int = graph.z()
                val infoDataLength: Int = graph.z()
                // A descriptor whose declared length runs past the info block stops the scan; the
                // seek after the loop still lands on the block end.
                val xtPosition: Int = graph.b + infoDataLength
                if (xtPosition > esInfoEndPosition) {
                    break
                }
                // A tag-5 descriptor carries a 32-bit identifier; only the four values listed
                // change the type, any other leaves it as it was.
                if (infoFrameType == 5) {
                    val id: Long = graph.B()
                    if (id == 1094921523L) {
                        descriptorStreamType = 129
                    } else if (id == 1161904947L) {
                        descriptorStreamType = 135
                    } else if (id == 1094921524L) {
                        descriptorStreamType = 172
                    } else if (id == 1212503619L) {
                        descriptorStreamType = 36
                    }
                } else if (infoFrameType == 106) {
                    descriptorStreamType = 129
                } else if (infoFrameType == 122) {
                    descriptorStreamType = 135
                } else if (infoFrameType == 127) {
                    // For tag 127 the first payload byte selects the type; other values leave it
                    // unchanged.
                    val extensionTag: Int = graph.z()
                    if (extensionTag == 21) {
                        descriptorStreamType = 172
                    } else if (extensionTag == 14) {
                        descriptorStreamType = 136
                    } else if (extensionTag == 33) {
                        descriptorStreamType = 139
                    }
                } else if (infoFrameType == 123) {
                    descriptorStreamType = 138
                } else if (infoFrameType == 10) {
                    // Tag 10 gives a three-character language, trimmed of spaces and control
                    // characters, and the following byte as audio type.
                    lang = graph.x(3, StandardCharsets.UTF_8).trim { it <= ' ' }
                    audioType = graph.z()
                } else if (infoFrameType == 89) {
                    // Tag 89 holds repeated 8-byte records (3 language bytes, one skipped byte, 4
                    // bytes kept raw), read until the descriptor end.
                    descriptor = ArrayList()
                    while (graph.b < xtPosition) {
                        val language: String = graph.x(3, StandardCharsets.UTF_8).trim { it <= ' ' }
                        graph.z()
                        val teletextDataUnit = ByteArray(4)
                        graph.k(teletextDataUnit, 0, 4)
                        descriptor.add(y3.f0_2(language, teletextDataUnit))
                    }
                    descriptorStreamType = 89
                } else if (infoFrameType == 111) {
                    descriptorStreamType = 257
                }
                // Skips whatever the branch did not read, so a tag with no branch is passed over
                // whole.
                graph.N(xtPosition - graph.b)
            }
            graph.M(esInfoEndPosition)
            // The metadata keeps a raw copy of the whole info block from hlsStart to its end next
            // to the parsed fields.
            val streamMetadata = ho.b1_2(
                descriptorStreamType, lang, audioType, descriptor,
                Arrays.copyOfRange(graph.a, hlsStart, esInfoEndPosition)
            )
            // Only declared types 5 and 6 take the descriptor-derived type, which may be -1; other
            // declared types are kept as they are.
            if (streamType == 6 || streamType == 5) streamType = descriptorStreamType
            esInfoLength += 5
            remaining -= esInfoLength

            // In j 2 tracks are keyed by stream type, so several PIDs of one type compete for one
            // slot; otherwise each PID is its own track.
            val trackId = if (j == 2) streamType else streamPid
            // Track ids marked in i1 by an earlier section are skipped, so a track is set up only
            // once.
            if (!i1.get(trackId)) {
                val currentExtractor: y3.h0_2? =
                    if (j == 2 && streamType == 21)
                        hls.r
                    else
                        f1.a(streamType, streamMetadata)

                // 8192 is above any 13-bit PID, so the first PID of a type always takes the slot;
                // a later one replaces it only when smaller. For one type on PIDs 257 then 256,
                // 256 is kept.
                if (j != 2 || streamPid < streamsPidSelected.get(trackId, 8192)) {
                    streamsPidSelected.put(trackId, streamPid)
                    streamsToProcess.put(trackId, currentExtractor)
                }
            }
        }

        // Both maps receive the same keys through paired put calls, so index i of each refers to
        // the same track.
        val pidsSize: Int = streamsPidSelected.size()
        for (pidIndex in 0 until pidsSize) {
            val trackId: Int = streamsPidSelected.keyAt(pidIndex)
            val streamPid: Int = streamsPidSelected.valueAt(pidIndex)
            i1.put(trackId, true)
            hls.j.put(streamPid, true)
            val extractor = streamsToProcess.valueAt(pidIndex)
            if (extractor != null) {
                // The shared hls.r reader was already initialized when it was created, so it is
                // skipped here.
                if (extractor !== hls.r) {
                    extractor.c(timestampAdjuster, hls.m, y3.g0_2(programNumber, trackId, 8192))
                }
                // A null reader still marks its track and PID as handled, but nothing is
                // registered for the PID.
                h1.put(streamPid, extractor)
            }
        }
        // In j 2 the output's l() runs once, guarded by hls.o. Otherwise the PID in modeB is
        // removed from h1 and hls.n counts down, with j 1 going straight to 0; reaching 0 calls
        // l() and sets o, so with n at 3 the third section triggers it.
        if (j == 2) {
            if (!hls.o) {
                hls.m.l()
                hls.n = 0
                hls.o = true
            }
        } else {
            h1.remove(modeB)
            hls.n = if (j == 1) 0 else hls.n - 1
            if (hls.n == 0) {
                hls.m.l()
                hls.o = true
            }
        }
    }

    override fun c(
        timestampAdjuster: t1.a0_2,
        output: r2.p_2,
        idGenerator: y3.g0_2,
    ) {
        // Nothing to initialize.
    }

    /**
     * Passes the previously selected position, if any, to the holder's adapter through m(), then
     * stores modeB as the new selection; a negative old position skips that call.
     */
    override fun onStop() {
        val adapter = prefixMapA as IRActionAdapter

        val selectedIndex = adapter.selectedPosition
        if (selectedIndex >= 0) {
            val holder = strategy as IRActionButtonHolder
            holder.adapter?.m(selectedIndex)
        }
        adapter.selectedPosition = modeB
    }

    /**
     * Counterpart of onStart: reports the same action as finished, again only when a callback
     * exists.
     */
    override fun onError() {
        val listener = contextA as ActionCallback?
        if (listener != null) {
            listener.onActionFinished(cachesA as Action)
        }
    }

    /**
     * Looks up name in the program held in modeB and enables its array, returning the location for
     * the caller's pointer setup; meant for a shader-role instance whose program is current.
     */
    @Throws(t1.h::class)
    fun enableVertexAttribute(name: String): Int {
        val location = GLES20.glGetAttribLocation(modeB, name)
        GLES20.glEnableVertexAttribArray(location)
        t1.a_2.c()
        return location
    }

    /**
     * These views are shifted by the player offset in setTimelineCollapsed; the export controls
     * contribute their root layout.
     */
    fun getControlViews(): List<View> {
        val binding = cachesA as CameraArchiveBinding
        val recordControlsRoot = binding.qualityButton as CyberixIconButton
        val timelineProgressContainer = binding.fullscreenButton as CyberixIconButton
        val llExportContainer = (binding.exportControls as ToolbarBinding).root as LinearLayout
        val archivePlayState = binding.archivePlayState as ImageView
        val playState = binding.playState as TextView
        return listOf(
            recordControlsRoot,
            timelineProgressContainer,
            llExportContainer,
            archivePlayState,
            playState
        )
    }

    /**
     * Shows a short snackbar with the shadow layout, a title and an optional message and icon.
     */
    fun showSnackbar() {
        // cachesA is the anchor and modeB the title; the title also seeds the stock snackbar text,
        // whose view is then hidden.
        val anchor = cachesA as View
        val txt = modeB
        val snack = ka.l_2.l(anchor, anchor.resources.getText(txt), -1)
        snack.m(anchor.context.getColor(R.color.transparent))
        snack.n(anchor.context.getColor(R.color.gray900))
        val snackbarLayout = snack.i_2
        snackbarLayout.setBackgroundColor(0)

        var missingId = R.id.snackbar_text
        val snackTextView = snackbarLayout.findViewById<TextView>(R.id.snackbar_text)
        // INVISIBLE keeps the stock text's space in the layout while the inflated view shows the
        // content.
        snackTextView.visibility = View.INVISIBLE
        val icon = prefixMapA as Drawable?
        val message = contextA as Int?
        val inflater = LayoutInflater.from(anchor.context)
        // Inflated without attaching so the parent's layout params apply, then added by hand after
        // the stock views.
        val layout = inflater.inflate(R.layout.core_ui_shadow_snackbar, snackbarLayout, false)
        snackbarLayout.addView(layout)

        // Each required view is checked in turn; a missing one throws NullPointerException naming
        // the resource before strategy is touched.
        var snackbarIcon = br.f_2.B(
            layout, R.id.snackbar_icon
        ) as ImageView?
        if (snackbarIcon == null) {
            missingId = R.id.snackbar_icon
            val resourceId = layout.resources.getResourceName(missingId)
            throw kotlin.NullPointerException("Missing required view with ID: ".plus(resourceId))
        }
        var snackbarText = br.f_2.B(
            layout, R.id.snackbar_text
        ) as TextView?
        if (snackbarText == null) {
            missingId = R.id.snackbar_text
            val resourceId = layout.resources.getResourceName(missingId)
            throw kotlin.NullPointerException("Missing required view with ID: ".plus(resourceId))
        }
        missingId = R.id.snackbar_title
        var snackbarTitle = br.f_2.B(
            layout, R.id.snackbar_title
        ) as TextView?
        if (snackbarTitle == null) {
            val resourceId = layout.resources.getResourceName(missingId)
            throw kotlin.NullPointerException("Missing required view with ID: ".plus(resourceId))
        }
        // strategy is overwritten with the view holder, replacing anything stored there before.
        this.strategy = DiscoveryCallback(
            layout as ShadowLayout, snackbarIcon, snackbarText, snackbarTitle
        )
        snackbarTitle.setText(txt)
        // Message and icon views are made visible only when supplied; otherwise they keep the
        // layout's own visibility.
        if (message != null) {
            val binding = this.strategy as DiscoveryCallback?
            if (binding != null) {
                ViewUtils.setVisible(binding.message as TextView, true)
            }
            val binding2 = this.strategy as DiscoveryCallback?
            if (binding2 != null) {
                (binding2.message as TextView).setText(message)
            }
        }
        if (icon != null) {
            val binding = this.strategy as DiscoveryCallback?
            if (binding != null) {
                ViewUtils.setVisible(binding.icon as ImageView, true)
            }
            val binding2 = this.strategy as DiscoveryCallback?
            if (binding2 != null) {
                (binding2.icon as ImageView)
                    .setImageDrawable(icon)
            }
        }

        // Turning off clipping lets the inflated shadow layout draw outside the snackbar's bounds.
        snackbarLayout.setClipChildren(false)
        snackbarLayout.setClipToPadding(false)
        // Shown last, after every view is configured.
        snack.o()
    }

    /**
     * Slides the timeline, its toggle background and the player container toward or away from the
     * right edge and shifts the buttons, either animated over 220 ms or at once. Needs the first
     * fragment in contextA, the binding in cachesA and the second fragment in prefixMapA.
     */
    fun setTimelineCollapsed(collapsed: Boolean, animate: Boolean) {
        val binding = cachesA as CameraArchiveBinding
        val recordButton = binding.qualityButton as CyberixIconButton
        val playerContainer = binding.timelineBackground as FrameLayout
        val collapseToggle = binding.collapseButton as CyberixIconButton
        val collapseToggleBackground = binding.collapseButtonContainer as FrameLayout
        val timelineView = binding.timeline as TimelineView
        val fragment = contextA as CameraArchiveFragment
        // Returns with a log line when the fragment checks fail, before any view is touched.
        if (fragment.I == null || !fragment.N()) {
            timber.log.Timber.w("setTimelineCollapsed: fragment not added")
            return
        }
        val timelineWidth = timelineView.width.toFloat()
        if (timelineWidth == 0f) {
            // Not laid out yet; retry once the layout has a size.
            (binding.container as ConstraintLayout).post(
                BooleanRunnable(0, this, collapsed, animate)
            )
            return
        }

        // The left edge comes from the record button when it is visible, otherwise from the
        // fullscreen button.
        val leftControlView: View =
            if (recordButton.visibility != View.VISIBLE) binding.fullscreenButton as CyberixIconButton else recordButton
        // Example: start.left 300, leading.right 100, left control 500, end.right 450, width 200
        // gives (300-100-(500-450)+200)/2 = 175, inside 0..200 so kept; a negative result clamps
        // to 0, one above the width to the width.
        val controlShift = ((binding.shiftedButtonStart as CyberixIconButton).left -
                (binding.leadingButton as CyberixIconButton).right -
                (leftControlView.left - (binding.shiftedButtonEnd as CyberixIconButton).right) +
                timelineWidth) / 2f
        val hiddenTranslationX = controlShift.coerceIn(0f, timelineWidth)

        // Collapsed: timeline and player move right by the width, buttons and controls return to
        // 0. Expanded: timeline and player return to 0, buttons move left by the clamped shift,
        // controls by the full width.
        val timelineTranslationX = if (collapsed) timelineWidth else 0f
        val controlTranslationX = if (collapsed) 0f else -hiddenTranslationX
        val playerTranslationX = if (collapsed) 0f else -timelineWidth
        val toggleRotation = if (collapsed) 180f else 0f

        (prefixMapA as CameraArchiveFragment).timelineCollapsed = collapsed
        // The toggle stays unclickable during the change; the immediate path makes it clickable
        // again at the end.
        collapseToggle.isClickable = false

        // Before expanding, the hidden views are made visible and placed one width to the right,
        // so the animation slides them in from the edge.
        if (!collapsed) {
            timelineView.visibility = View.VISIBLE
            collapseToggleBackground.visibility = View.VISIBLE
            timelineView.translationX = timelineWidth
            collapseToggleBackground.translationX = timelineWidth
            playerContainer.translationX = timelineWidth
        }

        if (animate) {
            val recordButtons = listOf(
                binding.shiftedButtonStart as CyberixIconButton,
                binding.shiftedButtonMiddle as CyberixIconButton,
                binding.shiftedButtonEnd as CyberixIconButton,
            )
            val controlViews = getControlViews()
            // Running animations, including a stored color animator, are cancelled first so a
            // quick second call starts from the current positions instead of competing.
            timelineView.animate().cancel()
            collapseToggleBackground.animate().cancel()
            playerContainer.animate().cancel()
            (strategy as ValueAnimator?)?.cancel()
            for (button in recordButtons) {
                button.animate().cancel()
            }
            for (view in controlViews) {
                view.animate().cancel()
            }

            // The end-action runnables get the collapsed flag and index 0 or 1 for the timeline
            // and the toggle background.
            timelineView.animate()
                .translationX(timelineTranslationX)
                .setDuration(220L)
                .withEndAction(
                    TimelineVisibilityRunnable(
                        this,
                        collapsed,
                        0,
                    )
                )
                .start()
            collapseToggleBackground.animate()
                .translationX(timelineTranslationX)
                .setDuration(220L)
                .withEndAction(
                    TimelineVisibilityRunnable(
                        this,
                        collapsed,
                        1,
                    )
                )
                .start()
            playerContainer.animate()
                .translationX(timelineTranslationX)
                .setDuration(220L)
                .start()
            collapseToggle.animate()
                .rotation(toggleRotation)
                .setDuration(220L)
                .withEndAction(ArchiveClickRunnable(this, 1))
                .start()

            val targetBackgroundColor = fragment.o0().getColor(
                if (collapsed) R.color.bg_surface_contrast_transparent
                else R.color.feature_camera_timeline_surface
            )
            // modeB holds the last tint; 0 means none was applied yet, so the accent color is the
            // start. Equal start and target apply the tint at once with no animator.
            val currentBackgroundColor = if (modeB != 0) modeB else {
                fragment.o0()
                    .getColor(R.color.bg_accent_contrast_transparent)
            }
            if (currentBackgroundColor == targetBackgroundColor) {
                setBackgroundTint(targetBackgroundColor)
            } else {
                // The animator is kept in strategy so the next call can cancel it.
                val animator = ValueAnimator.ofArgb(currentBackgroundColor, targetBackgroundColor)
                    .setDuration(220L)
                animator.addUpdateListener(AnimatorUpdateDispatcher(3, this))
                animator.start()
                strategy = animator
            }

            for (button in recordButtons) {
                button.animate()
                    .translationX(controlTranslationX)
                    .setDuration(220L)
                    .start()
            }
            for (view in controlViews) {
                view.animate()
                    .translationX(playerTranslationX)
                    .setDuration(220L)
                    .start()
            }
            return
        }

        // Immediate path: same end state as the animation, plus visibility and tint set directly
        // and the toggle clickable again.
        timelineView.translationX = timelineTranslationX
        collapseToggleBackground.translationX = timelineTranslationX
        playerContainer.translationX = timelineTranslationX
        for (button in listOf(
            binding.shiftedButtonStart as CyberixIconButton,
            binding.shiftedButtonMiddle as CyberixIconButton,
            binding.shiftedButtonEnd as CyberixIconButton,
        )
        ) {
            button.translationX = controlTranslationX
        }
        for (view in getControlViews()) {
            view.translationX = playerTranslationX
        }
        timelineView.visibility = if (collapsed) View.GONE else View.VISIBLE
        collapseToggleBackground.visibility = if (collapsed) View.GONE else View.VISIBLE
        setBackgroundTint(
            fragment.o0().getColor(
                if (collapsed) R.color.bg_surface_contrast_transparent
                else R.color.feature_camera_timeline_surface
            )
        )
        collapseToggle.isClickable = true
    }

    /**
     * Saves the color in modeB as the start point for the next animated change, then tints the
     * mutated drawable so the tint is not shared with other users of the same drawable state.
     */
    fun setBackgroundTint(color: Int) {
        this.modeB = color
        val control = cachesA as CameraArchiveBinding
        val background = (control.timelineBackground as FrameLayout).background
        if (background != null) {
            val wrapped = background.mutate()
            if (wrapped != null) {
                wrapped.setTint(color)
            }
        }
    }

    /**
     * Only role 0 prints its fields; every other role falls back to the default object text, and
     * each slot is cast to the type shown for its label.
     */
    override fun toString(): String {
        if (mode != 0) {
            return super.toString()
        }
        val result = StringBuilder(200)
        result.append("<<").append('\n')
        result.append(" mode: ").append(contextA as be.q_2)
        result.append("\n ecLevel: ").append(cachesA as be.o_2)
        result.append("\n version: ").append(prefixMapA as be.s_2)
        result.append("\n maskPattern: ").append(modeB)
        // A null matrix prints as null; otherwise its own text follows on the next line.
        if ((strategy as a0.h?) == null) {
            result.append("\n matrix: null").append('\n')
        } else {
            result.append("\n matrix:").append('\n')
            result.append(strategy as a0.h)
        }
        result.append(">>").append('\n')
        return result.toString()
    }

    companion object {
        /**
         * Compiles a shader of the given type from [source] and attaches it to [prog].
         */
        @JvmStatic
        @Throws(t1.h::class)
        fun compileAndAttachShader(prog: Int, type: Int, source: String) {
            // type is GL_VERTEX_SHADER or GL_FRAGMENT_SHADER from the constructor; the same steps
            // serve both.
            val shader = GLES20.glCreateShader(type)
            GLES20.glShaderSource(shader, source)
            GLES20.glCompileShader(shader)

            // Check for compilation errors
            val compiled = intArrayOf(0)
            // The check message joins the info log with the full source, so a failure shows which
            // shader did not compile.
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)
            t1.a_2.d(
                GLES20.glGetShaderInfoLog(shader) + ", " + "source: \n" + source,
                compiled[0] == 1,
            )

            // Attach the shader; the program keeps it alive after deletion.
            GLES20.glAttachShader(prog, shader)
            GLES20.glDeleteShader(shader)
            t1.a_2.c()
        }
    }
}
