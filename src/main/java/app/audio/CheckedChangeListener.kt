package app.audio

import android.widget.CompoundButton
import org.cyberix.android.app.smart_home.ui.activity.home.RemoteAccessScreen
import org.cyberix.android.app.smart_home.ui.activity.scripts.DeviceValueViewHolder
import org.cyberix.android.feature.camera.ui.onboarding.CameraWifiCredentialsFragment

/**
 * Реализация интерфейса [CompoundButton.OnCheckedChangeListener].
 *
 * The material Chip's own checked-state handling, which the shrinker had merged in here as id 2,
 * is left to the library.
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
            else -> {
                val itemView = target as RemoteAccessScreen
                if (itemView.active || itemView.loading) return
                itemView.onRemoteAccessChanged(isChecked)
            }
        }
    }
}
