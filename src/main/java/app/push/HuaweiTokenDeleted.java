/*
 * The success end of the logout's Huawei path (LogoutManager): the server answered the token
 * deletion (or it was already deleted on the device). As on failure (StepActionHandler), the last
 * sent Huawei token is cleared; then the session is revoked and the app logs out locally, as the
 * Firebase path does after its deletion (FirebaseTokenDeleteCallback).
 */
package app.push;


import app.home2.LogoutSequence;
import app.util.PreferencesHolder;
import io.reactivex.functions.Consumer;
import retrofit2.Response;
import timber.log.Timber;

public final class HuaweiTokenDeleted implements Consumer<Object> {
    public final PreferencesHolder preferencesHolder;
    public final LogoutSequence logout;

    public HuaweiTokenDeleted(PreferencesHolder preferencesHolder, LogoutSequence logout) {
        this.preferencesHolder = preferencesHolder;
        this.logout = logout;
    }

    @Override
    public void accept(Object obj) {
        Timber.i("Huawei token deleted, code=%d", ((Response) obj).code());
        preferencesHolder.preferences.edit().putString("last_sent_huawei_token", "").apply();
        logout.requestLogout();
    }
}
