/*
 * Bottom-sheet content for entering a new PIN with a ten-key pad and a dots indicator. Each digit
 * key gets a PinDigitClickListener, and the remove button gets a ClickHandler. The dots view
 * reports back through dotsCallback, and pinMode holds whether the sheet is at the create step or
 * the repeat step. updateTitle shows the text for the current step and clears the dots. A pending
 * clearErrorTask on the main-thread handler is cancelled when the view is destroyed.
 */
package org.cyberix.android.app.smart_home.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.cyberix.android.app.smart_home.ui.view.indicator_dots.CustomDotsView;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixIconButton;

import app.session.PinStore;
import locking.TriggerMode;
import dots.DotsPinInteractor;
import pin.PinInteractor;
import androidx.fragment.app.Fragment;

public class PinCodeSheet extends Fragment {

    /**
     * Bound to the main looper, so posted tasks can touch the views directly.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Mode 1 of PinInputHandler is used as the owner of the dots view, so dot events come back to
     * this sheet.
     */
    public final PinInputHandler dotsCallback = new PinInputHandler(1, this);

    public PinStore pinState;
    public PinLockController pinMode;
    public PinInteractor dotsInteractor;

    public TextView titleView;
    public View removeButton;

    /**
     * May hold a task posted on the handler; onDestroyView removes it.
     */
    public Runnable clearErrorTask;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pin_code_sheet, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        titleView = (TextView) view.findViewById(R.id.pin_title);
        removeButton = view.findViewById(R.id.removeBtn);
        // The interactor is cast to DotsPinInteractor to reach its dots view. This cast, and the
        // one in updateTitle, expects CustomDotsView to return that type.
        dotsInteractor = ((CustomDotsView) view.findViewById(R.id.pin_dots)).getPinInteractor();
        ((CustomDotsView) ((DotsPinInteractor) dotsInteractor).dotsView).owner = dotsCallback;
        pinState = new PinStore(0);
        // A new sheet always starts at the create step, so updateTitle first shows pin_create.
        pinMode = new PinLockController(TriggerMode.CREATE);

        removeButton.setOnClickListener(new ClickHandler(0, this));

        // The array runs key1 to key9 and then key0, in the order the keys are laid out. Each
        // listener is given its own TextView.
        int[] keyIds = {R.id.key1, R.id.key2, R.id.key3, R.id.key4, R.id.key5,
                R.id.key6, R.id.key7, R.id.key8, R.id.key9, R.id.key0};
        for (int index = 0; index < keyIds.length; index++) {
            TextView key = (TextView) view.findViewById(keyIds[index]);
            key.setOnClickListener(new PinDigitClickListener(this, key));
        }

        // The close button lives in the parent sheet's view, so it is restyled only when a parent
        // with a view exists.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment.getView() != null) {
            View closeButton = parentFragment.getView().findViewById(R.id.closeButton);
            if (closeButton instanceof CyberixIconButton) {
                ((CyberixIconButton) closeButton).setIconResource(R.drawable.ic_symbol_xmark_thin);
            }
        }

        updateTitle();
    }

    @Override
    public final void onDestroyView() {
        if (clearErrorTask != null) handler.removeCallbacks(clearErrorTask);
        super.onDestroyView();
    }

    public final void updateTitle() {
        // The title uses pin_create at the CREATE step and pin_repeat at every other step.
        // Resetting the dots starts each step with an empty entry.
        titleView.setText((TriggerMode) pinMode.mode == TriggerMode.CREATE ? R.string.pin_create : R.string.pin_repeat);
        ((DotsPinInteractor) dotsInteractor).resetDots();
    }
}
