/*
 * A releasable resource: dispose releases it and isDisposed reports whether that has happened.
 */
package app.disposable;

public interface Disposable {

  public abstract boolean isDisposed();

  public abstract void dispose();
}
