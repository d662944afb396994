/*
 * Tells which server a client talks to. CLOUD and LOCAL are fixed, while ACTIVE and NON_AUTH are
 * resolved by isLocalMode from the current isSlApi setting on each call.
 */
package org.cyberix.android.iotapi.net;

/**
 * Chooses between the cloud and the local server:
 * {@link #CLOUD} and {@link #LOCAL} are fixed, {@link #ACTIVE} and {@link #NON_AUTH}
 * follow the current setting.
 */
public enum ClientMode {
    CLOUD,
    LOCAL,
    ACTIVE,
    NON_AUTH;

    /**
     * Resolves local/cloud: fixed modes ignore {@code isLocal},
     * ACTIVE/NON_AUTH follow it.
     */
    public static boolean isLocalMode(ClientMode mode, boolean isLocal) {
        // Switching on a null mode throws NullPointerException, so callers holding a client built
        // with a null mode must not pass it here.
        switch (mode) {
            case CLOUD: return false;
            case LOCAL: return true;
            default:   return isLocal;
        }
    }
}
