/*
 * Builds a list row from one inflated layout: a header text, a hint text, title-row icons, and
 * optional leading and trailing controls that each come from a ViewStub. The init block inflates
 * the layout, builds the binding, reads the styled attributes and fills the texts, background and
 * stubs. Public setters change parts of the row later. Texts and setTextInverted request a new
 * layout so that onMeasure can work out a text layout mode from the real line counts. When that
 * mode changes, onMeasure moves the leading and trailing views and the container, then measures
 * again. setDragging swaps the background and lifts the row. It relies on the secondary flag
 * stored by the init block and setIsSecondary.
 */
package org.cyberix.android.designapi

import android.content.Context
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StyleRes
import androidx.recyclerview.widget.RecyclerView
import org.cyberix.android.app.smart_home_services.databinding.LayoutCyberixListItemBinding as MultiLayoutBinding2
import org.cyberix.android.app.smart_home_services.R
import views.ViewLookup
import app.common.snackbar.AppUtils.dpToPixels
import app.common.snackbar.setSquareSize
import app.ui.widgets.ContentType
import app.ui.widgets.ControlType
import app.ui.widgets.HintTone
import app.ui.widgets.ListItemHeader
import app.ui.widgets.ListItemIcon
import app.ui.widgets.StyleAttrs
import app.ui.widgets.TextLayoutMode

/**
 * The attributes come from StyleAttrs.listItem and are read by index. The default style arguments
 * are 0, so only XML attributes and the theme can set them.
 */
public class CyberixListItem constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs, 0) {

    /**
     * Filled by inflate() during init. Every other method reads it, so inflate must run before
     * anything touches the binding.
     */
    private lateinit var binding: MultiLayoutBinding2
    /**
     * Read only by onMeasure in DEFAULT mode to choose the vertical gravity of the leading view.
     * setLeadingItem updates it.
     */
    private var leadingType: ContentType = ContentType.EMPTY
    /**
     * Kept in step with the applied background so that getNormalBackgroundRes and
     * getDraggedBackgroundRes choose the matching variant after a drag.
     */
    private var secondary: Boolean = false

    /**
     * Null until a stub inflates a view of the expected type. It stays null for unknown codes or
     * when the safe cast fails. onMeasure passes it to setLinearGravity, which ignores null.
     */
    internal var leadingView: View? = null
    internal var trailingView: View? = null

    /**
     * Режим разметки для текстовых полей. Если null — ещё не производился расчёт.
     */
    private var textLayoutMode: TextLayoutMode? = null

    init {
        // Must come first because the attribute handling below writes to the binding.
        inflate(context)

        context.theme.obtainStyledAttributes(attrs, StyleAttrs.listItem, 0, 0)
            .apply {
                // The finally block recycles the TypedArray even if binding or inflation throws,
                // so a failed init does not leak it.
                try {
                    // Attribute indices are positions in StyleAttrs.listItem. Each read supplies
                    // its own default when the attribute is absent, for example false for
                    // secondary and 0 (no view) for both stub types.
                    val headerText = getString(2)
                    val hintText = getString(4)
                    val isSecondary = getBoolean(0, false)
                    val leadingType = getInt(1, 0)
                    val trailingType = getInt(7, 0)

                    // bindText hides a view whose text is null or empty. A row without a hint
                    // attribute therefore starts with the hint GONE, which onMeasure later treats
                    // as CENTER mode.
                    bindText(binding.subtitleView as TextView, headerText)
                    bindText(binding.titleView as TextView, hintText)

                    // Same choice as setIsSecondary, written inline here. The flag is stored
                    // afterwards so the drag backgrounds match.
                    if (isSecondary) {
                        binding.root.setBackgroundResource(R.drawable.bg_cyberix_list_item_secondary)
                    } else {
                        binding.root.setBackgroundResource(R.drawable.bg_cyberix_list_item)
                    }

                    secondary = isSecondary

                    val headerMultiline = getBoolean(3, true)
                    // Both multiline attributes default to true, which removes the line limits.
                    setHeaderMultiline(headerMultiline)

                    val hintMultiline = getBoolean(5, true)
                    setHintMultiline(hintMultiline)

                    val textInverted = getBoolean(6, false)
                    // Only the true case is applied, because the non-inverted styles are assumed
                    // to come with the layout. Calling setTextInverted(false) here would re-apply
                    // them and request a layout for nothing.
                    if (textInverted) {
                        setTextInverted(true)
                    }

                    // Stubs inflate only once. After these calls, a later setLeadingItem or
                    // setTrailingItem with a known code does nothing unless this call left the
                    // stub uninflated.
                    this@CyberixListItem.leadingType =
                        ContentType.values().firstOrNull { type -> type.value == leadingType } ?: ContentType.EMPTY
                    inflateLeadingView(leadingType)
                    inflateTrailingView(trailingType)

                    // Forces onMeasure to run with the final texts and stubs so that the first
                    // text layout mode is computed.
                    requestLayout()
                } finally {
                    recycle()
                }
            }
    }

