/*
 * Lets the user choose between ethernet and wifi addition of a hub and passes the choice on to the
 * scanner step. W inflates the layout and builds the binding. h0 then fills the recycler with the
 * two fixed options, preselects ethernet and wires the next button. getArgs packs the current
 * additionType together with the hub and house keys for the next screen.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.util.Arrays;

import app.adapter.ChooseHouseAdapter;
import app.ui.stage.WizardStepFragment;
import app.util2.SharedHelpers;
import app.dispatch4.ViewTripleBinding;

import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceRequestLog;
import org.cyberix.android.app.smart_home_services.R;

public class ChooseAdditionTypeFragment
extends WizardStepFragment {
    /**
     * Starts at ethernet, so getArgs returns one of the listed options even if the user never
     * touches the list.
     */
    public String additionType = "ethernet";
    public ChooseHouseAdapter adapter;
    public ViewTripleBinding binding;

    @Override
    public final Bundle getArgs() {
        Bundle bundle = new Bundle();
        bundle.putString("ADDITION_TYPE_KEY", this.additionType);
        bundle.putString("HUB_KEY", this.getHubKey());
        bundle.putString("HOUSE_KEY", this.getHouseKey());
        return bundle;
    }

    @Override
    public final int getNavigationId() {
        return R.id.toScanner;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_choose_addition_type, null, false);
        // n always holds the id currently being looked up, so the exception below names the first
        // missing view; for example, if the recycler is found but hintTitle is absent, n is
        // R.id.hintTitle.
        int n = R.id.additionTypeRecycler;
        RecyclerView recyclerView = (RecyclerView)SharedHelpers.findChildViewById(view, R.id.additionTypeRecycler);
        if (recyclerView != null) {
            n = R.id.hintTitle;
            // hintTitle is only checked for presence and is not kept in the binding.
            if ((TextView)SharedHelpers.findChildViewById(view, R.id.hintTitle) != null) {
                n = R.id.next;
                MaterialButton materialButton = (MaterialButton)SharedHelpers.findChildViewById(view, R.id.next);
                if (materialButton != null) {
                    ConstraintLayout layout = (ConstraintLayout)view;
                    this.binding = new ViewTripleBinding(layout, recyclerView, materialButton, 5);
                    return layout;
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(n)));
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.adapter = new ChooseHouseAdapter(new HubsPickerCallback(this), new DeviceRequestLog(8));
        ((androidx.recyclerview.widget.SimpleItemAnimator)((RecyclerView)this.binding.presenter).getItemAnimator()).setSupportsChangeAnimations(false);
        this.adapter.showAddItem = false;
        // The list is fixed to these two strings, and they are the same values that additionType
        // and setSelectedId use.
        this.adapter.setItems(Arrays.asList("ethernet", "wifi"));
        this.adapter.setSelectedId("ethernet");
        ((RecyclerView)this.binding.presenter).setAdapter(this.adapter);
        ((MaterialButton)this.binding.state).setOnClickListener((View.OnClickListener)new HubsClickHandler(this, 1));
        this.additionType = this.additionType;
        // Reapplies the current additionType as the selection once the adapter is attached to the
        // recycler.
        this.adapter.setSelectedId(this.additionType);
    }
}
