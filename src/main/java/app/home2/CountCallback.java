/*
 * Callback receiving a single integer count.
 */
package app.home2;

public interface CountCallback {
    void onCount(int count);
}
