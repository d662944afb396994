/*
 * An element that can carry annotations: callables and types.
 */
package app.reflect;

import java.util.List;

public interface KAnnotated {
    List getAnnotations();
}
