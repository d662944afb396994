/*
 * Callbacks for a connect attempt; implementers may leave out onCancelled, which does nothing by
 * default.
 */
package api.connection;

public interface ConnectListener {
    default void onCancelled() {}

    void onConnected();

    void onFailed(RuntimeException e);

    void onStatus(String message);
}
