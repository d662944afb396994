/*
 * The "send the code again" button of the social sign-in code screen (set when the resend timer
 * runs out). Written from ClickListener tag 11 (left out), its one creator being here.
 */
package app.auth.state

import android.view.View
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.cyberix.android.feature.auth.ui.social.AuthSocialCodeFragment

class SocialCodeSubmitClick(val target: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        val fc = target as AuthSocialCodeFragment
        val socialData = fc.codeViewModel
        val session = socialData.sessionFlow
        // The binding request starts only when the social data holds a session; without
        // one no request is made, but the PIN is still cleared and the timer restarted
        // below.
        if (session != null) {
            fc.binding!!.codeInput.setInputEnabled(false)
            fc.binding!!.progressBar.visibility = View.VISIBLE
            val viewModel = fc.bindingViewModel
            // The PIN input is disabled and the progress bar shown before the launch, and
            // the request takes the merge flag, session, email and password as read from the
            // social data at click time.
            val request = EmailBindingCoroutine(socialData.shouldMerge, viewModel, session, socialData.email, socialData.password)
            viewModel.viewModelScope.launch { request.invokeSuspend() }
        }
        fc.binding!!.codeInput.reset()
        // Runs on every click, after the optional launch.
        fc.startResendTimer()
    }
}
