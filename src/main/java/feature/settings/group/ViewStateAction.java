/*
 * Zero-argument action over an AlarmHintBinding whose constructor index selects one of five UI
 * steps. These are clearing the pending request, dismissing the current dialog, showing the
 * content spinner before removing a remote dialog of a given scope, and showing loading. Every
 * branch returns Unit.INSTANCE, so callers get no result.
 */
package feature.settings.group;

import app.ui.binding.AlarmHintBinding;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import app.more.binding.ControllerDetailsBinding;

import app.hub.models.RemoteScope;

import org.cyberix.android.app.smart_home.ui.activity.devices.ControllerDetailsFragment;

import org.cyberix.android.designapi.CyberixContentSpinner;

import app.ui.widgets.TwoButtonDialog;

public final class ViewStateAction implements Function0 {
    public final int caseIndex;
    public final AlarmHintBinding state;

    public ViewStateAction(AlarmHintBinding viewState, int i) {
        this.caseIndex = i;
        this.state = viewState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                this.state.pendingRequest = null;
                break;
            case 1:
                // The dialog may be absent, so dismiss runs only when one is set.
                TwoButtonDialog dialog = (TwoButtonDialog) this.state.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case 2:
                // Visibility 0 is View.VISIBLE; the spinner is shown before the dialog for the
                // IR_REMOTE_ON_CENTER scope is removed.
                AlarmHintBinding viewState = this.state;
                ((CyberixContentSpinner) ((ControllerDetailsBinding) viewState.controllerBinding).contentSpinner).setVisibility(0);
                ((ControllerDetailsFragment) viewState.controllerFragment).removeDialog(RemoteScope.IR_REMOTE_ON_CENTER);
                break;
            case 3:
                // Same steps as case 2, but removes the dialog for the GENERAL scope.
                AlarmHintBinding viewState2 = this.state;
                ((CyberixContentSpinner) ((ControllerDetailsBinding) viewState2.controllerBinding).contentSpinner).setVisibility(0);
                ((ControllerDetailsFragment) viewState2.controllerFragment).removeDialog(RemoteScope.GENERAL);
                break;
            default:
                ((ControllerDetailsFragment) this.state.controllerFragment).showLoading();
                break;
        }
        return Unit.INSTANCE;
    }
}
