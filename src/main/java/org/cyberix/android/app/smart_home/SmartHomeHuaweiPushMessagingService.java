/*
 * HMS push service that reshapes each HMS message into a Firebase-style RemoteMessage, so the same
 * PushHandler handles both push providers. As in the Firebase service, both callbacks first wait
 * on the application's deferred-init latch and pass AppMetrica's own traffic to its HMS handler.
 * Token refreshes are sent to the server asynchronously whenever the user is authorized, with no
 * comparison to a previously sent token.
 */
package org.cyberix.android.app.smart_home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import format.StringFormatter;

import io.appmetrica.analytics.push.provider.hms.AppMetricaHmsMessagingService;

import java.util.Iterator;
import java.util.Map;

import logging.LogTree;
import logging.Logger;


import app.util.PreferencesHolder;

import io.reactivex.functions.Consumer;

import timber.log.Timber;
import app.push.PushHandler;

import io.reactivex.Single;

import app.network2.SslSocketFactoryProvider;

import app.util3.AppUtils;

import tokens.DisposableBag;

@SuppressLint("LongLogTag")
public class SmartHomeHuaweiPushMessagingService extends HmsMessageService {

	public static final int DEFAULT_VALUE;

	static {
		DEFAULT_VALUE = 0;
	}

	@Override
	public final void onMessageReceived(RemoteMessage remoteMessage) {
		ApplicationSmartHome.awaitDeferredInit();
		if (AppMetricaHmsMessagingService.isNotificationRelatedToSDK(remoteMessage)) {
			new AppMetricaHmsMessagingService().processPush(this, remoteMessage);
			return;
		}
		// HMS urgency uses the same codes as the Firebase path: 1 logs as high, 2 as normal,
		// anything else as ???.
		int originalPriority = remoteMessage.getOriginalUrgency();
		int deliveredPriority = remoteMessage.getUrgency();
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
		LogTree tree = Logger.tree;
		tree.debug(logMessage, new Object[0]);
		// Joins recipient and sender with @, so to A and from B give A@B; the result is stored
		// under google.to.
		String to = remoteMessage.getTo() + "@" + remoteMessage.getFrom();
		Bundle recipient = new Bundle();
		ArrayMap<String, String> payloadMap = new ArrayMap<>(0);
		if (TextUtils.isEmpty(to)) {
			throw new IllegalArgumentException(StringFormatter.concat("Invalid to: ", to));
		}
		recipient.putString("google.to", to);
		// A null or empty data map leaves the payload map empty, so only the metadata keys reach
		// the converted message.
		if (remoteMessage.getDataOfMap() != null && !remoteMessage.getDataOfMap().isEmpty()) {
			Map<String, String> payload = remoteMessage.getDataOfMap();
			payloadMap.clear();
			payloadMap.putAll(payload);
		}
		recipient.putString("google.message_id", remoteMessage.getMessageId());
		recipient.putString("message_type", remoteMessage.getMessageType());
		// TTL is stored as a string, as in a Firebase bundle; the log line below parses it back to
		// an int with 0 as the default.
		recipient.putString("google.ttl", String.valueOf(remoteMessage.getTtl()));
		recipient.putString("collapse_key", remoteMessage.getCollapseKey());
		tree.debug("HMS push converted; keys=%s", payloadMap.keySet());
		tree.debug("fcmBuilder.getMessageId() %s", recipient.getString("google.message_id", ""));
		tree.debug("fcmBuilder.getCollapseKey() %s", recipient.getString("collapse_key"));
		tree.debug("fcmBuilder.getTtl() %s", Integer.parseInt(recipient.getString("google.ttl", "0")));
		tree.debug("fcmBuilder.getMessageType() %s", recipient.getString("message_type"));
		// Payload entries are copied first and the metadata bundle is merged after, so a payload
		// key such as collapse_key is overwritten by the message's own value.
		Bundle fcmOptions = new Bundle();
		for (Map.Entry<String, String> entry : payloadMap.entrySet()) {
			fcmOptions.putString(entry.getKey(), entry.getValue());
		}
		fcmOptions.putAll(recipient);
		recipient.remove("from");
		PushHandler.handlePush(getApplicationContext(), new com.google.firebase.messaging.RemoteMessage(fcmOptions));
	}

	@Override
	public final void onNewToken(String token) {
		super.onNewToken(token);
		ApplicationSmartHome.awaitDeferredInit();
		new AppMetricaHmsMessagingService().processToken(this, token);

		LogTree tree = Logger.tree;
		tree.info("sending token to server. token: %s", AppUtils.describeTruncated(token));

		// Sends only when a unique id exists and either auth token is non-empty; otherwise it only
		// logs and leaves the stored token untouched, unlike the Firebase service, which clears
		// it.
		String app_id = SslSocketFactoryProvider.deviceSettings.getUniqueId();
		if (!TextUtils.isEmpty(app_id)
				&& (!SslSocketFactoryProvider.deviceSettings.getAuthToken().isEmpty()
						|| !SslSocketFactoryProvider.deviceSettings.getAuthTokenLocalServer().isEmpty())) {
			// A new bag is created for each refresh, and the local-mode flag is the local-platform
			// mode (SslSocketFactoryProvider.isOfflineMode); the request and both callbacks go to
			// sendToServer without waiting for a result.
			DisposableBag disposableBag = new DisposableBag();
			Context applicationContext = getApplicationContext();
			boolean isLocalMode = SslSocketFactoryProvider.isOfflineMode();
			PreferencesHolder prefs = new PreferencesHolder();
			Consumer<Object> firstCallback = response -> Timber.i("new huawei token sent");
			Consumer<Throwable> secondCallback = error -> Timber.e(error, "failed to send new huawei token");
			disposableBag.sendToServer(Single.just(token),
					app_id,
					applicationContext,
					isLocalMode,
					prefs,
					firstCallback,
					secondCallback);
			return;
		}
		tree.info("user is not authorized yet, huawei token will be sent on login");
	}
}
