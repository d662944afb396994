/*
 * Serves several unrelated jobs from one object whose three fields are untyped and are cast at use
 * to whatever each group of methods expects. The setup-stage methods use them as a Bundle supplier
 * and a callback, the CSS parser as the target media type, a style source and an inside-@media
 * flag, the popup code as a content view and a lazily built PopupWindow, the codec factory as
 * thread providers, and the form binders as an InputFormBinding. Fields holding the wrong kind of
 * object fail with ClassCastException. CSS text flows from parseStylesheet through parseAtRule and
 * parseRuleSet into a PlaybackCueStore, and the static matchers test selector chains against
 * nodes.
 */
package app.handler.adapter

import android.content.Context
import android.media.MediaCodec
import android.media.MediaCrypto
import android.media.MediaFormat
import android.os.Build
import android.os.Bundle
import android.os.HandlerThread
import android.os.Trace
import android.util.Log
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.PopupWindow
import kotlin.jvm.functions.Function0
import app.camera2.PlaybackCueStore
import app.house2.HouseClickListener
import app.house2.TimezoneEmptyState
import app.house2.TimezoneErrorState
import app.house2.TimezoneLoadingState
import app.house2.TimezoneListEntry as TimezoneOption
import app.house2.ZoneOption
import app.session.DiscoveryCallback
import app.ui.widgets.ContextMenuPosition
import app.ui.widgets.HorizontalAlignment
import app.ui.widgets.VerticalPosition
import app.wizard.flow.SetupStage
import codec.CodecFactory
import codec.CodecInfo
import codec.CodecSession
import codec.CodecSink
import codec.SyncCodecSink
import codec.ThreadProvider
import app.ui.binding.InputFormBinding
import app.camera3.ActionDispatcher
import java.io.IOException
import java.util.Locale
import org.cyberix.android.app.smart_home_services.R
import style.CssCombinator
import style.CssDeclarationUtil
import style.CssDeclarations
import style.CssMediaType
import style.CssNode
import style.CssNodeBase
import style.CssNodeContainer
import style.CssParseException
import style.CssRuleEntry
import style.CssSelector
import style.CssSimpleSelector
import style.CssStyleSource
import style.CssTokenizer
import style.ToolbarBinding
import text.CssChars
import util.LazyUtils

/**
 * Implements CodecFactory, and each public method relies on the fields having been filled with the
 * types that method casts them to.
 */
class DeviceSetupHelper() : CodecFactory {
    /**
     * Cast at use to Function0<Bundle>, CssMediaType, View, ThreadProvider or InputFormBinding,
     * depending on which method reads it.
     */
    @JvmField
    var contextSupplier: Any? = null
    /**
     * Cast at use to Lazy2<PopupWindow>, Function0<Unit>, CssStyleSource or ThreadProvider,
     * depending on which method reads it.
     */
    @JvmField
    var popupLazy: Any? = null
    @JvmField
    var stageChanged = false

    /**
     * Stage-request form: the first lambda supplies the Bundle to edit, and the second is invoked
     * after each edit; stageChanged starts false.
     */
    constructor(inflateViewLazy: Function0<Bundle>, startAddingLambda: Function0<Unit>) : this() {
        this.contextSupplier = inflateViewLazy
        this.popupLazy = startAddingLambda
    }

    /**
     * Popup form: stageChanged starts true, and popupLazy is a lazy built from ActionDispatcher(2,
     * this), which popupWindow later reads as Lazy2<PopupWindow>.
     */
    constructor(content: View) : this() {
        this.contextSupplier = content
        this.stageChanged = true
        this.popupLazy = LazyUtils.createLazy(ActionDispatcher(2, this))
    }

    /**
     * The first read creates the window through the lazy, and later reads return the same
     * instance.
     */
    val popupWindow: PopupWindow
        get() = (popupLazy as Lazy<PopupWindow>).value

    fun dismissPopup() {
        popupWindow.dismiss()
    }

