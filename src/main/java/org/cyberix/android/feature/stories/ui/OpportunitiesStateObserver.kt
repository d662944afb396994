/*
 * Opportunities screen: every stories state goes to renderState.
 * One of the roles that app.scripts.ui.StateObserver held under a kind number; the caller
 * creates this observer with the same target it passed there.
 */
package org.cyberix.android.feature.stories.ui

import androidx.lifecycle.Observer
import app.resource.Resource

class OpportunitiesStateObserver(@JvmField val target: Any) : Observer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        // This observer passes every Resource, loading and error included, to the fragment's
        // renderState without looking at it first.
        (this.target as OpportunitiesMainFragment).renderState(value as Resource<*>)
    }
}
