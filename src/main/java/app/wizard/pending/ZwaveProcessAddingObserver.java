/*
 * Lifecycle observer that calls refreshState on the Z-Wave adding fragment whenever a(owner) is
 * called on it; it keeps no state of its own and ignores the owner.
 */
package app.wizard.pending;

import androidx.lifecycle.y_2;

import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.zway.FragmentZwaveProcessAdding;

public final class ZwaveProcessAddingObserver implements androidx.lifecycle.f_2 {
    public final FragmentZwaveProcessAdding fragment;

    public ZwaveProcessAddingObserver(FragmentZwaveProcessAdding fragmentZwaveProcessAdding) {
        this.fragment = fragmentZwaveProcessAdding;
    }

    @Override // androidx.lifecycle.f_2
    public final void a(y_2 owner) {
        fragment.refreshState();
    }
}