    private fun inflate(context: Context) {
        // Inflated with attachToRoot false and then added by hand, so the root keeps the layout
        // params from its own XML inside this FrameLayout.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_cyberix_list_item, this, false)
        addView(view)

        // Обязательная дочерняя view; при её отсутствии бросается исключение с именем ресурса
        fun <T : View> findRequired(id: Int): T =
            ViewLookup.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Every id listed here must exist in the layout, otherwise findRequired throws with the
        // resource name. Adding or removing a view means changing both this list and the binding
        // constructor.
        val header = findRequired<TextView>(R.id.header)
        val hint = findRequired<TextView>(R.id.hint)
        val leading = findRequired<ViewStub>(R.id.leading)
        val textLayout = findRequired<LinearLayout>(R.id.textLayout)
        val titleBadge = findRequired<CyberixBadge>(R.id.titleBadge)
        val titleEmoji = findRequired<TextView>(R.id.titleEmoji)
        val titleLayout = findRequired<LinearLayout>(R.id.titleLayout)
        val titleLeftIcon = findRequired<ImageView>(R.id.titleLeftIcon)
        val titleRightIcon = findRequired<ImageView>(R.id.titleRightIcon)
        val titleSecondRightIcon = findRequired<ImageView>(R.id.titleSecondRightIcon)
        val titleThirdRightIcon = findRequired<ImageView>(R.id.titleThirdRightIcon)
        val trailing = findRequired<ViewStub>(R.id.trailing)

        // The positional order passed here decides which binding property points at which view.
        // Later code only reaches these views through that mapping.
        this.binding = MultiLayoutBinding2(
            view as LinearLayout, header, hint, leading, textLayout, titleBadge, titleEmoji, titleLayout,
            titleLeftIcon, titleRightIcon, titleSecondRightIcon, titleThirdRightIcon, trailing,
        )
        leadingType = ContentType.EMPTY
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The first measure gives the TextViews a Layout, so line counts can be read. Before that,
        // layout is null.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // 1. Определяем режим разметки по фактическому количеству строк
        val headerView = binding.subtitleView
        val hintView = binding.titleView

        // If no Layout exists yet, the header counts as 1 line and the hint as 0 lines. An
        // unmeasured row therefore falls into the single-line branch.
        val headerLineCount = (headerView as TextView)
            .layout?.lineCount ?: 1
        val hintLineCount = (hintView as TextView)
            .layout?.lineCount ?: 0

        // Example: a 1-line header with a visible 1-line hint gives DEFAULT. The same header with
        // an empty or GONE hint gives CENTER. A 2-line header or 2-line hint gives MULTILINE,
        // whatever the other text is.
        val mode: TextLayoutMode = when {
            headerLineCount <= 1 && hintLineCount <= 1 -> {
                val hintText = hintView.text
                if (hintText?.isNotEmpty() == true &&
                    hintView.visibility == VISIBLE) {
                    TextLayoutMode.DEFAULT
                } else {
                    TextLayoutMode.CENTER
                }
            }
            else -> TextLayoutMode.MULTILINE
        }

        // если режим не поменялся, ничего дальше не делаем
        if (mode == textLayoutMode) return

        // 2. При изменении режима переинициализируем локально
        textLayoutMode = mode
        // This code runs only when the mode differs from the cached textLayoutMode. A change of
        // leadingType while the mode stays the same does not re-apply gravity here. After the
        // params change, super.onMeasure runs again so the final size reflects them.
        when (mode) {
            TextLayoutMode.MULTILINE -> {
                // отступ сверху для leadingView
                val topMarginPx = dpToPixels(3, context)
                // The 3dp top margin is applied only when the leading view has LinearLayout params
                // and the margin differs. This avoids a needless params reassignment, which would
                // request another layout.
                val leadingLp = leadingView?.layoutParams as? LinearLayout.LayoutParams
                if (leadingLp != null && leadingLp.topMargin != topMarginPx) {
                    leadingLp.topMargin = topMarginPx
                    leadingView?.layoutParams = leadingLp
                }
                // выравнивание
                setLinearGravity(leadingView, Gravity.TOP)
                setLinearGravity(trailingView, Gravity.CENTER_VERTICAL)
            }

            TextLayoutMode.CENTER -> {
                // тотальный центр, контейнер занимает всю высоту
                val containerLp = (binding.container as LinearLayout).layoutParams as LinearLayout.LayoutParams
                // Making the container MATCH_PARENT with CENTER_VERTICAL gravity centres a lone
                // text line inside the full row height.
                if (containerLp.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                    containerLp.height = ViewGroup.LayoutParams.MATCH_PARENT
                    binding.container.layoutParams = containerLp
                }
                (binding.container as LinearLayout).gravity = Gravity.CENTER_VERTICAL
                setLinearGravity(leadingView, Gravity.CENTER_VERTICAL)
                setLinearGravity(trailingView, Gravity.CENTER_VERTICAL)
            }

            TextLayoutMode.DEFAULT -> {
                // контейнер базируется по контенту
                val containerLp = (binding.container as LinearLayout).layoutParams as LinearLayout.LayoutParams
                // WRAP_CONTENT undoes the MATCH_PARENT set by CENTER mode when the hint appears
                // later.
                if (containerLp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    containerLp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    binding.container.layoutParams = containerLp
                }
                // leadingView: иконка, эмодзи, чекбокс и радиокнопка — TOP, остальные — CENTER_VERTICAL
                val gravity = when (leadingType) {
                    ContentType.ICON,
                    ContentType.EMOJI,
                    ContentType.CHECKBOX,
                    ContentType.RADIOBUTTON -> Gravity.TOP
                    else -> Gravity.CENTER_VERTICAL
                }
                // Icon, emoji, checkbox and radio button leading views align with the top text
                // line. Any other leading type is centred against both lines.
                setLinearGravity(leadingView, gravity)
                // trailingView всегда по центру
                setLinearGravity(trailingView, Gravity.CENTER_VERTICAL)
            }
        }

        // 3. Перемеряем layout согласно новым настройкам
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Dragged state picks the dragged background variant for the current secondary flag and lifts
     * the root with 6dp elevation plus 4dp translationZ. The normal state restores the plain
     * background and zero Z.
     */
    fun setDragging(isDragged: Boolean) {
        if (isDragged) {
            val backgroundRes = getDraggedBackgroundRes()
            binding.root.setBackgroundResource(backgroundRes)
            binding.root.apply {
                elevation = dpToPixels(6, context).toFloat()
                translationZ = dpToPixels(4, context).toFloat()
                var parent = parent
                // Walks up to the nearest RecyclerView ancestor only and turns off clipChildren,
                // so the raised shadow can draw outside the item bounds. The else branch turns it
                // back on. If no RecyclerView is an ancestor, nothing changes.
                while (parent != null) {
                    if (parent is RecyclerView) {
                        parent.clipChildren = false
                        break
                    }
                    parent = parent.parent
                }
            }
        } else {
            val backgroundRes = getNormalBackgroundRes()
            binding.root.setBackgroundResource(backgroundRes)
            binding.root.apply {
                // Elevation and translationZ are both reset, so the shadow disappears fully when
                // the drag ends.
                elevation = 0f
                translationZ = 0f
                var parent = parent
                while (parent != null) {
                    if (parent is RecyclerView) {
                        parent.clipChildren = true
                        break
                    }
                    parent = parent.parent
                }
            }
        }
    }

    // Состояние дочерних view не сохраняется и не восстанавливается
    public override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
    }