    /**
     * Writes the requested stage and clears both the error and the device-check keys before the
     * callback runs, so the callback sees only the new stage.
     */
    fun requestStage(stage: SetupStage) {
        val bundle = (contextSupplier as Function0<Bundle>).invoke()
        bundle.putString("INITIAL_STAGE_KEY", stage.name)
        bundle.remove("adding_error_key")
        bundle.remove("CHECK_DEVICE_ON_START_KEY")
        stageChanged = true
        (popupLazy as Function0<Unit>).invoke()
    }

    /**
     * Same as requestStage, except the check key is set to true instead of being removed.
     */
    fun requestStageWithCheck(stage: SetupStage) {
        val bundle = (contextSupplier as Function0<Bundle>).invoke()
        bundle.putString("INITIAL_STAGE_KEY", stage.name)
        bundle.putBoolean("CHECK_DEVICE_ON_START_KEY", true)
        bundle.remove("adding_error_key")
        stageChanged = true
        (popupLazy as Function0<Unit>).invoke()
    }

    /**
     * Keeps the stored stage when its name matches a SetupStage entry and otherwise falls back to
     * CONNECTING. It also records the adding-error string resource id. For example, a stored name
     * that names no entry becomes CONNECTING.
     */
    fun resetInitialStage() {
        val bundle = (contextSupplier as Function0<Bundle>).invoke()
        var selectedStage = SetupStage.CONNECTING

        val stageName = bundle.getString("INITIAL_STAGE_KEY")
        if (stageName != null) {
            // find returns null for an unknown name, and the elvis then keeps the CONNECTING
            // default.
            selectedStage = SetupStage.entries.find { it.name == stageName } ?: selectedStage
        }

        bundle.putString("INITIAL_STAGE_KEY", selectedStage.name)
        bundle.putInt("adding_error_key", R.string.feature_camera_device_adding_error)
        bundle.remove("CHECK_DEVICE_ON_START_KEY")
        stageChanged = true

        (popupLazy as Function0<Unit>).invoke()
    }

    fun parseStylesheet(t: CssTokenizer): PlaybackCueStore {
        val ruleList = PlaybackCueStore(3)
        try {
            while (!t.isAtEnd()) {
                // HTML comment markers around a stylesheet are consumed and ignored.
                if (t.consumeWord("<!--") || t.consumeWord("-->")) {
                    continue
                }

                if (t.consumeChar('@')) {
                    parseAtRule(ruleList, t)
                } else if (!parseRuleSet(ruleList, t)) {
                    break
                }
            }
        } catch (ex: CssParseException) {
            Log.e("CSSParser", "CSS parser terminated early due to error: " + ex.message)
        }
        return ruleList
    }

