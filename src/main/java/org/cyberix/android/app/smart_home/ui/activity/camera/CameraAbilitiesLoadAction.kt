/*
 * Hands the three ability outcomes, once zipped, to CameraDetailsViewModel.filterAbilities together
 * with the activity's success/failure callback and the three parsed abilities (in request order),
 * as combineAbilities does for two.
 */
package org.cyberix.android.app.smart_home.ui.activity.camera

import app.camera2.Outcome
import callbacks.AbilityResultCallback
import org.cyberix.android.app.smart_home.ui.activity.camera.player.CameraDetailsViewModel
import org.cyberix.android.iotapi.entity.camera.ECameraAbility

class CameraAbilitiesLoadAction(
    private val viewModel: CameraDetailsViewModel,
    private val callback: AbilityResultCallback,
    private val first: Pair<ECameraAbility, String>,
    private val second: Pair<ECameraAbility, String>,
    private val third: Pair<ECameraAbility, String>,
) : Function1<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        viewModel.filterAbilities(p1 as List<Outcome>, callback, listOf(first, second, third))
        return Unit
    }
}
