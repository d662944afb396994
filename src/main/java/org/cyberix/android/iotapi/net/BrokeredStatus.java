/*
 * Outcomes of the broker call in TokenRefresher.brokeredRefresh: GRANTED may give a refreshed
 * token, TRY_LATER is thrown as a failure, and the other two end as EMPTY.
 */
package org.cyberix.android.iotapi.net;

/** Outcome of a brokered token request. */
public enum BrokeredStatus {
    GRANTED,
    REAUTH_REQUIRED,
    TRY_LATER,
    NOT_BROKERED
}