    @Throws(CssParseException::class)
    fun parseAtRule(
        ruleList: PlaybackCueStore,
        t: CssTokenizer
    ) {
        val kind = t.readIdentifier()
        t.skipWhitespace()
        if (kind == null) {
            throw CssParseException("Invalid '@' rule")
        }

        // Only recognised while stageChanged is false, that is outside a matched @media block.
        if (!stageChanged && kind == "media") {
            val targetMediaTypes = parseElementTypes(t)
            if (!t.consumeChar('{')) {
                throw CssParseException("Invalid @media rule: missing rule set")
            }

            t.skipWhitespace()
            // The media type this instance targets is read from contextSupplier.
            val defaultType = this.contextSupplier as CssMediaType
            var requiredParse = false
            // For "@media print, screen {" with target screen, print is passed over and screen
            // matches, so the block's rules are added once.
            for (mediaType in targetMediaTypes) {
                if (mediaType == CssMediaType.all || mediaType == defaultType) {
                    // The flag is true only during the nested parse, so @media and @import inside
                    // this block are skipped rather than honoured.
                    stageChanged = true
                    ruleList.addAll(parseStylesheet(t))
                    stageChanged = false
                    requiredParse = true
                    break
                }
            }

            // An unmatched block is still parsed to move the tokenizer past it, and its rules are
            // discarded.
            if (!requiredParse) {
                parseStylesheet(t)
            }

            // A missing '}' is tolerated only at end of input.
            if (!t.isAtEnd() && !t.consumeChar('}')) {
                throw CssParseException("Invalid @media rule: expected '}' at end of rule set")
            }
        } else if (!stageChanged && kind == "import") {
            // The URL or string is read only to advance past it, and urlValue is never stored.
            var urlValue: String? = null
            if (!t.isAtEnd()) {
                val startPos = t.pos
                // Tries the url( form first. Both a failed read and a missing ')' rewind to
                // startPos so the plain quoted-string fallback below can run.
                if (t.consumeWord("url(")) {
                    t.skipWhitespace()
                    urlValue = t.readQuotedString()
                    if (urlValue == null) {
                        // Unquoted URL: characters are collected until a quote, a parenthesis,
                        // whitespace or a control character.
                        val str = t.input as String
                        val buffer = StringBuilder()
                        while (!t.isAtEnd()) {
                            var cAti = str[t.pos]
                            if (cAti != '\'' && cAti != '\"' && cAti != '(' && cAti != ')' &&
                                !CssChars.isWhitespace(cAti.code) && !Character.isISOControl(cAti.code)) {
                                t.pos++
                                if (cAti == '\\') {
                                    if (t.isAtEnd()) continue
                                    cAti = str[t.pos++]
                                    if (cAti == '\r' || cAti == '\n' || cAti == '\u000c') continue
                                    var v = CssTokenizer.hexValue(cAti.code)
                                    if (v != -1) {
                                        for (i in 1..5) {
                                            if (t.isAtEnd()) break
                                            val dv = CssTokenizer.hexValue(str[t.pos].code)
                                            if (dv == -1) break
                                            t.pos++
                                            v = v * 16 + dv
                                        }
                                        buffer.append(v.toChar())
                                        continue
                                    }
                                }
                                buffer.append(cAti)
                            } else {
                                break
                            }
                        }
                        // An empty unquoted URL counts as no URL.
                        urlValue = if (buffer.isEmpty()) null else buffer.toString()
                    }
                    if (urlValue == null) {
                        t.pos = startPos
                    } else {
                        t.skipWhitespace()
                        if (!t.isAtEnd() && !t.consumeWord(")")) {
                            t.pos = startPos
                            urlValue = null
                        }
                    }
                }
            }
            // Neither url() nor a quoted string is a hard error.
            if (urlValue == null) {
                if (t.readQuotedString() == null) {
                    throw CssParseException("Invalid @import rule: expected string or url()")
                }
            }
            t.skipWhitespace()
            // The media list after @import is consumed and discarded.
            parseElementTypes(t)
            if (!t.isAtEnd() && !t.consumeChar(';')) {
                throw CssParseException("Invalid @media rule: expected '}' at end of rule set")
            }
        } else {
            // Unknown at-rules are skipped by counting braces. A ';' at depth 0 ends a statement,
            // and a '}' that returns to depth 0 ends a block. For example, "@font-face { a { } }"
            // goes through depths 1, 2, 1, 0 and stops after the last brace.
            Log.w("CSSParser", "Ignoring @$kind rule")
            var levelDepth = 0
            while (!t.isAtEnd()) {
                val ch = t.readRawChar()
                if (ch == ';'.code && levelDepth == 0) {
                    break
                } else if (ch == '{'.code) {
                    levelDepth++
                } else if (ch == '}'.code && levelDepth > 0 && --levelDepth == 0) {
                    break
                }
            }
        }
        t.skipWhitespace()
    }

