/*
 * Outcomes of a token refresh, which drive BrokeredAuthenticator's retry decision.
 */
package org.cyberix.android.iotapi.net;

public enum TokenRefreshStatus {

    REFRESHED,


    ALREADY_ROTATED,


    EMPTY,


    LOGGED_OUT;
}
