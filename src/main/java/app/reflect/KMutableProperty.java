/*
 * Marker joining KPropertyBase with Function1; it declares no members of its own.
 */
package app.reflect;

import app.callbacks2.Function1;

public interface KMutableProperty extends KPropertyBase, Function1 {
}
