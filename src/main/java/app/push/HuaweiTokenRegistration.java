/*
 * Holds five values whose meaning depends on the constructor used and exposes three callbacks.
 * Built with token data, apply turns a Huawei token into a registration request and skips it when
 * the stored registration already matches, and onSuccess uploads a received token and subscribes
 * to the result. Built with load-event data, accept reports a load error to a LoadListener. Each
 * callback casts the fields to its own types, so calling one on an object built for the other role
 * throws ClassCastException.
 */
package app.push;

import analytics.LoadInfo;
import analytics.LoadListener;
import analytics.MediaData;

import android.content.Context;
import android.text.TextUtils;

import api.ApiResponse;

import push.commands.PushRegistrationMerge;
import app.di.holders.ProviderHolder;
import app.jobs.EventConsumer;
import app.network2.SslSocketFactoryProvider;
import app.rx.Mapper;
import app.session.CredentialVault;
import app.text2.Utils;

import java.io.IOException;

import timber.log.Timber;

import media.EventSource;

import observers.CallbackSubscriber;

import operators.ChainedResult;
import operators.ScheduledObserver;

import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceActionHandler;
import org.cyberix.android.iotapi.entity.account.HuaweiPushTokenRequest;
import org.cyberix.android.iotapi.net.ApiServiceClient;
import org.cyberix.android.iotapi.net.BaseApiClient;
import org.cyberix.android.iotapi.net.ClientMode;
import org.cyberix.android.iotapi.net.CloudApiClient;
import org.cyberix.android.iotapi.net.IHuaweiPushToken;

import app.util.PreferencesHolder;

import push.commands.PushProvider;
import push.commands.PushRegistration;
import push.commands.RegistrationUnchanged;
import push.commands.StorageLocation;

import reactive.RequestSingle;

import tasks.SuccessListener;

import tokens.DisposableBag;

public final class HuaweiTokenRegistration implements SuccessListener, Mapper, EventConsumer {
    /**
     * Holds a PreferencesHolder or the IOException, depending on the constructor.
     */
    public final Object callback;
    /**
     * Holds a Context or MediaData, depending on the constructor.
     */
    public final Object context;
    /**
     * Holds a DisposableBag or an EventSource, depending on the constructor.
     */
    public final Object manager;
    /**
     * Holds the sender ID string or LoadInfo, depending on the constructor.
     */
    public final Object senderId;
    /**
     * In the token role it selects the direct registration path; in the load-error role it is the
     * flag passed to onLoadError.
     */
    public final boolean useDirect;

    /**
     * The two token-role constructors take the same values in different parameter orders and fill
     * the fields the same way.
     */
    public HuaweiTokenRegistration(DisposableBag disposableBag, String senderId, Context context, boolean useDirect, PreferencesHolder preferencesHolder) {
        this.manager = disposableBag;
        this.senderId = senderId;
        this.context = context;
        this.useDirect = useDirect;
        this.callback = preferencesHolder;
    }

    @Override // app.jobs.EventConsumer
    public void accept(Object obj) {
        EventSource eventSource = (EventSource) this.manager;
        LoadInfo loadInfo = (LoadInfo) this.senderId;
        MediaData mediaData = (MediaData) this.context;
        IOException ioException = (IOException) this.callback;
        boolean flag = this.useDirect;
        ((LoadListener) obj).onLoadError(eventSource.index, eventSource.period, loadInfo, mediaData, ioException, flag);
    }

