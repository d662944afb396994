/*
 * Marker joining KPropertyBase with Function2; it declares no members of its own.
 */
package app.reflect;

import kotlin.jvm.functions.Function2;

public interface KProperty extends KPropertyBase, Function2 {
}
