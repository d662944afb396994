/*
 * Builds three tables, indexed by enum ordinal, that turn AlertFrequency, java.time.DayOfWeek and
 * AlertDayOfWeek constants into fixed case numbers. Each array is sized to its enum's value count,
 * so any constant not listed maps to 0. Both day tables number MONDAY as 1 through SUNDAY as 7, so
 * the same weekday gets the same number in either type.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import java.time.DayOfWeek;

import org.cyberix.android.iotapi.entity.alert.AlertDayOfWeek;
import org.cyberix.android.iotapi.entity.alert.AlertFrequency;

/**
 * Таблицы соответствия значений перечислений для оператора switch.
 */
public abstract class AlertSwitchMaps {

    /**
     * WEEKLY is 1, ONCE is 2, DAILY is 3; any other frequency is 0.
     */
    public static final int[] $SwitchMap$org$cyberix$android$iotapi$entity$alert$AlertFrequency;
    public static final int[] $SwitchMap$java$time$DayOfWeek;
    public static final int[] $SwitchMap$org$cyberix$android$iotapi$entity$alert$AlertDayOfWeek;

    static {
        int[] frequencies = new int[AlertFrequency.values().length];
        // Each assignment has its own try, so a constant missing at run time leaves only its own
        // slot at 0 and the rest of the table is still filled.
        try {
            frequencies[AlertFrequency.WEEKLY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            frequencies[AlertFrequency.ONCE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            frequencies[AlertFrequency.DAILY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$cyberix$android$iotapi$entity$alert$AlertFrequency = frequencies;
        // DayOfWeek ordinals run from 0 for Monday to 6 for Sunday, so each entry is its ordinal
        // plus one. For example, days[FRIDAY.ordinal()] is days[4], which holds 5.
        int[] days = new int[DayOfWeek.values().length];
        try {
            days[DayOfWeek.MONDAY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            days[DayOfWeek.TUESDAY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            days[DayOfWeek.WEDNESDAY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            days[DayOfWeek.THURSDAY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            days[DayOfWeek.FRIDAY.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            days[DayOfWeek.SATURDAY.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            days[DayOfWeek.SUNDAY.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$java$time$DayOfWeek = days;
        // Entries are set by constant name, so the numbers follow the weekday and not the enum's
        // declaration order.
        int[] alertDays = new int[AlertDayOfWeek.values().length];
        try {
            alertDays[AlertDayOfWeek.MONDAY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            alertDays[AlertDayOfWeek.TUESDAY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            alertDays[AlertDayOfWeek.WEDNESDAY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            alertDays[AlertDayOfWeek.THURSDAY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            alertDays[AlertDayOfWeek.FRIDAY.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            alertDays[AlertDayOfWeek.SATURDAY.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            alertDays[AlertDayOfWeek.SUNDAY.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$cyberix$android$iotapi$entity$alert$AlertDayOfWeek = alertDays;
    }

}
