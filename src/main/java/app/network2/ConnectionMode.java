/*
 * Three server reach modes; getConnectionMode picks one from which auth tokens are set.
 */
package app.network2;

public enum ConnectionMode {
    CLOUD_ONLY,

    LOCAL_ONLY,

    CLOUD_AND_LOCAL;

    private ConnectionMode() {
    }
}
