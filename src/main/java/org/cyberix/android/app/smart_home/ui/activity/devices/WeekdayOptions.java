/*
 * Holds one shared list of all seven DayOfWeek values, built once when the class loads.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import java.time.DayOfWeek;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public abstract class WeekdayOptions {
    public static final EnumEntries<DayOfWeek> DAYS_OF_WEEK = AppUtils.enumEntries(DayOfWeek.values());
}
