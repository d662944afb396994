/*
 * Adds no members to Deferred; only gives it a separate type.
 */
package app.callbacks2;

import app.common.exception.Deferred;

public interface Callback extends Deferred {
}
