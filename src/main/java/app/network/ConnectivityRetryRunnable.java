/*
 * Does one of two deferred jobs, picked by which constructor built it. Mode 0 clears the snackbar
 * presenter's pending fields and shows the message only if the enabled check still passes. Mode 1
 * runs a request with a retry count through host: straight away when a network is connected, or by
 * handing it to the guard otherwise. In mode 1 the finish callback always runs afterwards.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import m7.s_2;

import n7.i;

import org.cyberix.android.app.smart_home.ui.activity.devices.ActionDispatcher2;

import t7.e_2;

import u7.d_2;
import u7.k_2;

public final class ConnectivityRetryRunnable implements Runnable {

    public final int mode;
    public final Object target;
    public final Object payload;
    public final int retries;
    public final Object callback;

    public ConnectivityRetryRunnable(s_2 host, i payload, int retries, Runnable callback) {
        this.mode = 1;
        this.target = host;
        this.payload = payload;
        this.retries = retries;
        this.callback = callback;
    }

    public ConnectivityRetryRunnable(SnackbarPresenter target, String payload, View callback, int retries) {
        this.mode = 0;
        this.target = target;
        this.payload = payload;
        this.callback = callback;
        this.retries = retries;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                SnackbarPresenter snackbarPresenter = (SnackbarPresenter) target;
                String message = (String) payload;
                View actionView = (View) callback;
                // The pending fields are cleared first, so this run stops counting as pending even
                // when the check below suppresses the message.
                snackbarPresenter.pendingDismiss = null;
                snackbarPresenter.pendingHost = null;

                if ((Boolean) snackbarPresenter.enabledCheck.invoke()) {
                    snackbarPresenter.show(message, actionView, retries, -1);
                }

                break;
            default:
                s_2 host = (s_2) target;
                i request = (i) payload;
                int retryCount = retries;
                Runnable onFinish = (Runnable) callback;
                v7.c_2 guard = (v7.c_2) host.f;

                try {
                    d_2 store = (d_2) host.c;
                    ((k_2) guard).o(new ActionDispatcher2(20, store));

                    ConnectivityManager connMgr = (ConnectivityManager) ((Context) host.a).getSystemService(Context.CONNECTIVITY_SERVICE);
                    // getActiveNetworkInfo returns null when no network is active, hence the null
                    // check before isConnected.
                    NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();

                    // Go on at once when a network is connected, otherwise hand it back through the guard
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        host.c(request, retryCount);
                    } else {
                        ((k_2) guard).o(new e_2(host, request, retryCount));
                    }
                } catch (v7.a_2 exc) {
                    final t7.c_2 listener = (t7.c_2) host.d;
                    // When the guard throws, the listener gets the same request with the retry
                    // count raised by one and false; for example, a count of 2 is passed as 3.
                    listener.b(request, retryCount + 1, false);
                } finally {
                    // Runs on every path, the caught exception included, so the finish callback
                    // runs once whatever happens above.
                    onFinish.run();
                }

                break;
        }
    }
}
