/*
 * Two token refresh states; toString returns the stored name, which matches each constant's own
 * identifier.
 */
package org.cyberix.android.iotapi.net;

/**
 * Состояния обновления токена.
 */
public enum TokenRefreshState {

    REFRESH("REFRESH"),

    REFRESH_TRYING("REFRESH_TRYING");

    private final String name;

    TokenRefreshState(final String name) {
        this.name = name;
    }

    @Override
    public final String toString() {
        return name;
    }
}
