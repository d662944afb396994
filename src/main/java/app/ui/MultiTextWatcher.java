/*
 * One TextWatcher serves several input fields, and type picks both the behaviour and the class
 * that target is cast to: 0 CustomTextInputLayout, 1 InputPanel, 2 DeviceValueViewHolder, 3
 * ValueInputViewHolder, any other value OtpPinInputView. Each callback switches on type, so a type
 * acts only in the callbacks that have a case for it and does nothing in the rest. The watcher
 * keeps no state of its own and writes straight into fields of its target.
 */
package app.ui;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;

import org.cyberix.android.app.smart_home.ui.activity.scripts.DeviceValueViewHolder;
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptIrCommandsAdapter;
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptUpdateTask;
import org.cyberix.android.app.smart_home.ui.activity.scripts.ValueInputViewHolder;
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.DevicePropertiesIRStepFragment;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.core.ui.CustomTextInputLayout;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.feature.auth.ui.OtpPinInputView;
import org.cyberix.android.iotapi.entity.device.Action;
import org.cyberix.android.iotapi.entity.device.DeviceProperty;

import app.form.InputPanel;
import app.interpolation.EasingInterpolator;
import app.panel.PanelState;
import app.steps.StepListener;
import app.text.StringUtils;
import app.transition.BoundsTransition;
import app.transition.TargetLists;
import app.transition.TransitionRunner;
import app.transition.ViewTransition;

public final class MultiTextWatcher implements TextWatcher {
    /**
     * Fixed per instance; it picks the branch in every callback and so fixes the class target must
     * be, and a mismatch throws ClassCastException on the first callback that casts.
     */
    public final int type;
    public final Object target;

