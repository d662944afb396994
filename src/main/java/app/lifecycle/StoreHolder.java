/*
 * Mutable slot for one o1_2 store; the public field is null until assigned.
 */
package app.lifecycle;

import androidx.lifecycle.ViewModelStore;

public final class StoreHolder {
    public ViewModelStore store;
}
