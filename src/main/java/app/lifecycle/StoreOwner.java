/*
 * Contract for objects that expose a SavedStateRegistry through getStore().
 */
package app.lifecycle;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

public interface StoreOwner extends LifecycleOwner {
    SavedStateRegistry getStore();
}
