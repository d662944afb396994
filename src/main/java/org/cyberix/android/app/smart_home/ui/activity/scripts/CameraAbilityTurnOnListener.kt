/*
 * The "turn on" button of a camera condition row (CameraConditionViewHolder): the condition needs a
 * camera function, such as motion detection, that is switched off. A tap sends the ability with
 * the value "1" to the row's camera; once the server accepts it, the camera's state is updated and
 * the row is bound again, now as ready. The button stays disabled while the request runs and comes
 * back when it fails.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.cyberix.android.iotapi.entity.camera.ECameraAbility
import org.cyberix.android.iotapi.net.CameraCacheClient
import retrofit2.Response
import timber.log.Timber

class CameraAbilityTurnOnListener(
    private val holder: CameraConditionViewHolder,
    private val ability: ECameraAbility
) : View.OnClickListener {

    override fun onClick(view: View) {
        val camera = holder.camera ?: return
        view.isEnabled = false
        @Suppress("UNCHECKED_CAST")
        val request = CameraCacheClient().postAbilityValue2(ability.name, "1", camera.id)
            as io.reactivex.Observable<Response<Void>>
        request.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    // A camera read without states gives a new map each time, so it is stored.
                    val states = camera.states
                    states[ability.getState()] = "1"
                    camera.states = states
                    val position = holder.bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        holder.listener.notifyItemChanged(position)
                    }
                } else {
                    view.isEnabled = true
                }
            }, { error ->
                Timber.w(error, "turn on %s", ability.name)
                view.isEnabled = true
            })
    }
}
