/*
 * Holds a static list of every DayOfWeek value in enum order, built once when the class loads.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import java.time.DayOfWeek;
import app.serialization.EnumEntries;
import app.common.snackbar.AppUtils;

public abstract class WeekDays {
   public static final EnumEntries<DayOfWeek> DAYS_OF_WEEK = AppUtils
            .enumEntries(DayOfWeek.values());

}
