/*
 * Text-change listener that clears the error shown on one of the two inputs of a
 * ButtonInputsBinding as soon as its text changes; the index given at construction picks the
 * input.
 */
package app.ui.flow;

import app.ui.binding.ButtonInputsBinding;
import app.ui.widgets.TextInputListener;

/**
 * Implement interface {@link TextInputListener} to create listeners to reset message error in input fields.
 */
public final class FieldErrorHandler implements TextInputListener {
    public final int index;
    public final ButtonInputsBinding binding;

    public FieldErrorHandler(ButtonInputsBinding binding, int i) {
        this.index = i;
        this.binding = binding;
    }

    private void resetFirst() {}

    private void resetSecond() {}

    @Override
    public final void onTextChanged(String text) {
        // Index 0 clears firstInput; every other value, including negatives, clears secondInput.
        switch (index) {
            case 0:
                binding.firstInput.setError(null);
                break;
            default:
                binding.secondInput.setError(null);
                break;
        }
    }

    @Override
    public final void onLimitReached() {
    }
}
