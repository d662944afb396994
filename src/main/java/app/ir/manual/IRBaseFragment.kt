/*
 * Base for the IR controller setup steps. It gives lazy access to activity-scoped view models,
 * resolves the controller being configured, and offers helpers to finish with a result and to show
 * messages. On every start it puts the step title into the devices view model and hides the
 * toolbar action button when hosted by IRDevicesActivity. Messages go to the activity only if it
 * implements ImageLoadCallback.
 */
package app.ir.manual

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.transition.TransitionInflater
import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.core.os.BundleCompat
import app.home2.HomeViewModel
import app.logging.Logger3 as Logger
import app.network.ImageLoadCallback
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.IRDevicesActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.house.Controller
import java.util.Locale

abstract class IRBaseFragment : Fragment() {
    /**
     * Resolved on first access through ViewModelFactory index 1, so that access must happen after
     * attach.
     */
    private val devicesViewModel = lazy(ViewModelFactory(this, 1))

    fun getDevicesViewModel() = devicesViewModel.value as HomeDevicesViewModel

    private val controllerViewModel = lazy(ViewModelFactory(this, 0))

    fun getControllerViewModel() = controllerViewModel.value as HomeViewModel

    /**
     * Resolution order: first the "obnoVo" serializable in the fragment arguments. Otherwise
     * the "obnoVoId" extra of the activity intent is looked up in HomeViewModel. A missing
     * extra, or an exception while reading it, leaves the id empty for that lookup.
     */
    fun getController(): Controller {
        val controller = arguments?.let { BundleCompat.getSerializable(it, "obnoVo", Controller::class.java) }
        if (controller == null) {
            val viewModel = getControllerViewModel()
            var controllerId = ""
            try {
                val stringExtra = requireActivity().intent.getStringExtra("obnoVoId")
                if (stringExtra != null) {
                    controllerId = stringExtra
                }
            } catch (e: Exception) {
                Logger.log("Failed to get controller id from activity intent")
            }
            return viewModel.getControllerById(controllerId)
        }
        return controller
    }

    /**
     * True if the hub flag is set or the type name contains "irc_hub" in any case, for example
     * "IRC_HUB" lowercases to a match. Lowercasing uses the default locale.
     */
    fun isIrHub() = getController().isHubObnoVo || getController().typeController.lowercase(Locale.getDefault())
        .contains("irc_hub")

    abstract fun getScreenTitle(): String

    /**
     * Ends the whole hosting activity with RESULT_OK and an empty intent, not just this step.
     */
    fun finishWithResult() {
        requireActivity().setResult(Activity.RESULT_OK, Intent())
        requireActivity().finish()
    }

    /** Goes back one step in the IR navigation graph. */
    fun popBackStack() {
        findNavController().popBackStack()
    }

    override fun onStart() {
        super.onStart()
        //Переопределение названия окна с названием текущего шага
        getDevicesViewModel().roomsLiveData.setIdleWithValue(getScreenTitle())
        if (this.isAdded && this.requireActivity() is IRDevicesActivity) {
            (this.requireActivity() as IRDevicesActivity).vb.toolbar.actionButton.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The enter transition is set before super.onCreate. By this point the fragment is
        // attached, so requireContext succeeds.
        enterTransition = TransitionInflater.from(requireContext()).inflateTransition(R.transition.slide_right)
        super.onCreate(savedInstanceState)
    }

    /**
     * Показывает сообщение через активити
     * @param actionButton вью, к которой относится сообщение
     * @param message текст сообщения
     */

    fun showMessage(actionButton: View?, @StringRes message: Int) {
        // Shows nothing when the fragment has no view. The last flag is true when no button is
        // given or the button is the fragment's root view.
        view?.let {
            (requireActivity() as? ImageLoadCallback)?.onLoadFinished(
                getString(message),
                actionButton,
                actionButton == null || actionButton == it,
            )
        }
    }

    /**
     * Показывает сообщение о добавлении команды
     */

    fun announceCommandAdded(actionButton: View) {
        // Like showMessage, but calls onLoadStarted with a fixed text, and the flag is true only
        // when the button is the root view.
        view?.let {
            (requireActivity() as? ImageLoadCallback)?.onLoadStarted(
                getString(R.string.command_added),
                actionButton,
                actionButton == it,
            )
        }

    }

}
