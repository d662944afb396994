/*
 * Handles a saved rule of ScriptViewModel.callEditConditions. As the map step of the create
 * request it checks the response and gives the rule the id the server returned; as the completion
 * action it records the rule's snapshot, so isConditionChanged sees it unchanged until it is edited.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import io.reactivex.functions.Action
import io.reactivex.functions.Function
import org.cyberix.android.iotapi.entity.script.RuleCondition
import timber.log.Timber

class RuleSaveHandler(
    private val owner: ScriptViewModel,
    private val condition: RuleCondition
) : Function<Any, Any>, Action {

    override fun apply(t: Any): Any {
        val response = t as retrofit2.Response<*>
        if (!response.isSuccessful) {
            throw ScriptViewModel.parseError(response)
        }
        val id = ScriptViewModel.parseScriptId(response)
        if (id.isNotEmpty()) {
            condition.id = id
        }
        return response
    }

    override fun run() {
        val id = condition.id
        if (!id.isNullOrEmpty()) {
            owner.conditionSnapshots[id] = ScriptViewModel.serializeConditions(condition)
        }
        Timber.d("RuleCondition saved id=%s", id)
    }
}