    @Override // app.rx.Mapper
    public Object apply(Object obj) {
        DisposableBag disposableBag = (DisposableBag) this.manager;
        Context context = (Context) this.context;
        String senderId = (String) this.senderId;
        PreferencesHolder preferencesHolder = (PreferencesHolder) this.callback;
        String token = (String) obj;
        PushProvider pushProvider = PushProvider.HUAWEI;
        boolean useDirect = this.useDirect;
        boolean unchanged;
        // In direct mode the change check is skipped, so a request is always made.
        if (useDirect) {
            unchanged = false;
        } else {
            String accountId = SslSocketFactoryProvider.deviceSettings.getAccountId();
            StorageLocation storageLocation = StorageLocation.CLOUD;
            String packageName = context.getPackageName();
            String userId = SslSocketFactoryProvider.deviceSettings.getUserId();
            PushRegistration pushRegistration = new PushRegistration(accountId, storageLocation, packageName, pushProvider, userId, token);
            // The new cloud registration is merged with what CredentialVault(context, 4) loads,
            // and only a RegistrationUnchanged result suppresses the request.
            unchanged = PushRegistrationMerge.mergeValues(new CredentialVault(context, 4).load(), pushRegistration) instanceof RegistrationUnchanged;
        }
        if (unchanged) {
            Timber.d("huawei registration unchanged, skipping", new Object[0]);
            return RequestSingle.of(ApiResponse.empty());
        }
        RequestSingle request;
        if (useDirect) {
            // On both paths an empty token is sent as null.
            request = new ApiServiceClient(2).addHuaweiPushToken2(!TextUtils.isEmpty(token) ? token : null, senderId);
        } else {
            // An empty cloud address selects ClientMode.ACTIVE; any other address selects
            // ClientMode.CLOUD.
            ClientMode clientMode = TextUtils.isEmpty(SslSocketFactoryProvider.deviceSettings.getCloudAddress()) ? ClientMode.ACTIVE : ClientMode.CLOUD;
            BaseApiClient client = new CloudApiClient(IHuaweiPushToken.class, clientMode);
            String requestToken = !TextUtils.isEmpty(token) ? token : null;
            request = ((IHuaweiPushToken) client.service).addHuaweiPushToken(new HuaweiPushTokenRequest(requestToken, senderId));
        }
        // The request is subscribed on providerTwo, and its result is chained into a
        // PushTokenCallback that receives the token, preferences and context.
        ChainedResult scheduled = request.subscribeOn(ProviderHolder.providerTwo);
        PushTokenCallback tokenCallback = new PushTokenCallback(disposableBag, token, preferencesHolder, context, useDirect);
        return new ChainedResult(scheduled, 1, tokenCallback);
    }

    @Override // tasks.SuccessListener
    public void onSuccess(Object obj) {
        DisposableBag disposableBag = (DisposableBag) this.manager;
        String senderId = (String) this.senderId;
        Context context = (Context) this.context;
        PreferencesHolder preferencesHolder = (PreferencesHolder) this.callback;
        String token = (String) obj;
        Timber.Forest logger = Timber.Forest;
        logger.i("Firebase token received in background", new Object[0]);
        // A null or empty token ends here without any request.
        if (TextUtils.isEmpty(token)) {
            logger.w("Firebase token is empty, skip sendTokenDirectly");
            return;
        }
        boolean useDirect = this.useDirect;
        // Unlike apply, this path has no unchanged check; any non-empty token is uploaded.
        RequestSingle request = DisposableBag.uploadToken(token, senderId, useDirect).subscribeOn(ProviderHolder.providerTwo);
        af.e_2 scheduler = af.b_2.a();
        PushTokenCallback tokenCallback = new PushTokenCallback(disposableBag, preferencesHolder, token, context, useDirect);
        DeviceActionHandler errorHandler = new DeviceActionHandler(29);
        CallbackSubscriber subscriber = new CallbackSubscriber(tokenCallback, errorHandler);
        try {
            // Subscribing starts the upload. Success goes to the PushTokenCallback and errors go
            // to DeviceActionHandler(29), both delivered through the scheduler from af.b_2.a().
            request.subscribe(new ScheduledObserver(subscriber, scheduler));
            return;
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable th) {
            throw Utils.newNpeWithCause(th, "subscribeActual failed", th);
        }
    }

    /**
     * Load-error role, used only by accept.
     */
    public HuaweiTokenRegistration(EventSource eventSource, LoadInfo loadInfo, MediaData mediaData, IOException ioException, boolean flag) {
        this.manager = eventSource;
        this.senderId = loadInfo;
        this.context = mediaData;
        this.callback = ioException;
        this.useDirect = flag;
    }

    public HuaweiTokenRegistration(DisposableBag disposableBag, Context context, boolean useDirect, String senderId, PreferencesHolder preferencesHolder) {
        this.manager = disposableBag;
        this.context = context;
        this.useDirect = useDirect;
        this.senderId = senderId;
        this.callback = preferencesHolder;
    }
}
