/*
 * Runs one fragment reaction chosen by index: 0 calls showTicketSent, every other value calls
 * showSendError, and the result is always Unit.INSTANCE.
 */
package app.support;

import kotlin.Unit;

import org.cyberix.android.app.smart_home.ui.activity.home.support_center.ReportIssueFragment;

import kotlin.jvm.functions.Function0;

public final class ReportIssueCallback implements Function0 {
    /**
     * Fixed at construction, so one instance always gives the same reaction.
     */
    public final int index;
    public final ReportIssueFragment fragment;

    public ReportIssueCallback(ReportIssueFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0:
                this.fragment.showTicketSent();
                break;
            default:
                this.fragment.showSendError();
        }
        return Unit.INSTANCE;
    }
}
