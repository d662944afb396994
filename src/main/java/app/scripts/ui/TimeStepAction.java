/*
 * Time-step callback whose kind selects the action. Kinds 0, 1 and 2 open the time picker for the
 * exact time, the range start and the range end, each with the fragment's matching current value.
 * Any other kind only refreshes the save button. It always returns Unit.INSTANCE.
 */
package app.scripts.ui;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.TimeStepFragment;

/**
 * Действия шага {@link TimeStepFragment}: выбор точного времени или границ диапазона
 * и обновление кнопки сохранения через {@link TimeStepFragment#updateSaveButton()}.
 */
public final class TimeStepAction implements Function0 {
    public final int kind;
    public final TimeStepFragment fragment;

    public TimeStepAction(TimeStepFragment timestepfragment, int i) {
        this.kind = i;
        this.fragment = timestepfragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (kind) {
            case 0:
                TimeStepFragment step = this.fragment;
                // The tag ("exact", "from" or "to") goes with the field read from the fragment, so
                // the tag and the value must stay paired.
                step.showTimePicker("exact", step.selectedTime);
                break;
            case 1:
                TimeStepFragment step2 = this.fragment;
                step2.showTimePicker("from", step2.fromTime);
                break;
            case 2:
                TimeStepFragment step3 = this.fragment;
                step3.showTimePicker("to", step3.exactTime);
                break;
            default:
                this.fragment.updateSaveButton();
                break;
        }
        return Unit.INSTANCE;
    }
}
