/*
 * Supplies a Bundle when saved state is collected, and the kind chosen at construction decides
 * what goes into it. Kind 0 saves an activity result registry, kind 1 dispatches ON_STOP to the
 * host's lifecycle and returns an empty bundle, and any other kind delegates to a FragmentManager.
 * The owner must match the kind, or the cast throws ClassCastException.
 */
package app.lifecycle;

import android.os.Bundle;

import host.ComponentHost;

import fragments.FragmentManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import v4.StateBundleProvider;

public final class SavedStateSaver implements StateBundleProvider {
    public final int kind;
    public final Object owner;

    public SavedStateSaver(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    @Override
    public final Bundle saveState() {
        Bundle outState;
        switch (this.kind) {
            case 0:
                ComponentHost hostActivity = (ComponentHost) this.owner;
                outState = new Bundle();
                ActivityResultRegistry registry = hostActivity.activityResultRegistry;
                // The getClass() call only serves to throw NullPointerException early when the
                // registry is null.
                registry.getClass();
                LinkedHashMap map = registry.registeredCodes;
                // Codes and keys come from the same LinkedHashMap, so both lists share its
                // insertion order: index i in one list matches index i in the other. Restoring
                // code must pair them by position.
                outState.putIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS", new ArrayList(map.values()));
                outState.putStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS", new ArrayList(map.keySet()));
                outState.putStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS", new ArrayList(registry.launchedKeys));
                // Copies the pending-result mappings into a new Bundle, so later puts into the
                // registry's bundle do not change the saved one.
                outState.putBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT", new Bundle(registry.pendingResult));
                break;
            case 1:
                ComponentHost hostActivity2 = (ComponentHost) this.owner;
                do {
                } while (ComponentHost.markState(hostActivity2.getSupportFragmentManager(), androidx.lifecycle.r_2.CREATED));
                hostActivity2.lifecycleRegistry.handleLifecycleEvent(androidx.lifecycle.q_2.ON_STOP);
                outState = new Bundle();
                break;
            default:
                FragmentManager fragmentManager = (FragmentManager) this.owner;
                outState = fragmentManager.saveAllState();
                break;
        }
        return outState;
    }
}