    /**
     * Together with the empty save method above, this means child views such as inflated
     * checkboxes or switches never get state back from the framework. The owner must set their
     * values again after recreation.
     */
    public override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
    }

    /**
     * The header's left and right icons are shown or hidden according to their data. The second
     * and third right icons, and the badge, are always hidden here. An updateHeaderMaxWidth call
     * that runs later therefore counts only the views left visible.
     */
    public fun setHeader(header: ListItemHeader) {
        shownHeader = header
        bindText(binding.subtitleView as TextView, header.text)
        bindLogo(header.leftIcon, binding.titleLeftIcon as ImageView)
        bindLogo(header.rightIcon, binding.titleRightIcon as ImageView)
        binding.titleSecondRightIcon.visibility = GONE
        binding.titleThirdRightIcon.visibility = GONE

        // A null emoji hides the emoji view and also clears its text, so an old emoji cannot
        // reappear when the view is shown again.
        val emoji = header.emoji
        (binding.titleEmoji as TextView).apply {
            visibility = if (emoji != null) VISIBLE else GONE
            text = emoji.orEmpty()
        }

        binding.titleBadge.visibility = GONE
    }

    /**
     * In multiline mode both limits are lifted, and the ellipsize value is left as it was.
     */
    public fun setHeaderMultiline(multiline: Boolean) {
        if (multiline) {
            (binding.subtitleView as TextView).maxLines = Int.MAX_VALUE
            (binding.subtitleView as TextView).maxWidth = Int.MAX_VALUE
        } else {
            with(binding.subtitleView as TextView) {
                ellipsize = TextUtils.TruncateAt.END
                maxLines = 1
                // Posted so it runs after the next layout pass, when the title row and its icons
                // have real widths. Run straight away, widths would be 0 and the max width would
                // be skipped.
                post { updateHeaderMaxWidth(this@CyberixListItem) }
            }
        }
    }

    /**
     * bindText also hides the hint when the value is null or empty. The requested layout lets
     * onMeasure switch between DEFAULT and CENTER.
     */
    public fun setHint(value: String?) {
        bindText(binding.titleView as TextView, value)
        requestLayout() // вызвать onMeasure для обновления текстового режима
    }

    private var shownHeader: ListItemHeader? = null

    /** The header as a property, for the callers that assign it: setting it is setHeader. */
    public var header: ListItemHeader?
        @JvmName("headerValue") get() = shownHeader
        @JvmName("header") set(value) {
            if (value != null) setHeader(value)
        }

    /** Whether the header may wrap; setting it is setHeaderMultiline. */
    @set:JvmName("setHeaderMultilineValue") // the JVM name setHeaderMultiline stays the function's
    public var isHeaderMultiline: Boolean
        get() = (binding.subtitleView as TextView).maxLines > 1
        set(value) = setHeaderMultiline(value)

    /** Whether the hint may wrap; setting it is setHintMultiline. */
    @set:JvmName("setHintMultilineValue") // the JVM name setHintMultiline stays the function's
    public var isHintMultiline: Boolean
        get() = (binding.titleView as TextView).maxLines > 1
        set(value) = setHintMultiline(value)

    /** The hint line as a property, for the callers that assign it: setting it is setHint. */
    public var hint: String?
        @JvmName("hintText") get() = (binding.titleView as TextView).text?.toString()
        @JvmName("hint") set(value) = setHint(value)

    /**
     * Expects a color resource id, not a color int, because it is resolved through
     * context.getColor.
     */
    public fun setHintColor(colorRes: Int) {
        (binding.titleView as TextView).setTextColor(context.getColor(colorRes))
    }

    /**
     * Unlike the header, the hint gets no width cap. It only gets a line limit with an end
     * ellipsis.
     */
    public fun setHintMultiline(multiline: Boolean) {
        if (multiline) {
            (binding.titleView as TextView).maxLines = Int.MAX_VALUE
        } else {
            (binding.titleView as TextView).ellipsize = TextUtils.TruncateAt.END
            (binding.titleView as TextView).maxLines = 1
        }
    }

    public fun setHintTone(style: HintTone) {
        setHintColor(style.colorRes())
    }

    /**
     * Repeats the init logic so that later drag state changes pick the matching background pair.
     */
    public fun setIsSecondary(isSecondary: Boolean) {
        if (isSecondary) {
            binding.root.setBackgroundResource(R.drawable.bg_cyberix_list_item_secondary)
        } else {
            binding.root.setBackgroundResource(R.drawable.bg_cyberix_list_item)
        }
        secondary = isSecondary
    }

    /**
     * Sets the background directly and leaves the secondary flag unchanged. The next setDragging
     * call replaces this background with one derived from the flag.
     */
    public fun setItemBackgroundRes(backgroundRes: Int) {
        binding.root.setBackgroundResource(backgroundRes)
    }

    /**
     * Stores the type first so that onMeasure's DEFAULT gravity choice uses it. Inflation still
     * takes effect only if the stub has not been inflated yet.
     */
    public fun setLeadingItem(type: ContentType) {
        leadingType = type
        inflateLeadingView(type.value)
    }

    /** The leading slot's content type as a property: setting it is setLeadingItem. */
    public var leadingItem: ContentType
        @JvmName("leadingItemType") get() = leadingType
        @JvmName("leadingItem") set(value) = setLeadingItem(value)

    /**
     * The listener is set on the inflated root, not on this FrameLayout.
     */
    /** Whether the trailing switch is on; false without one */
    public fun isTrailingSwitchChecked(): Boolean = (trailingView as? android.widget.CompoundButton)?.isChecked == true

    public fun toggleTrailingSwitchChecked() {
        (trailingView as? android.widget.CompoundButton)?.toggle()
    }

    /** Sets the trailing switch on or off; a row without one ignores it */
    public fun setSwitchChecked(checked: Boolean) {
        (trailingView as? android.widget.CompoundButton)?.isChecked = checked
    }

    /** Hides the on and off labels of the trailing switch */
    public fun disableSwitchText() {
        (trailingView as? androidx.appcompat.widget.SwitchCompat)?.showText = false
    }

    public fun setOnItemClickListener(onClick: () -> Unit) {
        itemClick = onClick
        binding.root.setOnClickListener { onClick() }
    }

    private var itemClick: (() -> Unit)? = null

    /** The row click as a property, for the callers that assign it: setting it is setOnItemClickListener. */
    public var onItemClickListener: (() -> Unit)?
        @JvmName("itemClickListener") get() = itemClick
        @JvmName("onItemClickListener") set(value) {
            if (value != null) setOnItemClickListener(value) else binding.root.setOnClickListener(null)
            itemClick = value
        }

    /**
     * Returning true consumes the long press, so no click fires after it.
     */
    public fun setOnItemLongClickListener(onClick: () -> Unit) {
        binding.root.setOnLongClickListener {
            onClick()
            true
        }
    }

    /**
     * Swaps the two text roles. Inverted makes the header small and secondary-colored and the hint
     * large and primary-colored. A different text size changes line counts, so a new layout is
     * requested.
     */
    public fun setTextInverted(inverted: Boolean) {
        if (inverted) {
            applyTextStyle(binding.subtitleView as TextView, R.style.font_body_s, R.color.text_secondary)
            applyTextStyle(binding.titleView as TextView, R.style.font_title_m, R.color.text)
        } else {
            applyTextStyle(binding.subtitleView as TextView, R.style.font_title_m, R.color.text)
            applyTextStyle(binding.titleView as TextView, R.style.font_body_s, R.color.text_secondary)
        }

        requestLayout() // вызвать onMeasure
    }

    public fun setTrailingItem(type: ControlType) {
        inflateTrailingView(type.value)
    }

    /**
     * Only the right padding changes. The left, top and bottom padding of the root are kept.
     */
    private fun setRightPadding(@DimenRes spacingRes: Int) {
        with(binding.root) {
            setPadding(paddingLeft, paddingTop, context.resources.getDimensionPixelSize(spacingRes), paddingBottom)
        }
    }

    /**
     * The order matters. setTextAppearance may set a text color, so the explicit color is applied
     * last to win.
     */
    private fun applyTextStyle(textView: TextView, @StyleRes textAppearance: Int, @ColorRes textColor: Int) {
        textView.setTextAppearance(textAppearance)

        // Берём высоту строки из стиля текста, если она в нём задана
        context.obtainStyledAttributes(textAppearance, intArrayOf(android.R.attr.lineHeight)).apply {
            try {
                // A missing or zero lineHeight in the style leaves the TextView's current line
                // height untouched.
                val lineHeight = getDimensionPixelSize(0, 0)
                if (lineHeight > 0) {
                    textView.lineHeight = lineHeight
                }
            } finally {
                recycle()
            }
        }

        textView.setTextColor(context.getColor(textColor))
    }

    /**
     * Normal and dragged backgrounds both choose their variant from the same secondary flag.
     */
    private fun getNormalBackgroundRes(): Int {
        return if (secondary) {
            R.drawable.bg_cyberix_list_item_secondary
        } else {
            R.drawable.bg_cyberix_list_item
        }
    }

    private fun getDraggedBackgroundRes(): Int {
        val string = secondary.toString()
        println(string)
        return if (secondary) {
            R.drawable.bg_cyberix_list_item_secondary_dragged
        } else {
            R.drawable.bg_cyberix_list_item_dragged
        }
    }

    /**
     * Each code loads one stub layout and casts the result to the matching type. Icon, emoji,
     * checkbox and radio use size_2xs squares, while avatar handling and the image,
     * icon-with-background and slot cases use size_m.
     */
    private fun inflateLeadingView(viewType: Int) {
        val it = binding.stubView as ViewStub
        // A ViewStub loses its parent once inflated, so this check makes leading content one-time.
        // After any successful inflation, later calls are ignored.
        if (it.parent != null) {
            leadingView = null

            when (viewType) {
                1 -> {
                    it.layoutResource = R.layout.view_stub_leading_avatar
                    leadingView = (it.inflate() as? CyberixAvatar)
                }

                2 -> {
                    it.layoutResource = R.layout.view_stub_image
                    val view = (it.inflate() as ImageView)
                    leadingView = view

                    val size = context.resources.getDimensionPixelSize(R.dimen.size_m)
                    // setSquareSize is applied after inflation, so the stub's own layout
                    // dimensions are overridden.
                    view.setSquareSize(size)
                }

                3 -> {
                    it.layoutResource = R.layout.view_stub_leading_icon
                    leadingView = (it.inflate() as? ImageView).also {
                        val size = context.resources.getDimensionPixelSize(R.dimen.size_2xs)
                        it?.setSquareSize(size)
                    }
                }

                4 -> {
                    it.layoutResource = R.layout.view_stub_icon_with_bg
                    leadingView = (it.inflate() as? FrameLayout).also {
                        val size = context.resources.getDimensionPixelSize(R.dimen.size_m)
                        it?.setSquareSize(size)
                    }
                }

                5 -> {
                    it.layoutResource = R.layout.view_stub_leading_emoji
                    leadingView = (it.inflate() as? TextView).also {
                        val size = context.resources.getDimensionPixelSize(R.dimen.size_2xs)
                        it?.setSquareSize(size)
                    }
                }

                6 -> {
                    it.layoutResource = R.layout.view_stub_leading_checkbox
                    leadingView = (it.inflate() as? CyberixCheckbox).also {
                        val size = context.resources.getDimensionPixelSize(R.dimen.size_2xs)
                        it?.setSquareSize(size)
                    }
                }

                7 -> {
                    it.layoutResource = R.layout.view_stub_leading_radio_button
                    leadingView = (it.inflate() as? CyberixRadioButton).also {
                        val size = context.resources.getDimensionPixelSize(R.dimen.size_2xs)
                        it?.setSquareSize(size)
                    }
                }

                8 -> {
                    it.layoutResource = R.layout.view_stub_leading_slot
                    leadingView = (it.inflate() as? FrameLayout)?.also {
                        val size = context.resources.getDimensionPixelSize(R.dimen.size_m)
                        // Only the slot's width is forced. Its height comes from the slot layout.
                        it.layoutParams?.width = size
                    }
                }
                else -> {
                    // Hiding a stub with GONE does not inflate it. The stub keeps its parent, so a
                    // later call with a known code can still inflate content.
                    it.visibility = GONE
                }
            }
        }
    }

    /**
     * Follows the same once-only stub rule as the leading side. Each branch also sets the root's
     * right padding to suit its control, and unknown codes hide the stub with the default spacing.
     */
    private fun inflateTrailingView(viewType: Int) {
        val it = binding.trailingStub as ViewStub
        if (it.parent == null) return

        trailingView = null
        when (viewType) {
            1 -> {
                it.layoutResource = R.layout.view_stub_trailing_checkbox
                trailingView = (it.inflate() as? CyberixCheckbox)
                // Checkbox and radio controls use a smaller right padding than the other trailing
                // types.
                setRightPadding(R.dimen.spacing_1_5x)
            }

            2 -> {
                it.layoutResource = R.layout.view_stub_trailing_radio_button
                trailingView = (it.inflate() as? CyberixRadioButton)
                setRightPadding(R.dimen.spacing_1_5x)
            }

            3 -> {
                it.layoutResource = R.layout.view_stub_trailing_plain_button
                trailingView = (it.inflate() as? CyberixButtonPlain)
                    .also { it?.setTextColorStateListResource(R.color.text_color_button_plain_brand) }
                setRightPadding(R.dimen.spacing_4x)
            }

            4 -> {
                it.layoutResource = R.layout.view_stub_trailing_icon
                trailingView = (it.inflate() as? ImageView).also {
                    val size = context.resources.getDimensionPixelSize(R.dimen.size_2xs)
                    it?.setSquareSize(size)
                }
                setRightPadding(R.dimen.spacing_4x)
            }

            5 -> {
                it.layoutResource = R.layout.view_stub_trailing_text
                trailingView = (it.inflate() as? TextView)
                setRightPadding(R.dimen.spacing_4x)
            }

            6 -> {
                it.layoutResource = R.layout.view_stub_trailing_icon_buttons
                trailingView = (it.inflate() as? LinearLayout)
                setRightPadding(R.dimen.radio_button_padding)
            }

            7 -> {
                it.layoutResource = R.layout.view_stub_trailing_switch
                trailingView =  (it.inflate() as? CyberixSwitchMaterial)
                setRightPadding(R.dimen.spacing_4x)
            }

            8 -> {
                it.layoutResource = R.layout.view_stub_trailing_badge
                trailingView = (it.inflate() as? LinearLayout)
                setRightPadding(R.dimen.spacing_4x)
            }

            9 -> {
                it.layoutResource = R.layout.view_stub_trailing_emoji
                trailingView = (it.inflate() as? TextView)
                setRightPadding(R.dimen.spacing_4x)
            }

            10 -> {
                it.layoutResource = R.layout.view_stub_trailing_spinner
                trailingView = (it.inflate() as? CyberixSpinner)
                setRightPadding(R.dimen.spacing_4x)
            }

            11 -> {
                it.layoutResource = R.layout.view_stub_trailing_slot
                trailingView = (it.inflate() as? FrameLayout)
                setRightPadding(R.dimen.spacing_4x)
            }

            12 -> {
                it.layoutResource = R.layout.view_stub_trailing_text_icon
                // A zero width with weight 1 makes this trailing view take all the horizontal
                // space left in its LinearLayout parent, instead of wrapping its content.
                trailingView = (it.inflate() as? LinearLayout).also {
                    (it?.layoutParams as? LinearLayout.LayoutParams)
                        ?.apply {
                            width = 0
                            weight = 1f
                        }
                }
                setRightPadding(R.dimen.spacing_4x)
            }

            13 -> {
                it.layoutResource = R.layout.view_stub_trailing_date_time_picker
                trailingView = (it.inflate() as? TextView)
                setRightPadding(R.dimen.spacing_4x)
            }

            else -> {
                // The right padding is still set, so a row without a trailing control keeps the
                // standard edge spacing.
                it.visibility = GONE
                setRightPadding(R.dimen.spacing_4x)
            }
        }
    }

    /**
     * Only whether logo is null matters here. Any non-null icon shows the same fixed drawable
     * tinted with the secondary icon color.
     */
    private fun bindLogo(logo: ListItemIcon?, itemView: ImageView) {
        if (logo == null) {
            itemView.visibility = GONE
            return
        }

        itemView.visibility = VISIBLE
        itemView.setImageResource(R.drawable.ic_logo_cyberix)
        itemView.setColorFilter(context.getColor(R.color.icon_secondary))
    }

    /**
     * These helpers are private to the companion but are called from instance methods.
     * updateHeaderMaxWidth receives the item so it can read its binding.
     */
    public companion object {
        // Ограничивает ширину заголовка местом, которое остаётся после иконок, эмодзи и бейджа
        internal fun updateHeaderMaxWidth(item: CyberixListItem) {
            with(item.binding) {
                // The left icon counts its end margin, and the views on the right count their
                // start margins. Only VISIBLE views take part, so GONE views add nothing.
                val leftWidth = if (titleLeftIcon.visibility == View.VISIBLE) {
                    val leftMargin = (titleLeftIcon.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0
                    titleLeftIcon.width + leftMargin
                } else {
                    0
                }

                var rightIconsWidth = 0
                for (view in listOf(titleRightIcon, titleSecondRightIcon, titleThirdRightIcon, titleEmoji, titleBadge)) {
                    if (view.visibility == View.VISIBLE) {
                        val margin = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0
                        rightIconsWidth += view.width + margin
                    }
                }

                // Example: a 300px title row, with a 24px left icon and an 8px end margin, and one
                // 24px right icon with a 4px start margin, leaves 300 − 32 − 28 = 240px. If the
                // result is 0 or less, for example before layout, maxWidth is not changed.
                val maxWidth = titleLayout.width - leftWidth - rightIconsWidth
                if (maxWidth > 0) {
                    (subtitleView as TextView).maxWidth = maxWidth
                }
            }
        }

        /**
         * Only views whose params are LinearLayout.LayoutParams change. Reassigning the params
         * requests a layout so the new gravity takes effect.
         */
        private fun setLinearGravity(target: View?, gravity: Int) {
            val lp = target?.layoutParams as? LinearLayout.LayoutParams
            if (lp != null) {
                lp.gravity = gravity
                target?.layoutParams = lp
            }
        }

        /**
         * Null and empty both hide the view. A null value keeps the old text, while an empty
         * string replaces it.
         */
        private fun bindText(textView: TextView, value: String?) {
            textView.visibility = if (value != null && value.isNotEmpty()) View.VISIBLE else View.GONE
            value?.let { textView.text = it }
        }
    }
}
