/*
 * The submit button of the social sign-in code screen.
 * Written from ClickListener tag 11 (left out), its one creator being here.
 */
package app.auth.state

import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.viewModelScope
import coroutines.CoroutineLauncher
import org.cyberix.android.feature.auth.ui.OtpPinInputView
import org.cyberix.android.feature.auth.ui.social.AuthSocialCodeFragment

class SocialCodeSubmitClick(val target: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        val fc = target as AuthSocialCodeFragment
        val session = fc.socialData().session
        // The binding request starts only when the social data holds a session; without
        // one no request is made, but the PIN is still cleared and the state refreshed
        // below.
        if (session != null) {
            (fc.binding!!.codeInput as OtpPinInputView).setInputEnabled(false)
            (fc.binding!!.progressBar as ProgressBar).visibility = View.VISIBLE
            val viewModel = fc.viewModel()
            val email = fc.socialData().email
            val password = fc.socialData().password
            val shouldMerge = fc.socialData().shouldMerge
            // The PIN input is disabled and the progress bar shown before the launch, and
            // the coroutine receives the merge flag, session, email and password as read
            // from the social data at click time.
            CoroutineLauncher.launch(
                viewModel.viewModelScope, null, null,
                EmailBindingCoroutine(shouldMerge, viewModel, session, email, password, null), 3
            )
        }
        (fc.binding!!.codeInput as OtpPinInputView).clear()
        // Runs on every click, after the optional launch.
        fc.refreshState()
    }
}
