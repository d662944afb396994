/*
 * Bundles several unrelated roles into one class. The tag picks the role, and value holds the
 * object that role's methods work on. Each method casts value to the type it expects, so calling a
 * method meant for another role fails with ClassCastException. The roles kept here are the
 * selection and login callbacks over fragments; the library roles merged in (measurement consent
 * map, session and logging bridge, image-header byte readers, view overlay) are left to their
 * libraries.
 */
package app.cytador

import android.os.Handler
import androidx.lifecycle.j1_2
import androidx.lifecycle.q0_2
import app.auth.FragmentTask
import app.auth.otp.OtpLoading
import app.ui.widgets.Callback
import app.common.AppState
import app.data.DataHolder
import app.ui.stage.SelectionController
import app.auth.password.OtpValueListener
import house.HouseSelectionListener
import house.ShellHouse
import ih.a0_2
import org.cyberix.android.app.smart_home.IotPreferences
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.auth.ui.OtpPinInputView
import org.cyberix.android.feature.auth.ui.otp.AuthOtpCodeFragment
import org.cyberix.android.feature.auth.ui.password.GreetingsAuthFragment

// The tag selects which role this instance plays; value holds the object that role works on.
class TypedWrapper(
    val tag: Int,
    var value: Any?
) : HouseSelectionListener, OtpValueListener, Callback
{
    override fun onHouseSelected(summary: ShellHouse) {
        val fragment = value as HousePickBottomSheet
        fragment.selectedHouseId = summary.cloudId
        val houses = fragment.houses
        val selectedId = summary.title
        val adapter = houses.adapter as SelectionController?
        if (adapter != null) {
            val oldPosition = adapter.positionOf(adapter.selectedId as String?)
            val newPosition = adapter.positionOf(selectedId)
            adapter.selectedId = selectedId
            if (oldPosition != -1) {
                adapter.n(oldPosition, "selection")
            }
            if (newPosition != -1 && newPosition != oldPosition) {
                adapter.n(newPosition, "selection")
            }
        }
        fragment.vb.actionButton.isEnabled = true
    }

    override fun onHouseClick(summary: ShellHouse) {

    }

    override fun onLocalLoginSelected() {
        val fragment = value as GreetingsAuthFragment
        (AppState.preferences as IotPreferences).setAuthMode(0)
        // The FragmentTask is queued on the looper rather than run inline, after auth mode 0 has
        // been written.
        Handler(fragment.requireContext().mainLooper).post(FragmentTask(fragment, 1))
        val storage = DataHolder.storage
        if (storage != null) {
            storage.items().clear()
        }
        fragment.updateState(8, true)
        fragment.navController.navigate(R.id.localLoginAuthFragment, null, null)
    }

    override fun onCodeEntered(code: String) {
        val fragment = value as AuthOtpCodeFragment
        // Nothing happens for an empty login. The OtpLoading check keeps a repeated call from
        // reaching a0_2.m again while the state is still loading.
        if (fragment.login.length > 0) {
            (fragment.binding!!.otpInput as OtpPinInputView).setInputEnabled(false)
            val viewModel = fragment.oneTimeCodeViewModel
            val login = fragment.login
            val state = viewModel.state
            if (state.d() !is OtpLoading) {
                state.l(OtpLoading)
                a0_2.m(j1_2.c(viewModel), null, null, q0_2(viewModel, login, code, null, 7), 3)
            }
        }
    }

}
