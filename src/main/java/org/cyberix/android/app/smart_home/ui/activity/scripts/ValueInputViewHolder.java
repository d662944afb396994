/*
 * Row with a radio button and a two-digit numeric value in temperature units. Taps on the row or
 * radio select this row's index in ScriptIrCommandsAdapter, and a tap on the input box focuses the
 * field and opens the keyboard. Text changes go to a MultiTextWatcher, and updateErrorState
 * compares the adapter's current input text with what its parseValue accepts, switching the box
 * background and showing or hiding the error view.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.recycler.BaseViewHolder;
import android.text.Editable;
import android.text.TextWatcher;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixRadioButton;

public final class ValueInputViewHolder extends BaseViewHolder {
    public boolean selected;
    public boolean editing;
    public boolean validated;
    public final ScriptIrCommandsAdapter adapter;
    /**
     * Posts to the main thread, where view updates must run.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ScriptUpdateTask updateTask = new ScriptUpdateTask(this, 0);
    public final TextView title;
    public final CyberixRadioButton radioButton;
    public final View inputContainer;
    public final View inputBox;
    public final View errorView;
    public final EditText valueInput;
    public final CollapsibleView hvac;
    /**
     * Drives the error view's animated show and hide; the box and container have their own
     * CollapsibleView in hvac.
     */
    public final CollapsibleView errorState;

    public ValueInputViewHolder(ScriptIrCommandsAdapter scriptActionsAdapter2, View view) {
        super(view);
        this.adapter = scriptActionsAdapter2;
        this.title = (TextView) view.findViewById(R.id.valueTitle);
        this.radioButton = (CyberixRadioButton) view.findViewById(R.id.valueRadio);
        this.inputContainer = view.findViewById(R.id.valueInputContainer);
        this.inputBox = view.findViewById(R.id.valueInputBox);
        this.errorView = view.findViewById(R.id.valueError);
        this.valueInput = (EditText) view.findViewById(R.id.scriptValue);
        this.hvac = new CollapsibleView(this.inputContainer, this.inputBox);
        this.errorState = new CollapsibleView(this.errorView, this.errorView);
        EditText editText = this.valueInput;
        // Input type 2 is the numeric class, so the keyboard offers digits.
        editText.setInputType(2);
        // At most two characters can be typed.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        int dimensionPixelSize = view.getResources().getDimensionPixelSize(R.dimen.spacing_0_5x);
        EditText editText2 = this.valueInput;
        // Minimum width is the measured width of "00" rounded up plus half a spacing unit, so two
        // digits fit without the field resizing.
        editText2.setMinWidth(dimensionPixelSize + ((int) Math.ceil(editText2.getPaint().measureText("00"))));
        ((TextView) view.findViewById(R.id.scriptValueUnit)).setText(R.string.unit_temperature2);
        view.findViewById(R.id.valueInputBox).setOnClickListener(new ValueClickListener(this, 0));
        view.setOnClickListener(new ValueClickListener(this, 1));
        this.radioButton.setOnClickListener(new ValueClickListener(this, 2));
        this.valueInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The adapter gets every edit at once; the error check waits 400 ms after the last one.
            @Override
            public void afterTextChanged(Editable editable) {
                adapter.onInputChanged(editable.toString());
                handler.removeCallbacks(updateTask);
                handler.postDelayed(updateTask, 400L);
            }
        });
    }

    public final void focusInput() {
        EditText editText = this.valueInput;
        editText.requestFocus();
        // The cursor is put after the last character before the keyboard is requested.
        editText.setSelection(editText.getText().length());
        ((InputMethodManager) editText.getContext().getSystemService("input_method")).showSoftInput(editText, 1);
    }

    public final void updateErrorState(boolean validate) {
        ScriptIrCommandsAdapter scriptActionsAdapter2;
        // A non-empty value that cannot be parsed is shown as an error
        boolean hasError = validate && !(scriptActionsAdapter2 = this.adapter).getInputText().trim().isEmpty() && scriptActionsAdapter2.parseValue() == null;
        // With validate false, or input that trims to empty such as "  ", no error is shown
        // regardless of parseValue.
        int background = hasError ? R.drawable.bg_cyberix_edittext_input_error : R.drawable.bg_cyberix_edittext_input;
        View box = this.inputBox;
        box.setBackgroundResource(background);
        // Animates only when the error view or box has already been laid out; before layout the
        // change applies without animation.
        boolean animate = this.errorView.isLaidOut() || box.isLaidOut();
        this.errorState.animateVisibility(null, hasError, animate);
    }
}
