/*
 * Pairs a BadgeStyle tone with an icon resource id as one immutable value.
 */
package app.device.ui

data class EventVisual(val tone: BadgeStyle, val iconRes: Int)
