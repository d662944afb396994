/*
 * Reacts to a click by reading the sheet's input field and delivering that text to the sheet's
 * helper callback. The mode fixed at construction picks the variant. Modes 0 and 1 deliver the
 * text as typed, and mode 2 also sets the sheet's wasShown flag. Any other mode passes the text
 * through DskBottomSheet.formatDsk first.
 */
package app.lambda;

import android.view.View;

import app.events.ActivityEventCallback;

import org.cyberix.android.designapi.CyberixEditTextInput;

/**
 * Обработчик нажатий на кнопки под строкой ввода.
 * Передаёт введённое значение в колбэк и закрывает шторку.
 */
public final class InputClickListener implements View.OnClickListener {
    /**
     * Chosen once per listener. A value other than 0, 1 or 2 is not an error; it takes the
     * formatting path after the switch.
     */
    public final int mode;
    public final DskBottomSheet sheet;

    public InputClickListener(DskBottomSheet dskBottomSheet, int mode) {
        this.mode = mode;
        this.sheet = dskBottomSheet;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                String text = ((CyberixEditTextInput)this.sheet.getBinding().e).getText();
                ActivityEventCallback activityEventCallback = this.sheet.helper;
                // helper may be null. The sheet is still dismissed, so the input is dropped
                // without any result.
                if (activityEventCallback != null) {
                    activityEventCallback.onEvent(text);
                }
                this.sheet.dismissSheet();
                return;
            }
            case 1: {
                String text = ((CyberixEditTextInput)this.sheet.getBinding().e).getText();
                ActivityEventCallback activityEventCallback = this.sheet.helper;
                if (activityEventCallback != null) {
                    activityEventCallback.onEvent(text);
                }
                this.sheet.dismissSheet();
                return;
            }
            case 2: {
                String text = ((CyberixEditTextInput)this.sheet.getBinding().e).getText();
                ActivityEventCallback activityEventCallback = this.sheet.helper;
                if (activityEventCallback != null) {
                    activityEventCallback.onEvent(text);
                }
                // Set before dismissSheet, so the flag is already true while the dismissal runs.
                this.sheet.wasShown = true;
                this.sheet.dismissSheet();
                return;
            }
        }
        // Reached for every mode except 0, 1 and 2, since those cases return early.
        String text = DskBottomSheet.formatDsk(((CyberixEditTextInput)this.sheet.getBinding().e).getText());
        ActivityEventCallback activityEventCallback = this.sheet.helper;
        if (activityEventCallback != null) {
            activityEventCallback.onEvent(text);
        }
        this.sheet.dismissSheet();
    }
}
