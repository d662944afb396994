/*
 * Interface with a single no-argument, no-result cancel operation for implementers to stop their
 * work.
 */
package app.rx;

public interface Cancellable {
    void cancel();
}
