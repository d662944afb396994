/*
 * Lays out one vertical wheel per configured column (hours, minutes, seconds or a range of days)
 * side by side, and keeps a single LocalDateTime in step with them. Assigning columns rebuilds
 * every child view. Each public setter goes through updateDateTime, which clamps the value with
 * coerceDateTime and scrolls every wheel to the matching index. When a wheel reports a selection,
 * its listener rebuilds the value from the selected positions of all wheels, clamps it, re-syncs
 * the minute and second wheels and then calls onValueChanged. wheelViews is index-aligned with
 * columns, and onMeasure resizes the separators between adjacent time columns to fit the width.
 */
package org.cyberix.android.designapi

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlin.reflect.KClass
import org.cyberix.android.app.smart_home.ui.activity.devices.LocalDateFormatter
import org.cyberix.android.app.smart_home_services.R
import app.common.snackbar.AppUtils
import app.ui.widgets.DateItem
import app.ui.widgets.HoursItem
import app.ui.widgets.MinutesRange
import app.ui.widgets.SecondsRange
import app.ui.widgets.TextSource
import app.ui.widgets.WheelPickerView

/**
 * Колесо выбора даты и времени с вертикальной прокруткой.
 * Поддерживает выбор часов, минут, секунд и даты.
 */
class CyberixTimePicker(context: Context, attributeSet: AttributeSet?) : LinearLayout(context, attributeSet, 0) {

    /**
     * The list order is the left-to-right order of the wheels. Every assignment is checked before
     * any view is touched.
     */
    var columns: List<TextSource> = listOf(HoursItem(), MinutesRange())
        set(value) {
            require(value.isNotEmpty()) { "Нужна хотя бы одна колонка" }

            val uniqueValues = mutableSetOf<KClass<out TextSource>>()
            // Set.add returns false for a class already seen, so only the first column of each
            // runtime class survives. For example, [HoursItem, MinutesRange, HoursItem] filters to
            // two items and fails the size check below. The rule is per class, so two MinutesRange
            // columns with different ranges are rejected too.
            val filteredValues = value.filter { uniqueValues.add(it::class) }

            require(filteredValues.size == value.size) { "Колонки не могут повторяться" }

            // An equal list skips the rebuild, so assigning the same configuration again keeps the
            // existing views and scroll state.
            if (value != field) {
                field = value
                rebuildColumnViews()
            }
        }

    /** Текущее значение даты и времени */
    private var currentDateTime: LocalDateTime = LocalDateTime.now()
        .withSecond(DEFAULT_VALUE)
        .withNano(DEFAULT_VALUE)

    /**
     * Passing false for pendingScrollAnimation always turns useAmPm off, so setting the full value
     * leaves the midnight mode.
     */
    var dateTime: LocalDateTime
        get() = currentDateTime
        set(value) = updateDateTime(
            localDateTime = value,
            pendingScrollAnimation = false,
        )

    /**
     * Only the date is replaced and the current time of day is kept. The current useAmPm is passed
     * on, so the midnight mode stays on across a date change.
     */
    var date: LocalDate
        get() = currentDateTime.toLocalDate()
        set(value) {
            val newDateTime = LocalDateTime.of(value, currentDateTime.toLocalTime())
            updateDateTime(newDateTime, pendingScrollAnimation = useAmPm)
        }

    /**
     * Only the time is replaced and the date is kept. Passing false always leaves the midnight
     * mode.
     */
    var time: LocalTime
        get() = currentDateTime.toLocalTime()
        set(value) {
            val newDateTime = LocalDateTime.of(currentDateTime.toLocalDate(), value)
            updateDateTime(newDateTime, pendingScrollAnimation = false)
        }

    /**
     * The time the hour wheel's end-of-day entry (24:00) stands for: midnight of the next day.
     */
    val endOfDayTime: LocalTime = LocalTime.MIDNIGHT

