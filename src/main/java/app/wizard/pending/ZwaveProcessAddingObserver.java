/*
 * Lifecycle observer that calls refreshState on the Z-Wave adding fragment whenever a(owner) is
 * called on it; it keeps no state of its own and ignores the owner.
 */
package app.wizard.pending;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.zway.FragmentZwaveProcessAdding;

public final class ZwaveProcessAddingObserver implements DefaultLifecycleObserver {
    public final FragmentZwaveProcessAdding fragment;

    public ZwaveProcessAddingObserver(FragmentZwaveProcessAdding fragmentZwaveProcessAdding) {
        this.fragment = fragmentZwaveProcessAdding;
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {
        fragment.refreshState();
    }
}
