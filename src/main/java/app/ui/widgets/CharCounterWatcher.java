/*
 * A TextWatcher that keeps a counter TextView showing the EditText's current length and passes
 * each change to the input's cyberixEditTextWatcher. It also truncates text that is longer than the
 * input's maxNumberOfSigns. onTextChanged does the counting and forwarding, and afterTextChanged
 * enforces the limit.
 */
package app.ui.widgets;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import org.cyberix.android.designapi.CyberixEditTextInput;

public final class CharCounterWatcher implements TextWatcher {

    public final TextView counterView;
    public final EditText editText;
    public final CyberixEditTextInput input;

    public CharCounterWatcher(TextView counterView, EditText editText, CyberixEditTextInput input) {
        this.counterView = counterView;
        this.editText = editText;
        this.input = input;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (editable != null) {
            int currentMax = input.maxNumberOfSigns; // Используем локальную переменную для значения
            // A maxNumberOfSigns of 0 turns the limit off.
            if (currentMax != 0) {
                int currentLength = editText.length(); // Используем локальную переменную для длины
                if (currentLength > currentMax) {
                    TextInputListener listener = input.cyberixEditTextWatcher;
                    if (listener != null) {
                        currentLength = editText.length();
                        listener.onLimitReached();
                    }
                    // With a limit of 10 and 12 characters, onLimitReached fires first, and then
                    // the first 10 characters replace the whole text. The replace runs this
                    // watcher again, which sets the counter to 10 and finds nothing more to cut.
                    editable.replace(0, editable.length(), editable.subSequence(0, input.maxNumberOfSigns).toString());
                }
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        String str = String.valueOf(editText.length());
        counterView.setText(str);
        TextInputListener textInputListener = input.cyberixEditTextWatcher;
        if (textInputListener != null) {
            textInputListener.onTextChanged(String.valueOf(charSequence));
        }
    }
}
