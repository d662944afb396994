package org.cyberix.android.app.smart_home.ui.activity.scripts

/**
 * How a script condition reads against its cameras: the text to show, whether its devices are
 * gone, whether a problem was found and the problem message.
 */
data class ConditionStatus(
    val text: CounterText?,
    val isRemoved: Boolean,
    val hasProblem: Boolean,
    val message: String,
)
