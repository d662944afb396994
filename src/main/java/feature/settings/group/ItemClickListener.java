/*
 * Click listener that forwards a fixed string value to the owner's selectItem; both case indices
 * behave the same and the clicked view is ignored.
 */
package feature.settings.group;

import android.view.View;

import app.ui.binding.AlarmHintBinding;

public final class ItemClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final AlarmHintBinding owner;
    public final String value;

    public ItemClickListener(AlarmHintBinding alarmHintBinding, String str, int i) {
        this.caseIndex = i;
        this.owner = alarmHintBinding;
        this.value = str;
    }

    @Override
    public final void onClick(View view) {
        AlarmHintBinding alarmHintBinding = this.owner;
        switch (this.caseIndex) {
            case 0:
                // The value is captured at construction, so a reused listener keeps selecting the
                // same item.
                alarmHintBinding.selectItem(this.value);
                return;
            default:
                alarmHintBinding.selectItem(this.value);
                return;
        }
    }
}
