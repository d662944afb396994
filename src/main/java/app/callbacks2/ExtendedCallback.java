/*
 * Like Callback, a memberless subtype of Deferred, distinct from Callback itself.
 */
package app.callbacks2;

import app.common.exception.Deferred;

public interface ExtendedCallback extends Deferred {
}