    /**
     * Returns false without consuming anything when no selector list is read. It throws on a
     * missing '{', ':' or value, and otherwise adds one entry per selector.
     */
    @Throws(CssParseException::class)
    fun parseRuleSet(
        ruleList: PlaybackCueStore,
        t: CssTokenizer
    ): Boolean {
        val selectors = t.readSelectorList()
        if (selectors == null || selectors.isEmpty()) {
            return false
        }

        if (!t.consumeChar('{')) {
            throw CssParseException("Malformed rule block: expected '{'")
        }

        t.skipWhitespace()
        val declarations = CssDeclarations()
        // The body runs at least once, so a block must begin with a declaration.
        do {
            val propertyName = t.readIdentifier()
            t.skipWhitespace()
            if (!t.consumeChar(':')) {
                throw CssParseException("Expected ':'")
            }

            t.skipWhitespace()
            val str = t.input as String

            var value: String? = null
            if (!t.isAtEnd()) {
                val startPos = t.pos
                var characterCode = str[startPos].code
                var lastNonWhitespacePos = startPos

                // The value runs up to ';', '}', '!', a line break or the end (-1 from nextChar).
                // lastNonWhitespacePos trims trailing spaces, so "red  ;" yields "red".
                while (characterCode != -1 && characterCode != ';'.code && characterCode != '}'.code &&
                    characterCode != '!'.code && characterCode != '\n'.code && characterCode != '\r'.code
                ) {
                    if (!CssChars.isWhitespace(characterCode)) {
                        lastNonWhitespacePos = t.pos + 1
                    }
                    characterCode = t.nextChar()
                }

                // Nothing scanned, as in "color: ;", leaves value null and throws below.
                if (t.pos > startPos) {
                    value = str.substring(startPos, lastNonWhitespacePos)
                } else {
                    t.pos = startPos
                }
            }
            if (value == null) {
                throw CssParseException("Expected property value")
            }

            t.skipWhitespace()
            // "!important" is accepted but not recorded, so the declaration is stored exactly as
            // it would be without it.
            if (t.consumeChar('!')) {
                t.skipWhitespace()
                if (!t.consumeWord("important")) {
                    throw CssParseException("Malformed rule set: found unexpected '!'")
                }
                t.skipWhitespace()
            }

            // The semicolon is optional, so the last declaration before '}' may omit it.
            t.consumeChar(';')

            CssDeclarationUtil.addDeclaration(declarations, propertyName, value)

            t.skipWhitespace()
        } while (!t.isAtEnd() && !t.consumeChar('}'))

        t.skipWhitespace()
        // Every entry from this call is tagged with the same source taken from popupLazy.
        val styleSource = this.popupLazy as CssStyleSource

        // All selectors in "h1, h2 { ... }" share one CssDeclarations instance, and addSorted
        // places each entry by the store's own ordering.
        for (selector in selectors) {
            val ruleEntry = CssRuleEntry()
            ruleEntry.selector = selector
            ruleEntry.declarations = declarations
            ruleEntry.source = styleSource
            ruleList.addSorted(ruleEntry)
        }
        return true
    }

