/*
 * One class serves two callback roles, each built by a constructor and reading owner and payload
 * as different types. As OnSelectListener, owner is a StepFirstFragment and payload a Bundle; as
 * an Rx Consumer, owner is a LogoutSequence and payload a PreferencesHolder. (A third role, Firebase
 * messaging's own task continuation for a 402 result, is the library's code that nothing here
 * creates; it is left out.) Calling a method of a role the instance was not built
 * for throws ClassCastException at the casts.
 */
package app.scripts.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.core.os.BundleKt;


import kotlin.Pair;

import org.cyberix.android.app.smart_home.ui.activity.scripts.ContentWrapper;
import org.cyberix.android.app.smart_home.ui.activity.scripts.OnSelectListener;
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptFragment;
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptStepScreen;
import org.cyberix.android.app.smart_home_services.R;

import app.home2.LogoutSequence;
import io.reactivex.functions.Consumer;
import app.ui.widgets.BottomSheetFragment;
import app.util.PreferencesHolder;
import logging.Logger;

public final class StepActionHandler implements OnSelectListener, Consumer<Object> {
    // The meaning of these values depends on which callback the instance was built for.
    public final Object owner;
    public final Object payload;
    public final boolean flag;

    public StepActionHandler(Object owner, Object payload, boolean flag) {
        this.owner = owner;
        this.payload = payload;
        this.flag = flag;
    }

    /**
     * Builds the instance for accept, where flag chooses between logout and resubmission.
     */
    public StepActionHandler(boolean flag, LogoutSequence dispatchHandler, PreferencesHolder preferencesHolder) {
        this.flag = flag;
        owner = dispatchHandler;
        payload = preferencesHolder;
    }

    @Override
    public void onSelect(ContentWrapper contentWrapper) {
        StepFirstFragment stepFirstFragment = (StepFirstFragment) this.owner;
        Bundle bundle = (Bundle) this.payload;
        int i = contentWrapper.content.itemType;
        if (i != 0) {
            if (i == 1) {
                bundle.putString("variableId", "houseMode");
                bundle.putString("title", stepFirstFragment.getString(R.string.house_mode));
                stepFirstFragment.navigateToStep(ScriptStepScreen.HOUSE_MODE, bundle);
                return;
            }
            if (i == 2) {
                ((BottomSheetFragment) stepFirstFragment.requireParentFragment()).dismiss();
                // The parent sheet is dismissed before the delay sheet is shown, and the delay
                // starts with no action, position -1 and isDeletable false.
                DelayStepFragment delayStepFragment = new DelayStepFragment();
                delayStepFragment.setArguments(BundleKt.bundleOf(new Pair("action", null), new Pair("position", -1), new Pair("isDeletable", Boolean.FALSE)));
                ((ScriptFragment) stepFirstFragment.requireParentFragment().getParentFragment()).showDelaySheet(delayStepFragment);
                return;
            }
            if (i == 3) {
                stepFirstFragment.handleDeviceSelection(bundle);
                return;
            }
            // Kind 4 without the flag falls through to RUN_SCRIPT, the same screen as kind 5.
            if (i != 4) {
                if (i != 5) {
                    return;
                }
            } else if (this.flag) {
                bundle.putString("variableId", "guard");
                bundle.putString("title", stepFirstFragment.getString(R.string.script_guard));
                stepFirstFragment.navigateToStep(ScriptStepScreen.HOUSE_MODE, bundle);
                return;
            }
            stepFirstFragment.navigateToStep(ScriptStepScreen.RUN_SCRIPT, bundle);
            return;
        }
        stepFirstFragment.navigateToStep(ScriptStepScreen.NOTIFICATION, bundle);
    }

    @Override
    public void accept(Object obj) {
        LogoutSequence dispatchHandler = (LogoutSequence) this.owner;
        PreferencesHolder preferencesHolder = (PreferencesHolder) this.payload;
        Throwable th = (Throwable) obj;
        Logger.log.warn(th, "Huawei token deletion failed", new Object[0]);
        if (this.flag) {
            dispatchHandler.requestLogout();
        } else {
            dispatchHandler.submitRequest();
        }
        ((SharedPreferences) preferencesHolder.preferences).edit().putString("last_sent_huawei_token", "").apply();
    }
}
