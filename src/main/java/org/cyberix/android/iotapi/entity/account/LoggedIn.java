/*
 * Serializable record of one login session: client, address, login and logout times, last
 * activity, and flags for whether it is the current session and still logged in.
 */
package org.cyberix.android.iotapi.entity.account;

import java.io.Serializable;

public class LoggedIn implements Serializable {
    private String clientId;
    private boolean current;
    private String id;
    /**
     * Public and mutable, unlike the private fields that are read through getters; it starts false
     * for every instance.
     */
    public boolean isExpanded = false;
    private boolean loggedIn;
    private long loginTime;
    private long logoutTime;
    private String remoteAddress;
    private long lastActivityTime;

    public final String getClientId() {
        String str = this.clientId;
        return str == null ? "" : str;
    }

    public final String getId() {
        return this.id;
    }

    public final long getLastActivityTime() {
        return this.lastActivityTime;
    }

    public final long getLoginTime() {
        return this.loginTime;
    }

    public final boolean isCurrent() {
        return this.current;
    }

    public final boolean isLoggedIn() {
        return this.loggedIn;
    }
}