    companion object {
        @JvmStatic
        fun parseElementTypes(t: CssTokenizer): ArrayList<CssMediaType> {
            val parsedMediaTypes = ArrayList<CssMediaType>()
            while (!t.isAtEnd()) {
                var mediaTypeName: String? = null
                val str = t.input as String

                if (!t.isAtEnd()) {
                    val start = t.pos
                    val ch = str[start]

                    if (ch in 'A'..'Z' || ch in 'a'..'z') {
                        var nch = t.nextChar()
                        while ((nch in 'A'.code..'Z'.code) || (nch in 'a'.code..'z'.code)) {
                            nch = t.nextChar()
                        }

                        mediaTypeName = str.substring(start, t.pos)
                    } else {
                        t.pos = start
                    }
                }

                if (mediaTypeName == null) break

                try {
                    parsedMediaTypes.add(CssMediaType.valueOf(mediaTypeName))
                } catch (ignored: IllegalArgumentException) {
                }

                if (!t.consumeComma()) break
            }

            return parsedMediaTypes
        }

        @JvmStatic
        fun matchesSelectorChain(chain: CssSelector, node: CssNode): Boolean {
            val list = ArrayList<CssNodeContainer>()

            var parent: CssNodeContainer? = node.parent
            while (parent != null) {
                // Inserting at 0 while walking up keeps the list root-first.
                list.add(0, parent)
                parent = (parent as CssNodeBase).parent
            }
            val j = list.size - 1

            val selectors = chain.parts
            if ((selectors?.size ?: 0) == 1) {
                return matchesSimpleSelector(selectors.get(0), node)
            }
            return matchesChainFromIndex(chain, (chain.parts?.size ?: 0) - 1, list, j, node)
        }

        @JvmStatic
        fun matchesDescendantChain(
            chain: CssSelector,
            cssIdx: Int,
            ancestors: ArrayList<CssNodeContainer>,
            ancIdx: Int
        ): Boolean {
            val sel = chain.parts.get(cssIdx)
            val node = ancestors.get(ancIdx) as CssNode

            return if (!matchesSimpleSelector(sel, node)) {
                false
            } else {
                val relation = sel.combinator

                // A descendant part tries every ancestor strictly above ancIdx, from nearest to
                // the root.
                if (relation == CssCombinator.DESCENDANT) {
                    if (cssIdx == 0) {
                        return true
                    }

                    // Try every ancestor above the current one
                    var i = ancIdx
                    while (i > 0) {
                        i--
                        if (matchesDescendantChain(chain, cssIdx - 1, ancestors, i)) {
                            return true
                        }
                    }
                    return false
                }

                // A child part requires the previous part to match the ancestor directly above.
                if (relation == CssCombinator.CHILD) {
                    return matchesDescendantChain(chain, cssIdx - 1, ancestors, ancIdx - 1)
                }
                val priorSelectorChain = indexOfSibling(ancestors, ancIdx, node)
                if (priorSelectorChain > 0) {
                    val siblingNode = node.parent!!.children[priorSelectorChain - 1] as CssNode
                    matchesChainFromIndex(chain, cssIdx - 1, ancestors, ancIdx, siblingNode)
                } else {
                    false
                }
            }
        }

        @JvmStatic
        fun matchesChainFromIndex(
            chain: CssSelector,
            cssIdx: Int,
            ancestors: ArrayList<CssNodeContainer>,
            ancIdx: Int,
            node: CssNode
        ): Boolean {
            val sel = chain.parts[cssIdx]
            if (!matchesSimpleSelector(sel, node)) {
                return false
            }

            val relation = sel.combinator
            if (relation == CssCombinator.DESCENDANT) {
                if (cssIdx == 0) {
                    return true
                }

                // For "div p" with ancestors [html, body, div] and ancIdx 2, p matches the node
                // and div matches at index 2, giving true.
                var i = ancIdx
                while (i >= 0) {
                    if (matchesDescendantChain(chain, cssIdx - 1, ancestors, i)) {
                        return true
                    }
                    i--
                }
                return false
            }

            if (relation == CssCombinator.CHILD) {
                return matchesDescendantChain(chain, cssIdx - 1, ancestors, ancIdx)
            }

            // Any other combinator is treated as a sibling relation. The previous child under the
            // same parent is tested with ancIdx unchanged, so a node at index 2 is compared with
            // children[1].
            val selectorChain = indexOfSibling(ancestors, ancIdx, node)
            // Index 0 (first child or no ancestors) and -1 (parent mismatch) both mean there is no
            // preceding sibling.
            if (selectorChain > 0) {
                val siblingNode = node.parent!!.children[selectorChain - 1] as CssNode
                return matchesChainFromIndex(chain, cssIdx - 1, ancestors, ancIdx, siblingNode)
            }

            return false
        }

        @JvmStatic
        fun indexOfSibling(ancestors: ArrayList<CssNodeContainer>, ancIdx: Int, node: CssNode): Int {
            if (ancIdx < 0) {
                return 0
            }
            val prev = ancestors[ancIdx]

            var found = -1
            val parent = node.parent
            if (prev === parent) {
                var i = 0

                for (sibling in parent!!.children) {
                    if (sibling === node) {
                        found = i
                        break
                    }
                    i++
                }
            }
            return found
        }

        @JvmStatic
        fun matchesSimpleSelector(sel: CssSimpleSelector, node: CssNode): Boolean {
            val elementKey = sel.tag
            if (elementKey != null && elementKey != node.tagName().lowercase(Locale.US)) {
                return false
            }

            val classKeys = sel.attributes
            if (classKeys != null) {
                for (key in classKeys) {
                    val classKey = key.name
                    val attrValue = key.value
                    if (classKey == "id") {
                        if (attrValue != node.id) {
                            return false
                        }
                    } else if (classKey == "class") {
                        val classes = node.classes
                        if (classes == null || !classes.contains(attrValue)) {
                            return false
                        }
                    } else {
                        return false
                    }
                }
            }

            val pseudos = sel.pseudos
            if (pseudos != null) {
                for (pseudoSel in pseudos) {
                    val match = pseudoSel.matches(node)
                    if (!match) return false
                }
            }

            return true
        }
    }

