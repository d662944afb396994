/*
 * Adds no members to Function; only gives it a separate type.
 */
package app.callbacks2;

import kotlin.Function;

public interface Callback extends Function {
}
