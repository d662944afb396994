/*
 * Class with no state, reached through its single shared INSTANCE.
 */
package app.camera2;

public final class DefaultHolder {

    public static final DefaultHolder INSTANCE = new DefaultHolder();
}
