/*
 * A Continuation implementation that declares no members of its own.
 */
package app.session;

import app.continuation.Continuation;

public final class EmptyKeyHolder implements Continuation {
}
