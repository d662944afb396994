/*
 * Sends an email together with a captcha id and answer to one of two endpoints. Action 0 requests
 * password recovery, and any other value registers a demo user.
 */
package app.auth3

import app.camera.settings.SettingsActionHandler
import auth.CaptchaAnswer
import java.util.Locale
import org.cyberix.android.app.smart_home.ui.activity.devices.RemoteControlAdapter
import org.cyberix.android.iotapi.entity.account.PasswordRecovery
import org.cyberix.android.iotapi.entity.account.UserDemoDTO

class PasswordRecoveryAction(private val provider: RemoteControlAdapter,
                             private val email: String,
                             private val details: CaptchaAnswer,
                             private val actionType: Int) : () -> Any
{
    // Both branches reach the service by casting provider.primary to SettingsActionHandler and
    // invoking it with false. Demo registration also sends the default locale's language code,
    // such as "en".
    override fun invoke(): Any = when(actionType)
    {
        0 -> (provider.primary as SettingsActionHandler).invoke(false).service.passwordRecovery(
            PasswordRecovery(email, details.id, details.answer)
        )
        else -> (provider.primary as SettingsActionHandler).invoke(false).service.demoRegistration(UserDemoDTO(
            email,
            details.id,
            details.answer,
            Locale.getDefault().language
        ))
    }
}