    /**
     * Replaces any showing popup with a fresh one holding the view from contextSupplier. The
     * content is measured unconstrained to get its natural size, and the popup is placed below or
     * above the anchor depending on the requested side and the space available.
     */
    fun showMenuPopup(context: Context, anchorView: View, position: ContextMenuPosition) {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }

        // A detached anchor gets no popup, but a popup that was showing has already been
        // dismissed.
        if (!anchorView.isAttachedToWindow) return

        val popupView = LayoutInflater.from(context).inflate(R.layout.layout_cyberix_menu, null)
        popupView.outlineProvider = ViewOutlineProvider.BACKGROUND
        popupView.clipToOutline = true
        val container = popupView.findViewById<ViewGroup>(R.id.menuItemsContainer)
        container.addView(contextSupplier as View?)

        popupWindow.contentView = popupView

        popupWindow.contentView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        val height = popupWindow.contentView.measuredHeight

        val anchorValues = IntArray(2)
        anchorView.getLocationOnScreen(anchorValues)
        val anchorPos = anchorValues[1]

        val height1 = anchorView.height
        val rootViewHeight = anchorView.rootView.height
        val displayHeight = anchorView.resources.displayMetrics.heightPixels
        // Uses the larger of the root view height and the display height as the screen bottom.
        val realDisplayHeight = if (rootViewHeight < displayHeight) displayHeight else rootViewHeight

        // Example: anchor top 1800, anchor height 100, popup 300 and screen 2000 give 2200 > 2000,
        // so the popup drops off the screen. 1800 - 300 = 1500 ≥ 0, so it fits above, and a BOTTOM
        // request flips upward.
        val popupDropsOffScreen = (anchorPos + height1 + height) > realDisplayHeight
        val popupFitsAtTop = (anchorPos - height) >= 0

        var x = position.horizontal
        val offsetY = position.offsetY
        var offsetX = position.offsetX

        when (position.vertical) {
            VerticalPosition.BOTTOM -> {
                // If popup drops off screen DOWN but fits at TOP relative to the anchor, flip to TOP
                if (!(popupDropsOffScreen && popupFitsAtTop)) {
                    // Default behavior: show downwards (may clip if it doesn't fit)
                    popupWindow.showAsDropDown(anchorView, offsetX, offsetY)

                    return
                }
            }

            // TOP shows below only when the popup neither fits above nor overflows below. In every
            // other case, including fitting nowhere, it falls through to the upward placement.
            VerticalPosition.TOP -> {
                // If popup exceeds top bounds AND we have space below, flip to BOTTOM
                if (!popupFitsAtTop && !popupDropsOffScreen) {
                    popupWindow.showAsDropDown(anchorView, offsetX, offsetY)

                    return
                }
            }
        }

        // Show the popup above the anchor
        val width = popupWindow.contentView.measuredWidth
        val height2 = popupWindow.contentView.measuredHeight

        // Horizontal alignment is applied only on the upward path, while the drop-down returns use
        // the raw offsetX. For CENTER, an anchor 200 wide and a popup 120 wide add 100 - 60 = 40.
        when (x) {
            HorizontalAlignment.START -> {
            }

            HorizontalAlignment.CENTER -> {
                offsetX += (anchorView.width / 2) - (width / 2)
            }

            HorizontalAlignment.END -> {
                offsetX += anchorView.width - width
            }
        }

