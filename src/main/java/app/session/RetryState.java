/*
 * Mutable retry bookkeeping tied to one ProviderThunk, with pending starting false and retryCount
 * starting 0.
 */
package app.session;

public final class RetryState {

  public final ProviderThunk source;

  public boolean pending;

  public int retryCount;

  public RetryState(ProviderThunk source) {
    this.source = source;
  }
}
