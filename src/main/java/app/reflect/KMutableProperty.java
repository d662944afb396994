/*
 * Marker joining KPropertyBase with Function1; it declares no members of its own.
 */
package app.reflect;

import kotlin.jvm.functions.Function1;

public interface KMutableProperty extends KPropertyBase, Function1 {
}
