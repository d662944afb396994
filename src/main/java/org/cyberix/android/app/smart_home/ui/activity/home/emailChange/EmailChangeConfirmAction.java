/*
 * Function0 callback that pops EmailChangeActivity back. It sets the activity's isPopping flag and
 * then dispatches a back press, and it always returns Unit.
 */
package org.cyberix.android.app.smart_home.ui.activity.home.emailChange;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class EmailChangeConfirmAction implements Function0 {

    public final EmailChangeActivity activity;

    public EmailChangeConfirmAction(EmailChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // The flag is set first so that code run by the back press can already see it.
        activity.isPopping = true;
        activity.getOnBackPressedDispatcher().onBackPressed();
        return Unit.INSTANCE;
    }
}
