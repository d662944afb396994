/*
 * Reflection view of something callable. It can be invoked with positional or named arguments and
 * queried for its parameters, return type, type parameters, visibility and modifiers.
 */
package app.reflect;

import java.util.List;
import java.util.Map;

public interface KCallable extends KAnnotated {
    Object call(Object... args);

    Object callBy(Map args);

    List getParameters();

    KDeclaration getReturnType();

    List getTypeParameters();

    Visibility getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();
}
