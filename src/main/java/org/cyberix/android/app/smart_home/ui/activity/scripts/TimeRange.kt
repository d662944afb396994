/*
 * Holds two LocalTime values; nothing checks that from precedes to, and toString prints both.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import java.time.LocalTime

/**
 * Простой класс для хранения диапазона времени
 */
data class TimeRange(
    val from: LocalTime,
    val to: LocalTime
) {
    override fun toString(): String = "Range(from=$from, to=$to)"
}
