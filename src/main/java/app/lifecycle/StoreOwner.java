/*
 * Contract for objects that expose a Refreshable through getStore().
 */
package app.lifecycle;

public interface StoreOwner extends androidx.lifecycle.y_2 {
    Refreshable getStore();
}
