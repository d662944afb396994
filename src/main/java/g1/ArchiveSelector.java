/*
 * Receives the outcome of a local-center request: onSuccess when the server accepted it, onFailure
 * when it refused it or the call failed.
 */
package g1;

public interface ArchiveSelector {
    void onSuccess();

    void onFailure();
}
