/*
 * Like Callback, a memberless subtype of Function, distinct from Callback itself.
 */
package app.callbacks2;

import kotlin.Function;

public interface ExtendedCallback extends Function {
}