        // The negative offset lifts the popup from under the anchor to above it. With an anchor
        // 100 high, a popup 300 high and offsetY 8, the offset is -408, so offsetY widens the gap
        // upward.
        popupWindow.showAsDropDown(anchorView, offsetX, -(anchorView.height + height2 + offsetY))
    }

    @Throws(IOException::class)
    override fun createCodec(descriptor: ToolbarBinding): CodecSession {
        val name = (descriptor.info as CodecInfo).name
        var codec: MediaCodec? = null
        var codecOwnerThread: CodecSession? = null
        var codecFlags = 0

        try {
            Trace.beginSection("createCodec:$name")
            codec = MediaCodec.createByCodecName(name)

            val sink: CodecSink
            // The multi-target sink is used only when stageChanged is set and the SDK is 36 or
            // higher, and that choice adds flag bit 4. Otherwise a synchronous sink runs on the
            // HandlerThread from popupLazy.
            if (stageChanged && Build.VERSION.SDK_INT >= 36) {
                sink = MultiTargetHandler(17, codec)
                codecFlags = codecFlags or 4
            } else {
                sink = SyncCodecSink(codec, (popupLazy as ThreadProvider).get() as HandlerThread?)
            }

            codecOwnerThread = CodecSession(
                codec,
                (contextSupplier as ThreadProvider).get() as HandlerThread?,
                sink,
                descriptor.callback as DiscoveryCallback?
            )
            Trace.endSection()

            val surface = descriptor.surface as Surface?
            if (surface == null && (descriptor.info as CodecInfo).secure && Build.VERSION.SDK_INT >= 35) {
                codecFlags = codecFlags or 8
            }

            CodecSession.start(
                codecOwnerThread,
                descriptor.format as MediaFormat,
                surface,
                descriptor.crypto as MediaCrypto?,
                codecFlags
            )
            return codecOwnerThread
        } catch (ex: Exception) {
            // Once the session exists it owns the codec and is released instead. codec is still
            // null if createByCodecName itself threw.
            if (codecOwnerThread == null) {
                codec?.release()
            } else {
                codecOwnerThread.release()
            }

            throw ex
        }
    }

    /**
     * stageChanged is true only while setText runs, so anything reading it during that call sees
     * true, and false afterwards.
     */
    fun setStatusText(text: String) {
        stageChanged = true
        (contextSupplier as InputFormBinding).inputField.setText(text)
        stageChanged = false
    }

    /**
     * Maps each timezone state to the list item's clickability, hint and hint colour. Only the
     * empty and zone states attach the click listener.
     */
    fun bindState(state: TimezoneOption) {
        val binding = contextSupplier as InputFormBinding

        when (state) {
            TimezoneErrorState -> {
                binding.listItem.apply {
                    isClickable = false
                    setHint(binding.rootView.context.getString(R.string.error_define))
                    setHintColor(R.color.text_critical)
                }
            }

            // The hint text is left untouched here, so it keeps whatever an earlier state or
            // setHintText wrote.
            TimezoneEmptyState -> {
                binding.listItem.apply {
                    isClickable = true
                    setOnClickListener(HouseClickListener(this@DeviceSetupHelper, 1))
                    setHintColor(R.color.text_secondary)
                }
            }

            TimezoneLoadingState -> {
                binding.listItem.apply {
                    isClickable = false
                    setHint(binding.rootView.context.getString(R.string.loading))
                    setHintColor(R.color.text_secondary)
                }
            }

            is ZoneOption -> {
                binding.listItem.apply {
                    isClickable = true
                    setOnClickListener(HouseClickListener(this@DeviceSetupHelper, 1))
                    setHintColor(R.color.text_secondary)
                    // The hint is formatted from the zone's label and time.
                    setHint(
                        binding.rootView.context.getString(
                            R.string.settlement_timezone,
                            state.label,
                            state.time
                        )
                    )
                }
            }
        }
    }

    /**
     * Sets the list item's hint directly, independent of bindState; a later error, loading or zone
     * state overwrites it.
     */
    fun setHintText(hintText: String) {
        val cyberixListItem = (contextSupplier as InputFormBinding).listItem
        cyberixListItem.setHint(hintText)
    }
}
