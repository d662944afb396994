/*
 * Fourteen control kinds, each with an int value equal to its declaration position, EMPTY as 0
 * through DATE_TIME_PICKER as 13, exposed by getValue.
 */
package app.ui.widgets;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum ControlType {
    EMPTY(0),
    CHECKBOX(1),
    RADIO_BUTTON(2),
    PLAIN_BUTTON(3),
    ICON(4),
    TEXT(5),
    ICON_BUTTONS(6),
    SWITCH(7),
    BADGE(8),
    EMOJI(9),
    SPINNER(10),
    SLOT(11),
    TEXT_ICON(12),
    DATE_TIME_PICKER(13);

    private static final EnumEntries $ENTRIES = AppUtils.enumEntries(values());

    private final int value;

    ControlType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
