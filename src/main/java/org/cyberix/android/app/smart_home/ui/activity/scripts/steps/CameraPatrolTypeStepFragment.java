/*
 * Script step screen whose list holds one option for the camera patrol step. W inflates the layout
 * and builds the ThreeViewBinding binding, which setupViews relies on. setupViews titles the toolbar
 * camera_patrol, fills a SectionsAdapter with one ScriptPhrase keyed "STATE", and attaches the
 * adapter to the recycler. setupListeners hands scriptChanges a ScriptPatchLogger with mode 3.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.scripts.ui.ScriptPatchLogger;
import app.scripts.ui.ScriptStepFragment;

import app.util2.SharedHelpers;

import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding;
import com.google.firebase.messaging.ThreeViewBinding;

import app.router.RouterDiscoveryHandler;

import sections.SectionsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptPhrase;
import org.cyberix.android.app.smart_home_services.R;

public class CameraPatrolTypeStepFragment extends ScriptStepFragment {
    public ThreeViewBinding binding;

    @Override
    public final void setupListeners() {
        this.viewModel.scriptChanges.observe(getViewLifecycleOwner(), new ScriptPatchLogger(3));
    }

    @Override
    public final void setupViews() {
        TextView textView = (TextView) ((ToolbarBinding) this.binding.c).title;
        textView.setText(R.string.camera_patrol);
        // Row clicks are handled by a RouterDiscoveryHandler with tag 18, this fragment, the
        // arguments and false.
        RouterDiscoveryHandler routerHandler = new RouterDiscoveryHandler(18, this, requireArguments(), false);
        SectionsAdapter adapter = new SectionsAdapter(routerHandler);
        List listOf = Collections.singletonList(new ScriptPhrase(R.drawable.ic_cctv_socket, "STATE", getString(R.string.state), false));
        // The adapter's content list is cleared and refilled in place. selectedPosition is reset
        // to -1 so that no row starts selected, and only then is refresh called.
        ArrayList content = (ArrayList) adapter.content;
        content.clear();
        adapter.selectedPosition = -1;
        content.addAll(listOf);
        adapter.notifyDataSetChanged();
        RecyclerView recyclerView = (RecyclerView) this.binding.d;
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        ((RecyclerView) this.binding.d).setAdapter(adapter);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without a parent and not attached. The ConstraintLayout root is returned, and
        // binding is set only when all three child views exist.
        View inflate = inflater.inflate(R.layout.fragment_step_camera_patrol_type, (ViewGroup) null, false);
        ConstraintLayout layout = (ConstraintLayout) inflate;
        // missingId is updated before each lookup, so it always names the view that failed.
        // Example: if the toolbar is found but recyclerPatrolType is absent, missingId stays at
        // R.id.recyclerPatrolType and the exception message ends with that resource name.
        int missingId = R.id.customToolbar;
        View toolbarView = SharedHelpers.findChildViewById(inflate, R.id.customToolbar);
        if (toolbarView != null) {
            ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbarView);
            missingId = R.id.recyclerPatrolType;
            RecyclerView recyclerView = (RecyclerView) SharedHelpers.findChildViewById(inflate, R.id.recyclerPatrolType);
            if (recyclerView != null) {
                missingId = R.id.toolbarDivider;
                View toolbarDivider = SharedHelpers.findChildViewById(inflate, R.id.toolbarDivider);
                if (toolbarDivider != null) {
                    this.binding = new ThreeViewBinding(layout, toolbarBinding, recyclerView, toolbarDivider, 14);
                    return layout;
                }
            }
        }
        String resourceName = inflate.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
