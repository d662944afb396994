/*
 * A property seen as a callable: read through get, and constant or late-initialized as declared.
 */
package app.reflect;

public interface KPropertyBase extends KCallable {
    boolean isConst();

    boolean isLateinit();
}
