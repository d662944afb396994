/*
 * One selectable value of an enumerated variable, identified by id, with a display title and an
 * optional icon name. getLocalizedTitle maps guard-mode ids to app string resources and otherwise
 * shows the stored title. Equality compares ids only.
 */
package org.cyberix.android.iotapi.entity.house;

import android.content.Context;

import java.io.Serializable;

import org.cyberix.android.app.smart_home_services.R;

/**
 * Возможное значение Enum-переменной.
 */
public class EnumValue implements Serializable {

    /**
     * Mode ids that get localized titles alongside the two House.GuardMode values.
     */
    private static final String MODE_ALARMED = "alarmed";
    private static final String MODE_ON_HOLIDAY = "onHoliday";

    /**
     * Идентификатор значения.
     */
    public String id;

    /**
     * Название.
     */
    public String title;

    /**
     * Название иконки.
     */
    private String iconName;

    public boolean system;

    public EnumValue(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public EnumValue(String id, String title, String iconName) {
        this.id = id;
        this.title = title;
        this.iconName = iconName;
    }

    public final String getIconName() {
        // A null icon name reads as empty.
        return iconName != null ? iconName : "";
    }

    public final String getLocalizedTitle(Context context) {
        // Checks ids in order: first the ON_GUARD and NOT_ON_GUARD names, then "alarmed" and
        // "onHoliday". Any other id returns title unchanged. A null id throws
        // NullPointerException.
        if (this.id.equals(House.GuardMode.ON_GUARD.toString())) {
            return context.getString(R.string.script_armed);
        } else if (this.id.equals(House.GuardMode.NOT_ON_GUARD.toString())) {
            return context.getString(R.string.script_disarmed);
        } else if (this.id.equals(MODE_ALARMED)) {
            return context.getString(R.string.script_guard_alarm);
        } else if (this.id.equals(MODE_ON_HOLIDAY)) {
            return context.getString(R.string.script_mode_on_holiday);
        }
        return title;
    }

    @Override
    public final boolean equals(Object o) {
        // Two values with the same id but different titles are equal. The cast throws
        // ClassCastException for any other type.
        EnumValue other = (EnumValue) o;
        return this.id.equals(other.id);
    }

    @Override
    public final int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public final String toString() {
        return title;
    }

}
