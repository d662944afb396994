package app.audio

import android.widget.CompoundButton
import com.google.android.material.chip.Chip
import app.cytador.TypedWrapper
import app.state.StateHolder
import app.ui.stage.ProcessViewHolder
import mf.q0_2
import org.cyberix.android.app.smart_home.ui.activity.scripts.DeviceValueViewHolder
import org.cyberix.android.feature.camera.ui.onboarding.CameraWifiCredentialsFragment

/**
 * Реализация интерфейса [CompoundButton.OnCheckedChangeListener].
 *
 * @param id выбирает обработчик.
 * @param target объект, с которым работает выбранный обработчик.
 */
class CheckedChangeListener(val id: Int,
                            val target: Any?) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when(id) {
            0 -> {
                val fragment = target as CameraWifiCredentialsFragment
                val prefs = fragment.viewModel.prefs
                val editor = prefs.edit()
                editor.putBoolean("PWD_REMEMBER", isChecked)
                editor.apply()
            }
            1 -> {
                val itemView = target as DeviceValueViewHolder
                if (isChecked) {
                    itemView.onSwitchedOn()
                }
            }
            2 -> {
                val chip = target as Chip
                val data = chip.j
                if (data != null) {
                    val item = (data as TypedWrapper).value as q0_2
                    val succeed = if (isChecked) item.a(chip) else item.j(chip, item.b)
                    if (succeed) {
                        item.g()
                    }
                }
                val listener = chip.i_2
                listener?.onCheckedChanged(buttonView, isChecked)
            }
            else -> {
                val itemView = target as StateHolder
                if (itemView.active || (itemView.processHolder as ProcessViewHolder).done) return
                itemView.onRemoteAccessChanged(isChecked)
            }
        }
    }
}
