/*
 * Server settings for registration options, ports, policy links and STUN servers, with getters
 * that replace missing values with defaults. Both STUN getters start from getFirstStunUrl, which
 * returns the first configured URL or the DEFAULT_STUN constant. They then parse that string as
 * stun:host:port.
 */
package org.cyberix.android.iotapi.entity.account;

import java.util.ArrayList;
import java.util.List;

public class GateControllerInfo {
    private static final int DEFAULT_PORT = 3478;
    private static final String DEFAULT_STUN = "stun:203.0.113.10:3478";
    private boolean allowDemoSelfRegistration;
    private boolean allowSelfRegistration;
    private boolean allowSocialNetworksRegistration;
    private int ctlGatePort;
    private int ctlGateSecurityPort;
    private String knowledgeBaseUrl;
    private String privacyPolicyUrl;
    private String serverName;
    private List<String> stunUrls;
    private List<String> supportedSocialNetworks;
    private int uiPort;
    private String uiScheme;

    public final int getCtlGatePort() {
        return this.ctlGatePort;
    }

    public final int getCtlGateSecurityPort() {
        return this.ctlGateSecurityPort;
    }

    public final String getKnowledgeBaseUrl() {
        String str = this.knowledgeBaseUrl;
        return str == null ? "" : str;
    }

    public final String getPrivacyPolicyUrl() {
        String str = this.privacyPolicyUrl;
        return str == null ? "" : str;
    }

    public final String getServerName() {
        return this.serverName;
    }

    /** The control gate a controller connects to: the server's name as host, with ctlGatePort. */
    public final String getHost() {
        return this.serverName;
    }

    public final int getPort() {
        return this.ctlGatePort;
    }

    public final String getStunHost() {
        // A leading stun: is removed and the rest is split on colons, so stun:host:3478 yields
        // host; fewer than two parts means no port was given.
        String stunUrl = getFirstStunUrl();
        if (stunUrl != null && !stunUrl.isEmpty()) {
            String[] split = stunUrl.replaceFirst("^stun:", "").split(":");
            if (split.length < 2) {
                return split[0];
            }
            return split[0];
        }
        return DEFAULT_STUN.replaceFirst("^stun:", "").split(":")[0];
    }

    /**
     * Parses the same way as getStunHost and returns the second part as a number. A missing part,
     * or a non-numeric one as in stun:host:abc, falls back to 3478, the DEFAULT_PORT value.
     */
    public final int getStunPort() {
        String stunUrl = getFirstStunUrl();
        if (stunUrl != null && !stunUrl.isEmpty()) {
            String[] split = stunUrl.replaceFirst("^stun:", "").split(":");
            if (split.length < 2) {
                return 3478;
            }
            try {
                return Integer.parseInt(split[1]);
            } catch (NumberFormatException unused) {
                return 3478;
            }
        }
        return 3478;
    }

    public final List<String> getSupportedSocialNetworks() {
        List<String> list = this.supportedSocialNetworks;
        // When nothing was set, a fresh empty list is returned and not stored, so adding to it
        // does not change this object.
        return list == null ? new ArrayList() : list;
    }

    public final boolean isAllowDemoSelfRegistration() {
        return this.allowDemoSelfRegistration;
    }

    public final boolean isAllowSelfRegistration() {
        return this.allowSelfRegistration;
    }

    /**
     * Only the first URL is used. A null or empty list gives DEFAULT_STUN, so the parsers always
     * get a non-null string unless the list holds a null.
     */
    public final String getFirstStunUrl() {
        List<String> list = this.stunUrls;
        if (list == null || list.isEmpty()) {
            return DEFAULT_STUN;
        }
        return this.stunUrls.get(0);
    }
}
