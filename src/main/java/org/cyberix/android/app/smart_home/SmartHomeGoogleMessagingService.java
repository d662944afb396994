/*
 * Firebase messaging service that feeds pushes and token changes into the app. Both callbacks
 * first wait on the application's deferred-init latch. Pushes belonging to AppMetrica go to its
 * own handler; all others are logged with their priorities and passed to PushHandler. A
 * DisposableBag created in onCreate and disposed in onDestroy lives as long as the service and
 * gates whether a refreshed token is sent. Token refreshes are compared with the last sent token
 * kept in preferences and are sent synchronously only when the user is authorized.
 */
package org.cyberix.android.app.smart_home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.text.TextUtils;


import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.appmetrica.analytics.push.provider.firebase.AppMetricaMessagingService;

import logging.LogTree;
import logging.Logger;

import app.util.PreferencesHolder;

import app.push.PushHandler;

import io.reactivex.Single;

import app.network2.SslSocketFactoryProvider;

import app.util3.AppUtils;

import tokens.DisposableBag;

@SuppressLint("LongLogTag")
public class SmartHomeGoogleMessagingService extends FirebaseMessagingService {

	public DisposableBag disposableBag;

	@Override
	public final void onCreate() {
		super.onCreate();
		disposableBag = new DisposableBag();
	}

	@Override
	public final void onDestroy() {
		if (disposableBag != null) {
			disposableBag.dispose();
		}
		super.onDestroy();
	}

	@Override
	public final void onMessageReceived(RemoteMessage remoteMessage) {
		BaseBundle extras = remoteMessage.toIntent().getExtras();
		// Waits up to ten seconds for the application's deferred init before touching any push
		// state.
		ApplicationSmartHome.awaitDeferredInit();
		if (AppMetricaMessagingService.isNotificationRelatedToSDK(remoteMessage)) {
			new AppMetricaMessagingService().processPush(this, remoteMessage);
			return;
		}
		int originalPriority;
		// Original priority reads google.original_priority and falls back to google.priority; high
		// maps to 1, normal to 2, and anything else or absent to 0.
		String origPriority = extras.getString("google.original_priority");
		if (origPriority == null) {
			origPriority = extras.getString("google.priority");
		}

		if ("high".equals(origPriority)) {
			originalPriority = 1;
		} else if ("normal".equals(origPriority)) {
			originalPriority = 2;
		} else {
			originalPriority = 0;
		}
		int deliveredPriority;
		// Delivered priority prefers google.delivered_priority; when it is absent, a
		// priority_reduced flag of 1 means normal, otherwise google.priority decides. For example,
		// no delivered key, priority_reduced 1 and priority high give normal delivered and high
		// original.
		String deliveredPriorityStr = extras.getString("google.delivered_priority");
		if (deliveredPriorityStr == null) {
			if ("1".equals(extras.getString("google.priority_reduced"))) {
				deliveredPriority = 2;
					} else {
						deliveredPriorityStr = extras.getString("google.priority");
						if ("high".equals(deliveredPriorityStr)) {
							deliveredPriority = 1;
						} else if ("normal".equals(deliveredPriorityStr)) {
							deliveredPriority = 2;
						} else {
							deliveredPriority = 0;
						}
					}
				} else if ("high".equals(deliveredPriorityStr)) {
					deliveredPriority = 1;
				} else if ("normal".equals(deliveredPriorityStr)) {
					deliveredPriority = 2;
				} else {
					deliveredPriority = 0;
				}
		// Codes other than 1 and 2 print as ???, so unknown priorities are still logged.
		String deliveredPriorityAsStr = deliveredPriority == 1
				? "high"
				: deliveredPriority == 2
						? "normal"
						: "???";

		String originalPriorityAsStr = originalPriority == 1
				? "high"
				: originalPriority == 2
						? "normal"
						: "???";
		String logMessage = "Received message with " + deliveredPriorityAsStr + " priority" +
				" (originally was " + originalPriorityAsStr + ")";
		Logger.tree.debug(logMessage, new Object[0]);

		PushHandler.handlePush(getBaseContext(), remoteMessage);
	}

	@Override
	public final void onNewToken(String token) {
		ApplicationSmartHome.awaitDeferredInit();
		LogTree tree = Logger.tree;
		tree.info("onNewToken %s", AppUtils.describeTruncated(token));

		new AppMetricaMessagingService().processToken(this, token);

		// An empty stored token stops the method at once, and the unauthorized branch below writes
		// an empty value, so later refreshes return early until something stores a non-empty
		// token.
		PreferencesHolder prefs = new PreferencesHolder();
		String lastSentToken = ((SharedPreferences) prefs.preferences).getString("last_sent_firebase_token", "");

		if (TextUtils.isEmpty(lastSentToken)) {
			tree.debug("lastSentFirebaseToken is already empty, token is being processed elsewhere");
			return;
		}

		if (token.equals(lastSentToken)) {
			tree.debug("New token equals last sent, no action needed");
			return;
		}

		// Sending needs a non-empty unique id and at least one non-empty server auth token;
		// otherwise control falls through to the unauthorized branch.
		String app_id = SslSocketFactoryProvider.deviceSettings.getUniqueId();
		if (!TextUtils.isEmpty(app_id)) {
			String authToken = SslSocketFactoryProvider.deviceSettings.getAuthToken();
			String localServerAuthToken = SslSocketFactoryProvider.deviceSettings.getAuthTokenLocalServer();
			if (!authToken.isEmpty() || !localServerAuthToken.isEmpty()) {
				boolean isLocalMode = SslSocketFactoryProvider.deviceSettings.isSlApi();
				tree.info("New token differs from last sent, sending from onNewToken");
				// When the bag is null the method returns without sending and without touching the
				// stored token.
				if (disposableBag != null) {
					Context appContext = getApplicationContext();
					Single request = DisposableBag.uploadToken(token, app_id, isLocalMode);
					try {
						// Blocks this thread until the request completes; the token is recorded as
						// sent only afterwards, so a failed request leaves the previous value to
						// compare against next time.
						request.blockingGet();
						prefs.setLastSentToken(token);
						DisposableBag.setTokenUploaded(prefs, true, appContext);
						tree.debug("Refreshed Firebase token sent to server");
					} catch (RuntimeException exc) {
						Logger.tree.error(exc, "Failed to send refreshed Firebase token, will retry on next launch", new Object[0]);
					}
				}
				return;
			}
		}

		tree.info("User not authorized yet, token will be sent on login");
		prefs.setLastSentToken("");
	}
}
