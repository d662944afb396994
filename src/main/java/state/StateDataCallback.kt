/*
 * Observer body for a ResourceViewModel whose screen handles StateData: each Resource it emits is
 * handed on as the matching StateData (see toStateData).
 */
package state

import app.resource.Resource
import org.cyberix.android.core.model.StateData
import org.cyberix.android.core.model.toStateData

class StateDataCallback<T>(private val handler: (StateData<T>) -> Unit) : (Resource<*>?) -> Unit {
    override fun invoke(resource: Resource<*>?) {
        handler(resource.toStateData())
    }
}
