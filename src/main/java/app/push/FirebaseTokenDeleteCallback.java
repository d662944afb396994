/*
 * Reacts to a server request that deletes the Firebase push token, chosen by mode: mode 0 handles
 * an ApiResponse and any other mode a Throwable. Both paths clear the stored token to an empty
 * string and reset the uploaded flag, so local state is wiped whatever the server answered. They
 * differ only in the follow-up sent to tokenListener.
 */
package app.push;

import android.content.Context;

import app.home2.LogoutSequence;
import io.reactivex.functions.Consumer;
import app.util.PreferencesHolder;
import retrofit2.Response;
import logging.Logger;
import tokens.DisposableBag;

public final class FirebaseTokenDeleteCallback implements Consumer<Object> {
    public final int mode;
    public final DisposableBag tokenStore;
    public final PreferencesHolder session;
    public final Context context;
    public final LogoutSequence tokenListener;

    public FirebaseTokenDeleteCallback(DisposableBag tokenStore, PreferencesHolder session, Context context, LogoutSequence tokenListener, int mode) {
        this.mode = mode;
        this.tokenStore = tokenStore;
        this.session = session;
        this.context = context;
        this.tokenListener = tokenListener;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                Object[] arrayOfObjects = new Object[1];
                Response response = (Response) obj;
                // The response code is the single argument that fills the %d in the log message.
                arrayOfObjects[0] = response.code();
                Logger.instance.info("Firebase token deleted on server, code=%d", arrayOfObjects);
                PreferencesHolder preferences = this.session;
                DisposableBag.setTokenUploaded(preferences, false, this.context);
                preferences.setPushToken("");
                // Runs only after the token and the uploaded flag have been cleared.
                this.tokenListener.requestLogout();
                return;
            default:
                Throwable error = (Throwable) obj;
                Object[] arrayOfObjects6 = new Object[0];
                Logger.instance.error(error, "deleteFirebaseToken server error", arrayOfObjects6);
                PreferencesHolder preferences3 = this.session;
                preferences3.setPushToken("");
                DisposableBag.setTokenUploaded(preferences3, false, this.context);
                // On failure the follow-up is submitRequest instead of requestLogout.
                this.tokenListener.submitRequest();
                return;
        }
    }
}
