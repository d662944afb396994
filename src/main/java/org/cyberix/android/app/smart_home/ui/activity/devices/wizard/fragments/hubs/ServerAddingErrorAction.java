/*
 * Callback tied to one LocalServerProcessAddingFragment: each invoke hands a new WizardConsumer
 * built with 4 to that fragment's runIfActive, then returns Unit as its result.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs;

import kotlin.Unit;
import app.ui.stage.WizardConsumer;
import kotlin.jvm.functions.Function0;

public final class ServerAddingErrorAction implements Function0<Object> {
    public final LocalServerProcessAddingFragment fragment;

    public ServerAddingErrorAction(LocalServerProcessAddingFragment localServerProcessAddingFragment) {
        this.fragment = localServerProcessAddingFragment;
    }

    @Override
    public final Object invoke() {
        this.fragment.getWizardActivityRunIfActive(new WizardConsumer(4));
        return Unit.INSTANCE;
    }
}
