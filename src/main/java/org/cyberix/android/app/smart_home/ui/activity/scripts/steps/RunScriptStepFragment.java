/*
 * Action step for picking another script to run. setupViews fills a radio list from the view
 * model's cached scripts, leaving out the script being edited and disabled ones. When an "action"
 * argument exists, its script is preselected and the save button dispatches with that action;
 * otherwise save goes through ClickListener(18). showChooseScriptHint shows a snackbar anchored to
 * the save button. onCreateView binds every required view by id and fails loudly if one is
 * missing.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps;

import app.dispatch.DeferredAction;

import app.ui.binding.ViewStateHolder;


import actions.ClickDispatcher;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.SimpleItemAnimator;

import messages.SnackbarFactory;

import app.scripts.ui.ScriptPatchLogger;
import app.scripts.ui.ScriptStepFragment;

import logging.Logger3;

import java.util.ArrayList;

import org.cyberix.android.app.smart_home_services.databinding.FragmentStepRunScriptBinding;

import app.ui.widgets.Edge;
import app.ui.widgets.Orientation;
import app.ui.widgets.SnackbarMargins;

import app.util2.SharedHelpers;

import org.cyberix.android.app.smart_home.ui.activity.scripts.RadioButtonsAdapter;
import org.cyberix.android.app.smart_home.ui.activity.scripts.RadioButtonsAdapter$IconType;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.core.ui.ShadowLayout;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.iotapi.entity.house.EnumValue;
import org.cyberix.android.iotapi.entity.script.Script;
import org.cyberix.android.iotapi.entity.script.ScriptAction;
import org.cyberix.android.iotapi.entity.script.ScriptSummary;

public class RunScriptStepFragment extends ScriptStepFragment {

    /**
     * Set only in onCreateView, which throws rather than leave it unset.
     */
    public FragmentStepRunScriptBinding binding;
    public RadioButtonsAdapter adapter;

    @Override
    public final void setupListeners() {
        viewModel.scriptChanges.observe(getViewLifecycleOwner(), new ScriptPatchLogger(15));
    }

    @Override
    public final void setupViews() {
        ((TextView) ((ViewStateHolder) binding.toolbar).secondary).setText(R.string.run_script_title);
        // The adapter starts with an empty list; the real items are assigned further down once the
        // cache has been filtered.
        adapter = new RadioButtonsAdapter(new ArrayList<>(), RadioButtonsAdapter$IconType.BIG_ICON, new DeferredAction(10, this));
        ((RecyclerView) binding.scriptsList).setLayoutManager(new LinearLayoutManager(requireContext()));
        ((RecyclerView) binding.scriptsList).setAdapter(adapter);
        ((SimpleItemAnimator) ((RecyclerView) binding.scriptsList).getItemAnimator()).setSupportsChangeAnimations(false);

        var action = (ScriptAction) requireArguments().getSerializable("action");
        if (action != null) {
            String scriptId = action.getScriptId();
            ArrayList<ScriptSummary> cached = viewModel.getCachedScripts();
            String currentScriptId = viewModel.script != null ? viewModel.script.id : "";
            //ищем сценарий по id
            var index = 0;
            // index counts the listed summaries (same filter as below) before the first one whose
            // id matches, or all of them when none does. The bounds check at the end treats a
            // value at or beyond the item count as no selection.
            for (int i = 0, cachedSize = cached.size(); i < cachedSize; i++) {
                ScriptSummary summary = cached.get(i);
                if ((!TextUtils.isEmpty(currentScriptId) && currentScriptId.equals(summary.id)) || !summary.enabled) {
                    continue;
                }
                if (summary.id.equals(scriptId)) {
                    break;
                }
                index++;
            }
            adapter.selectedIndex = index;
            adapter.notifyDataSetChanged();
            // selectedIndex is assigned directly, so any selection listener is invoked here by
            // hand.
            Runnable selectionListener = adapter.onSelected;
            if (selectionListener != null) {
                selectionListener.run();
            }
            ((CyberixButton) binding.saveAction).setOnClickListener(new ClickDispatcher(this, 13, action));
        } else {//нужно выбрать сценарий
            ((CyberixButton) binding.saveAction).setOnClickListener(new RunScriptSaveClick(this));
        }

        Logger3.logger.debug("loadScripts", new Object[]{});
        var scripts = new ArrayList<EnumValue>();
        // Falls back to "" when the view model has no script, and the isEmpty check then excludes
        // nothing by id.
        String ourActualScriptId = viewModel.script != null ? viewModel.script.id : "";

        for (var s : viewModel.getCachedScripts()) {
            if ((!TextUtils.isEmpty(ourActualScriptId) && ourActualScriptId.equals(s.id)) || !s.enabled) {
                continue;
            }
            String prefixedIcon;
            // A null icon name gives an empty icon string; otherwise the name is lowercased and
            // prefixed with Script.ICON_NAME_PREFIX.
            if (s.iconName ==  null) {
                prefixedIcon = "";
            } else {
                prefixedIcon = Script.ICON_NAME_PREFIX + s.iconName.toLowerCase();
            }

            scripts.add(new EnumValue(s.id, s.title, prefixedIcon));
        }

        adapter.items = scripts;
        adapter.notifyDataSetChanged();
        // With no scripts left after filtering, the placeholder replaces the list and saving is
        // disabled.
        if (adapter.items.size() < 1) {
            ((ShadowLayout) binding.emptyScripts).setVisibility(View.VISIBLE);
            ((RecyclerView) binding.scriptsList).setVisibility(View.GONE);
            ((CyberixButton) binding.saveAction).setEnabled(false);
        }
        // The final enable state of the save button comes from this bounds check, which also
        // covers the empty case.
        int position = adapter.selectedIndex;
        ((CyberixButton) binding.saveAction).setEnabled(position >= 0 && position < adapter.items.size());
    }

    public final void showChooseScriptHint() {
        // The snackbar sits 12 units above the bottom edge and is anchored to the save button so
        // it does not cover it.
        var snackbar = SnackbarFactory.make(
            (ConstraintLayout) binding.root, getString(R.string.choose_script), -1,
            null, Orientation.HORIZONTAL, null, new SnackbarMargins(0, 0, 0, 12),
            Edge.BOTTOM, (CyberixButton) binding.saveAction, true
        );
        snackbar.show();
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        var view = inflater.inflate(R.layout.fragment_step_run_script, null, false);
        // id always holds the last id looked up, so the exception below names exactly the view
        // that was missing. For example, a layout without scriptsList reports that id's resource
        // name.
        int id = R.id.customToolbar;
        View stub = SharedHelpers.findChildViewById(view, id);
        if (stub != null) {
            var toolbar = ViewStateHolder.bindFragmentToolbar(stub);
            id = R.id.empty_scripts;
            ShadowLayout emptyScripts = (ShadowLayout) SharedHelpers.findChildViewById(view, id);
            if (emptyScripts != null) {
                id = R.id.saveAction;
                CyberixButton saveAction = (CyberixButton) SharedHelpers.findChildViewById(view, id);
                if (saveAction != null) {
                    id = R.id.scriptsList;
                    RecyclerView scriptsList = (RecyclerView) SharedHelpers.findChildViewById(view, id);
                    if (scriptsList != null) {
                        id = R.id.toolbarDivider;
                        View toolbarDivider = SharedHelpers.findChildViewById(view, id);
                        if (toolbarDivider != null) {
                            // Reached only when all five child views exist; any null lookup falls
                            // through to the throw.
                            this.binding = new FragmentStepRunScriptBinding((ConstraintLayout) view, toolbar, emptyScripts, saveAction, scriptsList, toolbarDivider);
                            return (ConstraintLayout) binding.root;
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

}
