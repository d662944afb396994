/*
 * Text of a time picker column's numbers: two digits with a leading zero when padZero is set
 * (7 as "07"), else the plain number.
 */
package org.cyberix.android.designapi

fun Iterable<Int>.padded(padZero: Boolean): List<CharSequence> =
    map { if (padZero) String.format(java.util.Locale.ROOT, "%02d", it) else it.toString() }
