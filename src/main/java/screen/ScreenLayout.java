/*
 * A screen that names its content layout; ComponentHost sets it as the content view in onCreate.
 */
package screen;

public interface ScreenLayout {
    int getLayoutId();
}