    public MultiTextWatcher(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    private final void afterTextCyrillic(Editable editable) {}

    private final void afterTextSecondary(Editable editable) {}

    private final void afterTextTertiary(Editable editable) {}

    private final void beforeTextSecondary(int start, int before, int count, CharSequence sequence) {}

    private final void beforeTextTertiary(int start, int before, int count, CharSequence sequence) {}

    private final void onTextSecondary(int start, int before, int count, CharSequence sequence) {}

    private final void onTextTertiary(int start, int before, int count, CharSequence sequence) {}

    private final void onTextQuaternary(int start, int before, int count, CharSequence sequence) {}

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (type) {
            case 0:
                {
                    // The result of this Cyrillic-only check is not used.
                    if (!editable.toString().matches("^[\u0430-\u044f\u0410-\u042f\u0451\u0401\\s-]+$")) {
                        editable.toString().isEmpty();
                    }
                    return;
                }
            case 1:
            case 2:
                break;
            case 3:
                {
                    // Type 3 drives a debounced update for a typed custom value in the script
                    // actions list.
                    ValueInputViewHolder holder = (ValueInputViewHolder) target;
                    ScriptUpdateTask updateTask = holder.updateTask;
                    Handler handler = holder.handler;
                    ScriptIrCommandsAdapter adapter = holder.adapter;
                    // Edits made while the holder is binding are ignored, so filling the field
                    // during bind neither overwrites the adapter query nor starts an update.
                    if (holder.isBinding) {
                        break;
                    }
                    adapter.query = editable.toString();
                    // Any pending update is cancelled first, so only the last edit in a burst
                    // reaches ScriptUpdateTask: typing a, b and c quickly posts one update, 400 ms
                    // after c.
                    handler.removeCallbacks(updateTask);
                    // The update is scheduled only when the custom item is selected, the trimmed
                    // query is non-empty and findAction finds nothing for it; otherwise the
                    // progress indicator is hidden.
                    if (adapter.selectedPosition == adapter.getCustomItemPosition()
                            && !adapter.query.trim().isEmpty()
                            && adapter.findAction() == null) {
                        handler.postDelayed(updateTask, 400L);
                    } else {
                        holder.showProgress(false);
                    }
                    // With the custom item selected, the fragment's next button is enabled exactly
                    // when findAction returns an action for the new query.
                    if (adapter.selectedPosition == adapter.getCustomItemPosition()) {
                        StepListener stepListener = adapter.stepListener;
                        Action action = adapter.findAction();
                        ((CyberixButton) ((DevicePropertiesIRStepFragment) stepListener.target).binding.nextButton)
                                .setEnabled(action != null);
                    }
                    break;
                }
            default:
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        switch (type) {
            case 0:
            case 1:
                break;
            case 2:
                {
                    DeviceValueViewHolder holder = (DeviceValueViewHolder) target;
                    View container = holder.container;
                    // A bounds transition starts only when the holder is not binding, no animation
                    // is already running and the container has been laid out, so the layout change
                    // after this edit animates over 120 ms.
                    if (!holder.isBinding && holder.animationHolder.animator == null && container.isLaidOut()) {
                        ViewTransition transition = new BoundsTransition();
                        transition.duration = 120L;
                        transition.interpolator = new EasingInterpolator(1);
                        EditText valueInput = holder.valueInput;
                        ArrayList targetExcludes = transition.targetExcludes;
                        // The value input is excluded from the transition so the field being typed
                        // in is not animated; with no input the exclude list stays as it was.
                        transition.targetExcludes = valueInput != null
                                ? TargetLists.add(valueInput, targetExcludes)
                                : targetExcludes;
                        TransitionRunner.beginDelayedTransition((ViewGroup) container, transition);
                    }
                    break;
                }
            default:
                return;
        }
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
        switch (type) {
            case 0:
                {
                    CustomTextInputLayout layout = (CustomTextInputLayout) target;
                    // Typing clears a shown error: the field gets back its configured enabled
                    // state and normal background and the error view is hidden. Resetting hasError
                    // makes this run once per error.
                    if (layout.hasError) {
                        layout.editText.setEnabled(layout.isInputEnabled);
                        layout.editText.setBackgroundResource(R.drawable.edit_text_background);
                        layout.errorView.setVisibility(View.GONE);
                        layout.hasError = false;
                    }
                    return;
                }
            case 1:
                {
                    InputPanel panel = (InputPanel) target;
                    PanelState state = panel.state;
                    String text;
                    if (sequence != null) {
                        text = sequence.toString();
                    } else {
                        text = null;
                    }
                    // Confirm is enabled only while the panel is not CLOSED and the text is
                    // non-null and not blank.
                    panel.setConfirmEnabled(state != PanelState.CLOSED && text != null && !StringUtils.isBlank(text));
                    return;
                }
            case 2:
                {
                    DeviceValueViewHolder holder = (DeviceValueViewHolder) target;
                    // The new text is copied into the property's apartment field when the item has
                    // a property, then the holder is told of the new value.
                    DeviceProperty property = holder.item.property;
                    if (property != null) {
                        property.apartment = sequence.toString();
                    }
                    holder.onValueChanged(sequence.toString());
                    return;
                }
            case 3:
                break;
            default:
                {
                    OtpPinInputView pinView = (OtpPinInputView) target;
                    String text;
                    if (sequence != null) {
                        text = sequence.toString();
                    } else {
                        text = null;
                    }
                    // A null sequence is treated as empty text, so setCode never receives null.
                    if (text == null) {
                        text = "";
                    }
                    String pendingText = pinView.pendingText;
                    boolean isRestoring = pinView.isRestoring;
                    // Order for the PIN view: pending text held back during a restore is applied
                    // first and cleared, then paste mode is handled, then normal typing.
                    if (!isRestoring && pendingText != null) {
                        pinView.pendingText = null;
                        pinView.fillDigits(pendingText);
                        break;
                    }
                    if (pinView.isPasteMode && !isRestoring) {
                        // In paste mode only the inserted slice from start to start+count is
                        // passed on; start 2 with count 4 passes characters 2 to 5. A deletion,
                        // count 0, passes an empty string.
                        pinView.fillDigits(count != 0
                                ? String.valueOf(sequence != null ? sequence.subSequence(start, count + start) : null)
                                : "");
                        break;
                    }
                    // In every other case a visible error is hidden before the code is updated, so
                    // editing clears it.
                    if (pinView.errorView.getVisibility() == View.VISIBLE) {
                        pinView.hideError();
                    }
                    pinView.setCode(text);
                    break;
                }
        }
    }
}
