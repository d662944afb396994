/*
 * Sends an email together with a captcha id and answer to one of two endpoints. Action 0 requests
 * password recovery, and any other value registers a demo user.
 */
package app.auth3

import auth.CaptchaAnswer
import java.util.Locale
import app.auth3.AuthRepository as RemoteControlAdapter
import org.cyberix.android.iotapi.entity.account.PasswordRecovery
import org.cyberix.android.iotapi.entity.account.UserDemoDTO

class PasswordRecoveryAction(private val provider: RemoteControlAdapter,
                             private val email: String,
                             private val details: CaptchaAnswer,
                             private val actionType: Int) : () -> Any
{
    // Both branches reach the cloud account API of the repository. Demo registration also sends the default locale's language code,
    // such as "en".
    override fun invoke(): Any = when(actionType)
    {
        0 -> provider.authUser(false).passwordRecovery(
            PasswordRecovery(email, details.id, details.answer)
        )
        else -> provider.authUser(false).demoRegistration(UserDemoDTO(
            email,
            details.id,
            details.answer,
            Locale.getDefault().language
        ))
    }
}
