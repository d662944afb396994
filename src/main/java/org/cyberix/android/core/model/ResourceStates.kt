/*
 * The load state of a ResourceViewModel as a StateData, for screens that handle StateData but
 * observe the view models' Resource LiveData: loading and error map across, a resource that holds
 * data (loaded, patched, deleted or idle with a value) is a success with that data, and an idle
 * resource without data is empty. The data type is the one the handler expects.
 */
package org.cyberix.android.core.model

import app.resource.Resource
import app.resource.ResourceStatus

@Suppress("UNCHECKED_CAST")
fun <T> Resource<*>?.toStateData(): StateData<T> = when {
    this == null -> StateData.Empty
    status == ResourceStatus.LOADING -> StateData.Loading
    status == ResourceStatus.ERROR -> StateData.Error(error)
    status == ResourceStatus.IDLE && data == null -> StateData.Empty
    else -> StateData.Success(data as T)
}
