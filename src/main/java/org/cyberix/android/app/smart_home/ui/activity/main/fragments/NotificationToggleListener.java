/*
 * Handles a push-notification toggle. It is invoked with the new checked state, writes that state
 * into the held settings object and then sends those settings one of two ways. In LOCAL_ONLY
 * connection mode it goes through the home view model's updateNotificationSettings; in any other
 * mode it goes through a new ApiServiceClient request that runs on ProviderHolder.providerThree
 * and reports back on the Android main thread. The settings object is changed in place before
 * either path sends it.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments;

import app.factory.args.Preconditions;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import observers.ConsumerObserver;
import app.di.holders.ProviderHolder;
import app.home2.RequestLogConsumer;
import app.home2.SubscriptionViewModel;
import logging.Logger3;
import app.network2.ConnectionMode;
import app.network2.SslSocketFactoryProvider;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.cyberix.android.iotapi.entity.house.NotificationSettingsResponseNew;
import org.cyberix.android.iotapi.net.ApiServiceClient;

public final class NotificationToggleListener implements Function1 {
    public final MoreMainFragment fragment;
    public final NotificationSettingsResponseNew settings;

    public NotificationToggleListener(MoreMainFragment fragment, NotificationSettingsResponseNew settings) {
        this.fragment = fragment;
        this.settings = settings;
    }

    @Override
    public final Object invoke(Object input) {
        // A non-Boolean argument fails this cast, and a null one fails at booleanValue below.
        Boolean isChecked = (Boolean) input;
        Logger3.Logger2.log("onCheckedChanged %s", isChecked);
        NotificationSettingsResponseNew response = this.settings;
        response.setByPush(isChecked.booleanValue());
        // The connection mode is read on every toggle, so a mode change between toggles switches
        // the sending path.
        if (SslSocketFactoryProvider.getConnectionMode() == ConnectionMode.LOCAL_ONLY) {
            this.fragment.homeViewModelLocal.updateNotificationSettings(response);
        } else {
            SubscriptionViewModel viewModel = this.fragment.subscriptionViewModel;
            ApiServiceClient apiClient = new ApiServiceClient(1);
            Observable<Unit> postSettings = apiClient.postNotificationsSettingsNew22(response);
            // The two RequestLogConsumer callbacks and Preconditions.EMPTY_ACTION are handed to the
            // observer that receives the request's result.
            ConsumerObserver observer = new ConsumerObserver(new RequestLogConsumer(16), new RequestLogConsumer(17), Preconditions.EMPTY_ACTION);
            postSettings.subscribeOn(ProviderHolder.providerThree).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
            // The observer is stored after subscribing, replacing whatever the view model's
            // disposable field held before.
            viewModel.disposable = observer;
        }
        // The result is always Unit.INSTANCE, whichever path sent the settings.
        return Unit.INSTANCE;
    }
}
