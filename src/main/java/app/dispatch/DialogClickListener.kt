/*
 * Listener of a list row's control, given the row's holder and its callback and a kind. Kind 2 is
 * the checkbox of a checkbox row (app.adapter.CheckboxItemHolder): CyberixCheckbox keeps it as its
 * listener, and a tap (CheckboxToggleClick) hands the row's item id to the callback.
 * Kinds 21 and 22 are two steps of LogoutManager's Huawei push-token removal. Kind 21 (holder the
 * app id, callback the Context) maps the token read from Huawei to the one to delete on the
 * server: it first deletes the token on this device (HuaweiTokenCallable mode 0); an empty token,
 * which HuaweiTokenCallable answers once the token is gone, becomes the ALREADY_DELETED sentinel
 * that HuaweiTokenDeleteFunction skips. Kind 22 (holder the PreferencesHolder, callback the
 * LogoutSequence) runs when the server deletion has finished: the last sent token is blanked and
 * logout goes on with the token revocation.
 */
package app.dispatch

import android.content.Context
import app.home2.LogoutSequence
import app.push.HuaweiTokenCallable
import app.util.PreferencesHolder
import io.reactivex.Single
import io.reactivex.functions.Action
import io.reactivex.functions.Function
import timber.log.Timber

class DialogClickListener(
    @JvmField val holder: Any?,
    @JvmField val kind: Int,
    @JvmField val callback: Any?,
) : Function<Any?, Any?>, Action {

    override fun apply(value: Any): Any? {
        val token = value as String
        if (token.isEmpty()) {
            return Single.just("ALREADY_DELETED")
        }
        return Single.fromCallable(HuaweiTokenCallable(callback as Context, 0, holder as String)).map { token }
    }

    override fun run() {
        Timber.i("Huawei token deleted on server")
        (holder as PreferencesHolder).preferences.edit().putString("last_sent_huawei_token", "").apply()
        (callback as LogoutSequence).requestLogout()
    }
}
