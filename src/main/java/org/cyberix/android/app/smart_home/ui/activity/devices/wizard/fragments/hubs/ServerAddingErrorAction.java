/*
 * Callback tied to one LocalServerProcessAddingFragment: each invoke hands a new WizardConsumer
 * built with 4 to that fragment's runIfActive, then returns the constant o_2.a as its result.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs;

import app.common.exception.o_2;
import app.ui.stage.WizardConsumer;
import app.callbacks2.a_2;

public final class ServerAddingErrorAction implements a_2 {
    public final LocalServerProcessAddingFragment fragment;

    public ServerAddingErrorAction(LocalServerProcessAddingFragment localServerProcessAddingFragment) {
        this.fragment = localServerProcessAddingFragment;
    }

    @Override
    public final Object invoke() {
        this.fragment.runIfActive(new WizardConsumer(4));
        return o_2.a;
    }
}
