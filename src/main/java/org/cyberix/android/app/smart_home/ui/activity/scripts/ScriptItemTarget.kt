/*
 * The script item a step or delete sheet works on: a condition at its position, or an action at
 * its index (-1 when none). Passed in arguments under "script_item_target". Type stands here
 * nested, as its callers name it; ScriptItemTarget$Type.java holds the same two constants.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import java.io.Serializable

data class ScriptItemTarget(
    val type: Type,
    val target: ConditionPosition?,
    val index: Int
) : Serializable {

    enum class Type {
        CONDITION,
        ACTION
    }
}
