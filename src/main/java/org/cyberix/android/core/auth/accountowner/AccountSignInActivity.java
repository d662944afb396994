/*
 * A short-lived activity that answers an account-authenticator request by opening the app's
 * sign-in entry point, then finishes at once. It prefers the intent built by the cached
 * LoginRouteResolver and falls back to the package's launch intent.
 */
package org.cyberix.android.core.auth.accountowner;

import android.accounts.AccountAuthenticatorResponse;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.session.LoginRouteResolver;

import app.targetcache.AppHelpers;

public final class AccountSignInActivity extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent originIntent = this.getIntent();
        AccountAuthenticatorResponse response = originIntent.getParcelableExtra("accountAuthenticatorResponse");

        LoginRouteResolver loginRouteResolver = AppHelpers.cachedConfig;
        Intent launchIntent;
        // If the resolver is set but returns null, the error branch below runs just as if no
        // screen existed.
        if (loginRouteResolver != null) {
            launchIntent = (Intent) loginRouteResolver.invoke(null);
        } else {
            PackageManager pm = this.getPackageManager();
            launchIntent = pm.getLaunchIntentForPackage(this.getPackageName());
        }

        // The response can be absent; in that case the only outcome is the launch, or nothing at
        // all.
        if (launchIntent == null) {
            if (response != null) {
                response.onError(4, "owner sign in screen is unavailable");
            }
        } else {
            if (response != null) {
                Bundle responseBundle = new Bundle();
                // An empty result bundle is sent before the launch, so no account data is returned
                // from here.
                response.onResult(responseBundle);
            }

            this.startActivity(launchIntent);
        }

        // Runs on every path, so this activity never stays on screen.
        this.finish();
    }

}