    /**
     * Shows the given time; with endOfDay set and an hour column that allows the end of day, the
     * picker enters the end-of-day mode and shows 24:00.
     */
    fun selectTime(time: LocalTime, endOfDay: Boolean) {
        updateDateTime(LocalDateTime.of(currentDateTime.toLocalDate(), time), pendingScrollAnimation = endOfDay)
    }

    /**
     * Called only from the wheel selection listener, with the clamped value. The dateTime, date
     * and time setters do not call it.
     */
    var onValueChanged: ((LocalDateTime) -> Unit)? = null

    /** Список колес выбора */
    internal val wheelViews = ArrayList<WheelPickerView>()

    /** Виброзвонок */
    private val vibrator = AppUtils.getVibrator(context)

    /** Формат вывода даты */
    private val dateFormat = DateTimeFormatter.ofPattern("EEE, d MMM", Locale.getDefault())

    /** Отступ между колонками */
    private val columnMarginStart = resources.getDimensionPixelSize(R.dimen.spacing_4x)

    /**
     * Флаг режима, в котором время сброшено на полночь, в колонке [HoursItem]
     * выбрано последнее значение, а прокрутка [MinutesRange] и [SecondsRange] заблокирована.
     **/
    internal var useAmPm = false

    /** Whether that end-of-day mode is on: the hour wheel shows the last value, 24:00. */
    val isEndOfDay: Boolean get() = useAmPm

    /**
     * getInitialGapWidth picks one of these three widths as the starting separator width.
     * onMeasure later clamps the actual width into the range minSeparatorWidth..maxSeparatorWidth.
     */
    private val minSeparatorWidth = resources.getDimensionPixelSize(R.dimen.wheel_picker_min_separator_width)
    private val maxSeparatorWidth = resources.getDimensionPixelSize(R.dimen.wheel_picker_max_separator_width)
    private val separatorWidth = resources.getDimensionPixelSize(R.dimen.wheel_picker_separator_width)

    /**
     * Example: hours and minutes (2 columns) use the max width. Hours, minutes and seconds without
     * labels use separatorWidth. Any DateItem or any labelled column among three or more uses the
     * min width.
     */
    private fun getInitialGapWidth(): Int {
        return when {
            columns.size <= 2 -> maxSeparatorWidth
            columns.any { it is DateItem || it.text != null } -> minSeparatorWidth // Сжимаем при наличии даты или подписей
            else -> separatorWidth // Среднее состояние для трех колонок (часы, минуты, секунды)
        }
    }

