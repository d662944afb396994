/*
 * Result of the social network's sign-in page opened from the first sign-in screen: when the page
 * finished with a code, the screen's social view model signs in with it.
 */
package greetings

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import org.cyberix.android.feature.auth.ui.password.GreetingsAuthFragment

class SocialSignInResult(private val fragment: GreetingsAuthFragment) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        val data = result.data
        if (result.resultCode == Activity.RESULT_OK && data != null) {
            val code = data.getStringExtra("auth_code") ?: ""
            fragment.greetingsViewModel?.submitCode(code, "https://auth.example/authorization")
        }
    }
}
