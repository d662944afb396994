/*
 * Handles the confirm click on the house modes step of script editing. It reads the mode the user
 * picked from the fragment's adapter, turns it into a house-variable condition or action, hands
 * that to the fragment's view model and returns to the script screen. The mode field decides the
 * result: 0 replaces an existing condition, 1 adds a condition and any other value adds an action.
 * With nothing picked, the fragment shows its choose-mode tooltip and nothing is saved.
 */
package app.scripts.ui;

import android.view.View;


import java.util.ArrayList;

import org.cyberix.android.app.smart_home.ui.activity.scripts.ConditionPosition;
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.HouseModesStepFragment;
import org.cyberix.android.designapi.CyberixTabLayout;
import org.cyberix.android.iotapi.entity.house.EnumValue;
import org.cyberix.android.iotapi.entity.script.Condition;
import org.cyberix.android.iotapi.entity.script.ScriptAction;

import app.camera.util2.AppUiUtils;

public final class HouseModesClickListener implements View.OnClickListener {

    public final HouseModesStepFragment fragment;

    public final String value;

    /**
     * Holds EnumValue entries indexed by the adapter's selectedIndex, so that index must stay
     * below this list's size.
     */
    public final ArrayList values;
    public final int mode;

    /**
     * Sets mode 2, so clicks on a listener built this way always take the add-action branch.
     */
    public HouseModesClickListener(HouseModesStepFragment fragment, String value, ArrayList values) {
        mode = 2;
        this.fragment = fragment;
        this.value = value;
        this.values = values;
    }

    /**
     * Takes values before value, the reverse order of the three-argument constructor.
     */
    public HouseModesClickListener(HouseModesStepFragment fragment, ArrayList values, String value, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.values = values;
        this.value = value;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                HouseModesStepFragment $this = this.fragment;
                int selectedIndex = $this.modesAdapter.selectedIndex;
                if (selectedIndex >= 0) {
                    // Tab 0 of the fragment's tab layout gives the EQ comparison; any other tab
                    // gives NE.
                    String tab = ((CyberixTabLayout) $this.binding.tabs).getSelectedTabPosition() == 0 ? "EQ" : "NE";
                    Condition.Builder builder = Condition.builder();
                    builder.buildHouseVariable(((EnumValue) this.values.get(selectedIndex)).id, tab, this.value);
                    Condition condition = builder.build();
                    // The position of the condition being replaced is read from the fragment's
                    // n0() bundle through AppUiUtils.
                    ConditionPosition position = AppUiUtils.getConditionPosition($this.getArgs());
                    $this.viewModel.editCondition(condition, position);
                    $this.popToScriptFragment();
                } else {
                    $this.showChooseModeTooltip();
                }

                break;
            case 1:
                $this = this.fragment;
                selectedIndex = $this.modesAdapter.selectedIndex;
                if (selectedIndex >= 0) {
                    String tab = ((CyberixTabLayout) $this.binding.tabs).getSelectedTabPosition() == 0 ? "EQ" : "NE";
                    Condition.Builder builder = Condition.builder();
                    builder.buildHouseVariable(((EnumValue) this.values.get(selectedIndex)).id, tab, this.value);
                    Condition condition = builder.build();
                    $this.viewModel.addCondition(condition);
                    $this.popToScriptFragment();
                } else {
                    $this.showChooseModeTooltip();
                }

                break;
            default:
                $this = this.fragment;
                selectedIndex = $this.modesAdapter.selectedIndex;
                if (selectedIndex >= 0) {
                    ScriptAction.Builder builder = ScriptAction.builder();
                    String id = ((EnumValue) this.values.get(selectedIndex)).id;
                    // Unlike the condition branches, the action builder takes value first and the
                    // selected id second, and no EQ/NE comparison is involved.
                    builder.setHouseVariable(this.value, id);
                    ScriptAction action = builder.build();
                    $this.viewModel.addAction(action);
                    $this.popToScriptFragment();
                } else {
                    $this.showChooseModeTooltip();
                }

        }

    }
}
