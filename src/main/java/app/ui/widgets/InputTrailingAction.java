/*
 * Four trailing-action kinds, each carrying an int value that getValue returns.
 */
package app.ui.widgets;

public enum InputTrailingAction {
    CUSTOM(0),        // Своя иконка
    VISIBILITY(1),    // Показать/скрыть пароль
    COPY(2),          // Скопировать в буфер обмена
    CLEAR(3);

    /**
     * The values run from 0 to 3 and equal the constants' ordinals.
     */
    private final int value;

    InputTrailingAction(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
