/*
 * Checks text typed into a DskBottomSheet's input field and enables the confirm button only when
 * the value is complete. Mode 0 counts hexadecimal characters anywhere in the text. Every other
 * mode rewrites the field into the DskBottomSheet.formatDsk form and counts its digits. The
 * hasSummary flag, shared with the sheet, suppresses handling while the field is being rewritten.
 */
package app.lambda;

import app.ui.widgets.TextInputListener;

import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixEditTextInput;

/**
 * Обработчик вводимых значений с проверкой на корректность вводимого DSK.
 */
public final class InputValidationWatcher
implements TextInputListener {
    /**
     * Fixed at construction. Only 0 selects the hex check, and any other value takes the
     * formatting path.
     */
    public final int mode;
    public final DskBottomSheet sheet;

    public InputValidationWatcher(DskBottomSheet dskBottomSheet, int mode) {
        this.mode = mode;
        this.sheet = dskBottomSheet;
    }

    @Override
    public final void onLimitReached() {
    }

    private final void resetState() {
    }

    private final void resetCounter() {
    }

    @Override
    public final void onTextChanged(String text) {
        switch (this.mode) {
            case 0: {
                // Кнопка доступна, когда введено ровно 12 шестнадцатеричных символов
                CyberixButton cyberixButton = (CyberixButton)this.sheet.getBinding().d;
                int index = 0;
                int length = text.length();
                int count = 0;
                while (index < length) {
                    boolean isHex;
                    char c = text.charAt(index);
                    // Digits count directly. Other characters are upper-cased and counted only if
                    // they fall between 'A' and 'F', so "ab:cd:ef:01:23:45" holds 12 hex
                    // characters and enables the button, while the colons are ignored.
                    if (!Character.isDigit(c) && ('A' > (c = Character.toUpperCase(c)) || c >= 'G')) {
                        isHex = false;
                    } else {
                        isHex = true;
                    }
                    if (isHex) {
                        ++count;
                    }
                    ++index;
                }
                // Exactly 12 is required, so 11 or 13 hex characters both leave the button
                // disabled.
                cyberixButton.setEnabled(count == 12);
                return;
            }
        }
        // A call made while hasSummary is true does nothing at all, leaving both the field and the
        // button unchanged.
        if (!this.sheet.hasSummary) {
            String formatted = DskBottomSheet.formatDsk(text);
            if (!text.equals(formatted)) {
                // Флаг не даёт повторно обработать текст, подставленный программно
                this.sheet.hasSummary = true;
                ((CyberixEditTextInput)this.sheet.getBinding().e).setText(formatted);
                this.sheet.hasSummary = false;
            }
            // Кнопка доступна, когда в отформатированном значении ровно 11 цифр
            CyberixButton cyberixButton = (CyberixButton)this.sheet.getBinding().d;
            int index = 0;
            int length = formatted.length();
            int digitCount = 0;
            while (index < length) {
                // Digits are counted in the formatted value rather than the raw text, so anything
                // formatDsk adds or removes is already reflected. For example, a result with 10 or
                // 12 digits keeps the button disabled.
                if (Character.isDigit(formatted.charAt(index))) {
                    ++digitCount;
                }
                ++index;
            }
            cyberixButton.setEnabled(digitCount == 11);
        }
    }
}
