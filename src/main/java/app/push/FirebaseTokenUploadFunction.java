/*
 * Maps a Firebase token to its upload request. The sentinel SKIP returns an empty response without
 * contacting the server. Any other value is uploaded through DisposableBag.uploadToken on
 * providerTwo, and the response is chained into a StartupCallbackHandler along with the bag,
 * preferences, token, context and direct flag.
 */
package app.push;

import android.content.Context;

import api.ApiResponse;

import app.di.holders.ProviderHolder;
import app.rx.Mapper;
import app.ui.widgets.StartupCallbackHandler;

import timber.log.Timber;

import operators.ChainedResult;

import app.util.PreferencesHolder;

import reactive.RequestSingle;

import tokens.DisposableBag;

public final class FirebaseTokenUploadFunction implements Mapper {
    public final PreferencesHolder callback;
    public final Context context;
    public final DisposableBag manager;
    public final String projectId;
    public final boolean useDirect;

    public FirebaseTokenUploadFunction(DisposableBag disposableBag, PreferencesHolder callback, String projectId, Context context, boolean useDirect) {
        this.manager = disposableBag;
        this.projectId = projectId;
        this.useDirect = useDirect;
        this.callback = callback;
        this.context = context;
    }

    @Override // app.rx.Mapper
    public final Object apply(Object obj) {
        // The sentinel is compared before the cast, so SKIP never reaches the String cast or the
        // log line.
        if ("SKIP".equals(obj)) {
            return RequestSingle.of(ApiResponse.empty());
        }
        Timber.i("Sending firebase token to server.", new Object[0]);
        String token = (String) obj;
        // The handler receives the original value, while the cast copy only feeds uploadToken.
        return new ChainedResult(DisposableBag.uploadToken(token, this.projectId, this.useDirect).subscribeOn(ProviderHolder.providerTwo), 1, new StartupCallbackHandler(this.manager, this.callback, obj, this.context, this.useDirect));
    }
}
