/*
 * Marker joining KPropertyBase with Function2; it declares no members of its own.
 */
package app.reflect;

import app.callbacks2.Function2;

public interface KProperty extends KPropertyBase, Function2 {
}
