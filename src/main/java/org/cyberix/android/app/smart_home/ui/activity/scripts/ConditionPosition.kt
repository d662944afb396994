/*
 * Where a condition stands in a script: the index of its rule among the active rules and its
 * index among that rule's conditions. Passed to step screens in their arguments.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import java.io.Serializable

data class ConditionPosition(
    val ruleIndex: Int,
    val conditionIndex: Int
) : Serializable
