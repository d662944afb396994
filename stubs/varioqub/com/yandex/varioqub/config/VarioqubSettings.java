/*
 * Stand-in for Varioqub (com.yandex.varioqub:config), a remote configuration and experiments
 * service that no registry here serves: its settings, built from the client id.
 */
package com.yandex.varioqub.config;

public final class VarioqubSettings {
    public final String clientId;

    private VarioqubSettings(String clientId) {
        this.clientId = clientId;
    }

    public static final class Builder {
        private final String clientId;

        public Builder(String clientId) {
            this.clientId = clientId;
        }

        public VarioqubSettings build() {
            return new VarioqubSettings(clientId);
        }
    }
}
