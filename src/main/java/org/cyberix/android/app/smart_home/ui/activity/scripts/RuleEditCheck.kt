/*
 * The map step of ScriptViewModel's rule edit request: an unsuccessful response becomes the
 * server's script error, so only successful responses go on to the save completion.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import io.reactivex.functions.Function

class RuleEditCheck : Function<Any, Any> {

    override fun apply(t: Any): Any {
        val response = t as retrofit2.Response<*>
        if (!response.isSuccessful) {
            throw ScriptViewModel.parseError(response)
        }
        return response
    }
}