    /**
     * This block runs after every property above is initialized, which rebuildColumnViews needs
     * because it reads wheelViews, the dimensions and currentDateTime.
     */
    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        rebuildColumnViews()
    }

    /** Устанавливает новое значение и прокручивает колеса к нему */
    private fun updateDateTime(
        localDateTime: LocalDateTime,
        pendingScrollAnimation: Boolean,
    ) {
        // определяем, включен ли режим сброса на полночь
        useAmPm = pendingScrollAnimation &&
            columns.filterIsInstance<HoursItem>().firstOrNull()?.allowEndOfDay == true

        // Midnight mode is on only when the caller asks for it and the first HoursItem has
        // allowEndOfDay. In that mode the time becomes 00:00 before clamping, and the hour wheel
        // is later pointed at its last entry.
        val correctedLocalDateTime = if (!useAmPm) {
            localDateTime
        } else {
            localDateTime.with(LocalTime.MIDNIGHT)
        }

        // Ограничиваем значения согласно настройкам колонок
        currentDateTime = coerceDateTime(correctedLocalDateTime)

        // Обновляем состояние колонок скроллим к корректному значению
        columns.forEachIndexed { index, column ->
            val newIndex = column.indexOfValue(currentDateTime)

            // Скроллим к новой позиции
            wheelViews[index].scrollToIndex(newIndex)
        }

        // All wheels have been scrolled at this point. The sync step additionally locks or unlocks
        // touch on the minute and second wheels according to useAmPm.
        syncWheelPositions()
    }

    /** Создает заголовок для отображения наименования колонки */
    private fun createHeaderView(text: String?): TextView {
        // With defStyleAttr set to 0, only the defStyleRes style supplies the header's appearance.
        return TextView(
            /* context = */
            context,
            /* attrs = */
            null,
            /* defStyleAttr = */
            0,
            /* defStyleRes = */
            R.style.CyberixWheelPickerHeader,
        ).apply {
            this.text = text.orEmpty()
            this.gravity = Gravity.CENTER_HORIZONTAL
            // A null label gives an INVISIBLE header, which still takes up its height. This keeps
            // unlabelled wheels level with labelled ones.
            visibility = View.INVISIBLE.takeIf { text == null } ?: View.VISIBLE
        }
    }

    /** Находит позицию значения в колонке */
    private fun TextSource.indexOfValue(value: LocalDateTime): Int = when (this) {
        is HoursItem -> when {
            // In midnight mode the hour wheel always points at its last entry, whatever the hour.
            // Minutes and seconds map to offsets from range.first: for example, minute 45 in a
            // range starting at 15 is index 30. A date maps to the number of days from
            // range.start.
            useAmPm -> hours.lastIndex
            else -> hours.indexOf(value.hour)
        }

        is MinutesRange -> value.minute - range.first
        is SecondsRange -> value.second - range.first
        is DateItem -> range.start.until(value.toLocalDate(), ChronoUnit.DAYS).toInt()
        else -> throw NoWhenBranchMatchedException()
    }

    /** Ограничивает даты и время по компонентам */
    internal fun coerceDateTime(dateTime: LocalDateTime): LocalDateTime {
        // Clamps the date first and then each time field independently, so a value outside one
        // column's range is pulled to that range's nearest end. For example, hour 23 with an hour
        // range of 8..20 becomes 20.
        var coercedDateTime = dateTime

        var currentDate = coercedDateTime.toLocalDate()

        // обрабатываем ограничение по датам
        columns.filterIsInstance<DateItem>().firstOrNull()?.range?.let { range ->
            currentDate = currentDate.coerceIn(range)
        }

        // The clamped date is written back before the time is read. The date and time are then
        // recombined below.
        coercedDateTime = coercedDateTime.with(currentDate)

        // Nanoseconds are always dropped, so values set from outside match what the wheels can
        // show.
        var currentTime = coercedDateTime.toLocalTime().withNano(DEFAULT_VALUE)

        // обрабатываем ограничения по времени
        columns.filterIsInstance<HoursItem>().firstOrNull()?.let { column ->
            currentTime = currentTime.withHour(currentTime.hour.coerceIn(column.range))
        }

        columns.filterIsInstance<MinutesRange>().firstOrNull()?.let { column ->
            currentTime = currentTime.withMinute(currentTime.minute.coerceIn(column.range))
        }

        // The let block returns Unit, which is not null, so run executes only when there is no
        // SecondsRange column. In that case seconds are forced to 0.
        columns.filterIsInstance<SecondsRange>().firstOrNull()?.let { column ->
            currentTime = currentTime.withSecond(currentTime.second.coerceIn(column.range))
        } ?: run {
            // сбрасываем секунды если колонка секунд скрыта
            currentTime = currentTime.withSecond(DEFAULT_VALUE)
        }

        return LocalDateTime.of(currentDate, currentTime)
    }

    /**
     * Rebuilds the whole layout as containers (optional header plus wheel) joined by separator
     * views. It then re-applies currentDateTime with the current useAmPm, so a new column set
     * starts at the clamped current value.
     */
    private fun rebuildColumnViews() {
        // Очищаем текущий контент
        removeAllViews()
        // wheelViews must be emptied together with the views, because wheels are later looked up
        // by column index.
        wheelViews.clear()

        // Флаг наличия заголовков
        val hasHeaders = columns.any { it.text != null }

        // index is advanced before the separator is computed, so columns.getOrNull(index) below
        // gives the next column, or null after the last one.
        var index = 0
        // Ширина разделителей
        val initialGapWidth = getInitialGapWidth()

        // Был ли добавлен разделитель после предыдущей колонки
        var hasSeparatorBefore = false

        // Создаем структуру <Колонка><Разделитель><Колонка>
        for (column in columns) {
            // Сохраняем индекс до расчета разделителя
            val currentIndex = index++

            val container = LinearLayout(context).apply {
                orientation = VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                layoutParams = LayoutParams(
                    /* width = */
                    LayoutParams.WRAP_CONTENT,
                    /* height = */
                    LayoutParams.WRAP_CONTENT,
                )
            }

            // Добавляем заголовок
            if (hasHeaders) {
                container.addView(createHeaderView(column.text))
            }

            // Date wheels use a wider dimension. onMeasure sums the same two dimensions, so both
            // places must stay in step.
            val wheel = WheelPickerView(
                context = context,
                widthPx = resources.getDimensionPixelSize(
                    if (column is DateItem) {
                        R.dimen.wheel_picker_width_date
                    } else {
                        R.dimen.wheel_picker_width
                    },
                ),
            ).apply {
                layoutParams = LayoutParams(
                    /* width = */
                    LayoutParams.WRAP_CONTENT,
                    /* height = */
                    LayoutParams.WRAP_CONTENT,
                )
                // The date list includes both ends and steps one day at a time; for example, a
                // range from the 1st to the 3rd gives three items. Number columns are formatted
                // with padded.
                val items = when (column) {
                    is HoursItem -> column.hours.padded(column.padZero)
                    is MinutesRange -> column.range.padded(column.padZero)
                    is SecondsRange -> column.range.padded(column.padZero)
                    is DateItem -> generateSequence(column.range.start) { it.plusDays(1) }
                        .takeWhile { it <= column.range.endInclusive }
                        .toList()
                        .map { date ->
                            LocalDateFormatter.invoke(date)
                        }
                    else -> throw NoWhenBranchMatchedException()
                }
                require(items.isNotEmpty()) { "Колонка не может быть пустой" }
                itemsAdapter.data = items
                itemsAdapter.notifyDataSetChanged()
                // The listener ignores its arguments and reads the selected position of every
                // wheel. A change on one wheel therefore produces a value consistent with all of
                // them.
                onItemSelected = { _, _ ->
                    // Собираем значение из выбранных позиций всех колес
                    var selectedDateTime = currentDateTime
                    var selectedEndOfDay = false
                    columns.forEachIndexed { columnIndex, item ->
                        val position = wheelViews[columnIndex].selectedIndex
                        // This is the inverse of indexOfValue: a position is turned back into an
                        // hour from the hours list, an offset from range.first, or a number of
                        // days after range.start.
                        selectedDateTime = when (item) {
                            is HoursItem -> if (item.allowEndOfDay && position == item.hours.lastIndex) {
                                selectedEndOfDay = true
                                selectedDateTime.withHour(DEFAULT_VALUE)
                            } else {
                                selectedDateTime.withHour(item.hours[position])
                            }
                            is MinutesRange -> selectedDateTime.withMinute(item.range.first + position)
                            is SecondsRange -> selectedDateTime.withSecond(item.range.first + position)
                            is DateItem -> selectedDateTime.with(item.range.start.plusDays(position.toLong()))
                            else -> throw NoWhenBranchMatchedException()
                        }
                    }
                    useAmPm = selectedEndOfDay &&
                        columns.filterIsInstance<HoursItem>().firstOrNull()?.allowEndOfDay == true
                    if (useAmPm) {
                        selectedDateTime = selectedDateTime.with(LocalTime.MIDNIGHT)
                    }
                    currentDateTime = coerceDateTime(selectedDateTime)

                    syncWheelPositions()

                    // оповещаем callback
                    onValueChanged?.invoke(dateTime)
                }
            }

            // The wheel is added at the same index as its column, which both the listener and
            // updateDateTime rely on.
            wheelViews.add(wheel)

            // childCount counts this picker's own children, so only the first container is left
            // without a start margin.
            container.addView(wheel)
            // Отступ от предыдущей колонки, если между ними нет разделителя
            if (childCount != 0 && !hasSeparatorBefore) {
                (container.layoutParams as MarginLayoutParams).marginStart = columnMarginStart
            }

            addView(container)

            // Вычисляем тип разделителя на основе текущей и следующей колонки
            val nextColumn = columns.getOrNull(index)
            // A separator appears only between two time columns. For example, hours|minutes gets
            // the column string, while date|hours gets nothing and uses a start margin instead.
            val separatorType = nextColumn?.let { next ->
                val current = columns[currentIndex]

                when {
                    // Разделитель между временными компонентами
                    (current is HoursItem || current is MinutesRange || current is SecondsRange) &&
                        (next is HoursItem || next is MinutesRange || next is SecondsRange) -> {
                        context.getString(R.string.column)
                    }

                    // Между остальными колонками разделителя нет
                    else -> null
                }
            }

            // рисуем разделитель
            if (separatorType != null) {
                // --- КОНТЕЙНЕР РАЗДЕЛИТЕЛЯ ---
                val contentContainer = LinearLayout(context).apply {
                    // onMeasure identifies separator containers by this tag.
                    tag = "CYBERIX_SEPARATOR"
                    orientation = VERTICAL
                    gravity = Gravity.CENTER_HORIZONTAL
                    // The width is only a starting value that onMeasure overwrites. The height
                    // matches the parent so the text can center against the wheel.
                    layoutParams = LayoutParams(
                        /* width = */
                        initialGapWidth,
                        /* height = */
                        LinearLayout.LayoutParams.MATCH_PARENT,
                    )
                    // Добавляем невидимый плейсхолдер для синхронизации
                    if (hasHeaders) {
                        // The invisible header pushes the separator text down by the same amount
                        // as the column headers.
                        addView(createHeaderView(text = null))
                    }
                }

                // Текст разделителя
                TextView(
                    /* context = */
                    contentContainer.context,
                    /* attrs = */
                    null,
                    /* defStyleAttr = */
                    0,
                    /* defStyleRes = */
                    R.style.CyberixWheelPickerSeparator,
                ).apply {
                    text = separatorType
                    gravity = Gravity.CENTER
                    // Zero height with weight 1 makes the text fill the space below the header, so
                    // it centers against the wheel.
                    layoutParams = LayoutParams(
                        /* width = */
                        LayoutParams.WRAP_CONTENT,
                        /* height = */
                        0,
                        /* weight = */
                        1f,
                    )
                }.also { text ->
                    contentContainer.addView(text)
                }

                // Добавляем контейнер с разделителем
                addView(contentContainer)
            }

            // This flag makes the next container skip its start margin when a separator already
            // sits before it.
            hasSeparatorBefore = separatorType != null
        }

        // При пересборке восстанавливаем положение колеса и дату
        updateDateTime(currentDateTime, useAmPm)
    }

    /**
     * Синхронизирует состояние колес минут и секунд.
     * Прокрутка блокируется, если включен [useAmPm].
     */
    private fun syncWheelPositions() {
        for ((columnIndex, column) in columns.withIndex()) {
            // продолжаем только для минутной и секундой колонки
            if (!(column is MinutesRange || column is SecondsRange)) continue

            val wheelView = wheelViews[columnIndex]
            // consumeTouch is set on every pass, so leaving midnight mode unlocks the minute and
            // second wheels again.
            wheelView.consumeTouch = useAmPm

            val expectedMinute = column.indexOfValue(currentDateTime)

            // Outside midnight mode the wheel is left where the user put it. In midnight mode a
            // wheel that moved off the expected index is forced back.
            if (!useAmPm || wheelView.selectedIndex == expectedMinute) continue
            // Stopping the current scroll first keeps a running fling from overriding the forced
            // position.
            wheelView.stopScroll()
            wheelView.scrollToIndex(expectedMinute)
        }
    }

    /** Подбирает ширину разделителей под доступное место */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Проверка на наличие дочерних элементов и колонок.
        if (childCount == 0 || columns.isEmpty()) {
            // Before the first rebuild there is nothing to resize, so normal measuring is used.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        // Если колонок 1, то гэпов 0, передаем делитель как минимум 1 для избежания 0
        val gapsCount = (columns.size - 1).coerceAtLeast(1)

        // Суммарная ширина колонок для расчета остатка
        val spaceConstraints = columns.sumOf { column ->
            resources.getDimensionPixelSize(
                if (column is DateItem) {
                    R.dimen.wheel_picker_width_date
                } else {
                    R.dimen.wheel_picker_width
                },
            )
        }

        val defaultWidth = getInitialGapWidth()

        // Размер из спеки
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)

        // Итоговая ширина одного разделителя
        val gapWidth = if (widthMode != MeasureSpec.UNSPECIFIED && widthSize > 0) {
            // Ширина с учетом ширины колонок и отсупов
            val availableSpace = (widthSize - paddingLeft - paddingRight - spaceConstraints)
                .coerceAtLeast(0)

            // Example with 300 px left over across 2 gaps: EXACTLY gives 150 clamped into
            // min..max, and AT_MOST takes the smaller of the default width and 150, also clamped.
            when {
                availableSpace <= 0 -> minSeparatorWidth
                widthMode == MeasureSpec.EXACTLY -> (availableSpace / gapsCount)
                    .coerceIn(minSeparatorWidth, maxSeparatorWidth)

                else -> defaultWidth
                    .coerceAtMost((availableSpace / gapsCount).coerceAtLeast(minSeparatorWidth))
                    .coerceIn(minSeparatorWidth, maxSeparatorWidth)
            }
        } else {
            // With an UNSPECIFIED mode or a zero width there is no bound to divide, so the initial
            // width is used.
            defaultWidth
        }

        // This flag is true right after a separator, so the following column gets no extra start
        // margin.
        var allowLeftSeparatorMargin = false
        // обновляем
        for (childIndex in 0 until childCount) {
            val child = getChildAt(childIndex)
            if (child.tag == "CYBERIX_SEPARATOR") {
                val params = child.layoutParams

                // Assigning layoutParams requests another layout, so it is done only when the
                // width actually changes.
                if (params.width != gapWidth) {
                    params.width = gapWidth
                    child.layoutParams = params
                }

                allowLeftSeparatorMargin = true
            } else {
                // Отступ нужен только колонкам без разделителя перед ними
                val params = child.layoutParams as? MarginLayoutParams
                if (
                    params != null &&
                    childIndex > 0 &&
                    !allowLeftSeparatorMargin &&
                    params.marginStart != columnMarginStart
                ) {
                    params.marginStart = columnMarginStart
                    child.layoutParams = params
                }

                allowLeftSeparatorMargin = false
            }
        }

        // Children are measured only after their widths and margins have been updated.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    companion object {
        private const val DEFAULT_VALUE = 0

        /** setDefaultColumns under the name the alarm form calls. */
        fun initialize(picker: CyberixTimePicker) = setDefaultColumns(picker)
        @JvmStatic

        fun setDefaultColumns(picker: CyberixTimePicker) {
            // allowEndOfDay lets the date setter enter midnight mode. Minutes are shown without a
            // leading zero.
            picker.columns = listOf(HoursItem(allowEndOfDay = true), MinutesRange(padZero = false))
        }

        /** Форматирует значения колонки, при необходимости дополняя нулем до двух цифр */
        private fun Iterable<Int>.padded(padZero: Boolean): List<String> = map { value ->
            if (padZero) {
                // For example, 5 becomes "05". Values with two or more digits are unchanged.
                String.format(Locale.getDefault(), "%02d", value)
            } else {
                value.toString()
            }
        }
    }
}
