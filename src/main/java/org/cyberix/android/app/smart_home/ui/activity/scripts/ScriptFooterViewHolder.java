/*
 * Footer row that starts adding a new action: a tap on the row collects facts about the current
 * ScriptFragment into a Bundle and opens the first step sheet with it. The plain button inside is
 * only drawn, not clicked.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import logging.Logger3;
import app.recycler.BaseViewHolder;
import app.ui.widgets.PlainButtonStyle;

import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptFragment;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButtonPlain;

public final class ScriptFooterViewHolder extends BaseViewHolder implements View.OnClickListener {
    public final ScriptActionsAdapter adapter;
    public final CyberixButtonPlain button;

    public ScriptFooterViewHolder(final ScriptActionsAdapter scriptActionsAdapter, View view) {
        super(view);
        this.adapter = scriptActionsAdapter;
        CyberixButtonPlain cyberixButtonPlain = (CyberixButtonPlain) view.findViewById(R.id.scriptFooterButton);
        cyberixButtonPlain.setButtonStyle(PlainButtonStyle.BRAND);
        // The button does not take clicks or focus, so a tap anywhere on the footer, the button
        // included, reaches the row's listener.
        cyberixButtonPlain.setClickable(false);
        cyberixButtonPlain.setFocusable(false);
        this.button = cyberixButtonPlain;
        view.setOnClickListener(this);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ScriptFragment scriptFragment = this.adapter.fragment.fragment;
        List cameras = scriptFragment.camerasViewModel.getCameras();
        // Logs whether the fragment's camera list is non-null and non-empty, the same test used
        // for isContainsCamera below.
        Logger3.Logger2.log("Run add action fragment %s", new Object[]{cameras != null && !cameras.isEmpty()});
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putBoolean("localScript", scriptFragment.isLocalScript());
        // hasGuard is true when the house's guard id is neither null nor empty.
        bundle.putBoolean("hasGuard", !TextUtils.isEmpty(scriptFragment.houseViewModel.getHouse().getGuardVariable().id));
        List selectedCameras = scriptFragment.camerasViewModel.getCameras();
        // A null camera list counts as having no cameras.
        bundle.putBoolean("isContainsCamera", selectedCameras != null && !selectedCameras.isEmpty());
        scriptFragment.showFirstStepSheet(bundle);
    }
}
