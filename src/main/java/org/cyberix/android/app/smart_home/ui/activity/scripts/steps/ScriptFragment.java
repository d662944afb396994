/*
 * The script editor: title, icon, the enabled and voice switches, the rule blocks of conditions
 * and the action list, with save and back. Clicks run ScriptFragmentClickListener codes (0 save,
 * 1 back, 2 icon, 3 template, 4 remove: the remove button of a saved script), the switches ScriptSettingSetter, and the view model's
 * results come back through ScriptStateObserver kinds (0 script, 1 devices, 2 cameras, 3 template).
 * Step screens open on the script navigation graph and return here by popToScriptFragment.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import listitem.ListItemSwitchKt;

import app.home2.HomeViewModel;
import app.home2.HouseListAdapter;
import app.scripts.ui.DelayStepFragment;
import app.scripts.ui.ScriptActionRouter;
import app.scripts.ui.ScriptConditionActions;
import app.scripts.ui.ScriptFragmentClickListener;
import app.scripts.ui.ScriptSettingSetter;
import app.scripts.ui.ScriptStateObserver;
import app.scripts.ui.StepFirstFragment;
import app.ui.widgets.BottomSheetFragment;
import app.ui.widgets.TwoButtonDialog;
import org.cyberix.android.app.smart_home.ui.activity.camera.CamerasViewModel;
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel;
import org.cyberix.android.app.smart_home.ui.activity.scripts.ConditionGroup;
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptActionsAdapter;
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptDeleteBottomSheet;
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptItemTarget;
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptMarker;
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewModel;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.app.smart_home_services.databinding.FragmentScriptBinding;
import org.cyberix.android.iotapi.entity.camera.CameraCommon;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.script.RuleCondition;
import org.cyberix.android.iotapi.entity.script.Script;
import org.cyberix.android.iotapi.entity.script.ScriptAction;
import org.cyberix.android.iotapi.entity.script.ScriptTemplateItem;

public class ScriptFragment extends Fragment implements ScriptMarker {
    public FragmentScriptBinding binding;
    public ScriptViewModel viewModel;
    public HomeDevicesViewModel devicesViewModel;
    public CamerasViewModel camerasViewModel;
    public HomeViewModel houseViewModel;
    public ScriptActionsAdapter actionsAdapter;
    public HouseListAdapter conditionsAdapter;
    /** The dialog now shown over the editor; the callbacks dismiss it. */
    public TwoButtonDialog deferredTask;
    /** The last error resource handled, so a redelivered one is not shown twice. */
    public Object eventSubscription;
    public boolean isNewScript;
    /** The title the script had when the editor opened. */
    public String initialName = "";
    public final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            leave();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(ScriptViewModel.class);
        camerasViewModel = new ViewModelProvider(requireActivity()).get(CamerasViewModel.class);
        devicesViewModel = HomeDevicesViewModel.getInstance();
        houseViewModel = HomeViewModel.getInstance();
        Script script = (Script) requireActivity().getIntent().getSerializableExtra("script");
        if (script != null && !script.getId().equals(viewModel.script.getId())) {
            viewModel.setScript(script.clone());
            // The script opened for editing is no save result: the editor's observer must not take it for one.
            viewModel.scriptChanges.setIdleLoaded();
        } else if (script == null) {
            // A new script belongs to the house shown (its cloud calls name the script's house).
            viewModel.script.new Builder().setHouseId(houseViewModel.getHouse().getId());
        }
        isNewScript = TextUtils.isEmpty(viewModel.script.getId());
        initialName = viewModel.script.title == null ? "" : viewModel.script.title;
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backCallback);
        // A template chosen on the templates screen (its "template" argument) fills the new script once it has loaded.
        ScriptTemplateItem templateItem = getArguments() == null ? null : getArguments().getParcelable("template");
        if (templateItem != null && viewModel.template == null) {
            viewModel.loadTemplate(templateItem.getId());
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentScriptBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Script script = viewModel.script;
        binding.titleInput.setText(script.title == null ? "" : script.title);
        binding.primarySwitchItem.setOnClickListener(v -> new app.scripts.ui.ScriptFragmentCallback(this, 1).invoke());
        binding.secondarySwitchItem.setOnClickListener(v -> new app.scripts.ui.ScriptFragmentCallback(this, 2).invoke());
        ScriptSettingSetter enabledSetter = new ScriptSettingSetter(this, 0);
        ScriptSettingSetter voiceSetter = new ScriptSettingSetter(this, 1);
        ListItemSwitchKt.setTrailingSwitchChecked(binding.primarySwitchItem, script.enabled);
        ListItemSwitchKt.setTrailingSwitchChangeListener(binding.primarySwitchItem, (button, checked) -> { enabledSetter.invoke(checked); return Unit.INSTANCE; });
        ListItemSwitchKt.setTrailingSwitchChecked(binding.secondarySwitchItem, Boolean.TRUE.equals(script.voiceActivation));
        ListItemSwitchKt.setTrailingSwitchChangeListener(binding.secondarySwitchItem, (button, checked) -> { voiceSetter.invoke(checked); return Unit.INSTANCE; });
        binding.saveButton.setOnClickListener(new ScriptFragmentClickListener(this, 0));
        binding.iconView.setOnClickListener(new ScriptFragmentClickListener(this, 2));
        binding.templateHeader.container.setOnClickListener(new ScriptFragmentClickListener(this, 3));
        // A saved script can be removed: code 4 asks first.
        binding.removeButton.setVisibility(isNewScript ? View.GONE : View.VISIBLE);
        binding.removeButton.setOnClickListener(new ScriptFragmentClickListener(this, 4));

        conditionsAdapter = new HouseListAdapter(new ScriptConditionActions(this));
        binding.conditionsRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.conditionsRecycler.setAdapter(conditionsAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
                int a = from.getBindingAdapterPosition();
                int b = to.getBindingAdapterPosition();
                List<ScriptAction> actions = actionsAdapter.actions;
                if (a < 0 || b < 0 || a >= actions.size() || b >= actions.size()) return false;
                actions.add(b, actions.remove(a));
                viewModel.script.actions = new ArrayList<>(actions);
                actionsAdapter.notifyItemMoved(a, b);
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }
        });
        actionsAdapter = new ScriptActionsAdapter(new ScriptActionRouter(this, touchHelper), houseViewModel.getHouse());
        binding.actionsRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.actionsRecycler.setAdapter(actionsAdapter);
        actionsAdapter.registerAdapterDataObserver(new app.scripts.ui.ActionsPaddingObserver(this));
        touchHelper.attachToRecyclerView(binding.actionsRecycler);
        actionsAdapter.setActions(new ArrayList<>(script.getActions()));
        updateTitle();
        updateRules();
        resetSaveButton();

        viewModel.scriptChanges.observe(getViewLifecycleOwner(), new ScriptStateObserver(this, 0));
        // A delete's outcome (ResultObserver 11) ends the editor as a DELETE of scriptChanges would.
        viewModel.removeState.observe(getViewLifecycleOwner(), new ScriptStateObserver(this, 0));
        devicesViewModel.devicesLiveData.observe(getViewLifecycleOwner(), new ScriptStateObserver(this, 1));
        camerasViewModel.getCamerasLiveData().observe(getViewLifecycleOwner(), new ScriptStateObserver(this, 2));
        viewModel.templatesChanges.observe(getViewLifecycleOwner(), new ScriptStateObserver(this, 3));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The typed title outlives the view while a step screen stands in its place.
        viewModel.script.title = binding.titleInput.getText();
        binding = null;
    }

    public boolean isLocalScript() {
        return requireActivity().getIntent().getBooleanExtra("localScript", false)
                || viewModel.script.isHubScript();
    }

    public boolean isTemplateScript() {
        return viewModel.template != null;
    }

    public boolean isReadOnly() {
        return requireActivity().getIntent().getBooleanExtra("readOnly", false);
    }

    public HomeViewModel homeViewModel() {
        return houseViewModel;
    }

    public View getTitleEditText() {
        return binding.titleInput;
    }

    /** Back: leaves at once when nothing changed, else asks first (ScriptFragmentClickListener code 1). */
    public void leave() {
        String text = binding == null ? "" : binding.titleInput.getText();
        if (isReadOnly() || (!viewModel.scriptModified && (text.isEmpty() || text.equals(initialName)))) {
            requireActivity().finish();
            return;
        }
        TwoButtonDialog dialog = new TwoButtonDialog(requireContext(), getString(R.string.attention),
                getString(R.string.data_not_save), getString(R.string.exit), getString(R.string.cancel), true);
        deferredTask = dialog;
        dialog.setLeftClickListener(new app.scripts.ui.ScriptFragmentCallback(this, 4));
        dialog.setRightClickListener(new app.scripts.ui.ScriptFragmentCallback(this, 3));
        dialog.showDualButtons();
    }

    /** Opens a step screen of the script graph with its arguments. */
    public void openStepScreen(ScriptStepScreen screen, Bundle args) {
        NavHostFragment.findNavController(this).navigate(screen.destinationId(), args);
    }

    public void openAddConditionScreen(Bundle args) {
        showFirstStepSheet(args);
    }

    /** Returns the navigation to this editor, closing any step screens above it. */
    public void popToScriptFragment() {
        NavHostFragment.findNavController(this).popBackStack(R.id.scriptFragment, false);
    }

    public void showFirstStepSheet(Bundle args) {
        StepFirstFragment first = new StepFirstFragment();
        first.setArguments(args);
        showSheet(first, getString(R.string.condition_selection));
    }

    public void showDelaySheet(DelayStepFragment delay) {
        showSheet(delay, getString(R.string.delay));
    }

    /** Asks whether to remove the condition or action that target names. */
    public void showDeleteSheet(ScriptItemTarget target) {
        ScriptDeleteBottomSheet sheet = new ScriptDeleteBottomSheet();
        Bundle args = new Bundle();
        args.putSerializable("script_item_target", target);
        sheet.setArguments(args);
        showSheet(sheet, null);
    }

    private void showSheet(Fragment content, @Nullable String title) {
        BottomSheetFragment sheet = new BottomSheetFragment();
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putBoolean("with_grabber", true);
        b.putBoolean("is_full_height", false);
        b.putBoolean("with_close_button", title != null);
        sheet.setArguments(b);
        sheet.contentFragment = content;
        sheet.show(getChildFragmentManager(), "script_step_sheet");
    }

    public void showSnackbar(int textRes) {
        if (getView() != null) Snackbar.make(getView(), textRes, Snackbar.LENGTH_SHORT).show();
    }

    /** Shows the script's title and icon. */
    public void updateTitle() {
        Script script = viewModel.script;
        binding.titleInput.setText(script.title == null ? "" : script.title);
        String iconName = script.iconName;
        int icon = iconName == null ? 0 : getResources().getIdentifier(
                Script.ICON_NAME_PREFIX + iconName.toLowerCase(), "drawable", requireActivity().getPackageName());
        binding.iconView.setImageResource(icon != 0 ? icon : R.drawable.script_pic_scenario);
    }

    /** The voice switch is shown only for a script the house's voice assistant can start. */
    public void updateSmartSpeakerBanner(Script script) {
        binding.secondarySwitchItem.setVisibility(houseViewModel.isVoiceAvailable() ? View.VISIBLE : View.GONE);
        ListItemSwitchKt.setTrailingSwitchChecked(binding.secondarySwitchItem, Boolean.TRUE.equals(script.voiceActivation));
    }

    /** Rebuilds the rule blocks: one ConditionGroup per active rule, a divider between two. */
    public void updateRules() {
        if (conditionsAdapter == null) return;
        List rules = viewModel.script.getActiveRules();
        ArrayList<Object> items = new ArrayList<>();
        for (int i = 0; i < rules.size(); i++) {
            if (i > 0) items.add(Integer.valueOf(i));
            List conditions = ((RuleCondition) rules.get(i)).getConditions();
            ConditionGroup group = new ConditionGroup(true, i, conditions);
            // Grouped rows map to (rule, condition) through these two lists (ConditionAdapter.pairAt).
            for (int j = 0; j < conditions.size(); j++) {
                group.items.add(i);
                group.selectedItems.add(j);
            }
            // The block's footer (its text is selectedCount) adds a condition to this rule.
            group.selectedCount = R.string.script_empty_condition;
            items.add(group);
        }
        // With no rule yet, one empty block whose footer starts the first rule.
        if (rules.isEmpty()) {
            ConditionGroup first = new ConditionGroup(true, -1, new ArrayList<>());
            first.expanded = true;
            first.selectedCount = R.string.script_empty_condition;
            items.add(first);
        }
        conditionsAdapter.getItems().clear();
        conditionsAdapter.getItems().addAll(items);
        conditionsAdapter.notifyDataSetChanged();
    }

    /** Save is possible with a title and at least one action. */
    public void resetSaveButton() {
        if (binding == null) return;
        binding.saveButton.hideLoading();
        binding.saveButton.setText(getString(R.string.save));
        binding.saveButton.setEnabled(!viewModel.script.getActions().isEmpty());
    }

    /** Puts the script on the hub at position of the view model's hub list. */
    public void changeHub(int position) {
        viewModel.script.setHubNodeId(viewModel.getHubList().get(position).getHubNodeId());
        resetSaveButton();
    }

    public java.util.Collection<Script> localScriptSummaries() {
        return viewModel.localScripts.values();
    }

    public CameraCommon findCamera(String cameraId) {
        return findCamera(this, cameraId);
    }

    public static CameraCommon findCamera(ScriptFragment fragment, String cameraId) {
        CameraCommon camera = fragment.devicesViewModel.findCameraById(cameraId);
        return camera != null ? camera : fragment.camerasViewModel.findCamera(cameraId);
    }

    public static Device findDevice(ScriptFragment fragment, String deviceId) {
        return fragment.devicesViewModel.getDeviceById(deviceId, false);
    }

    /** A device by id, else by node id (actions and conditions name their device by node id); an empty one when none. */
    public static Device findDeviceInAny(ScriptFragment fragment, String deviceId) {
        Device device = findDevice(fragment, deviceId);
        return device.id != null || fragment.devicesViewModel.devices == null ? device : fragment.devicesViewModel.getDeviceByUid(deviceId);
    }

    /** The line under an action: the title of the script or device it runs. */
    public static String describeAction(ScriptFragment fragment, ScriptAction action) {
        Device device = findDeviceInAny(fragment, action.getNodeId());
        return device != null ? device.getTitle() : fragment.getString(R.string.script_empty_action);
    }

    /** Keeps the last action above the save button. */
    public static void updatePadding(ScriptFragment fragment) {
        if (fragment.binding == null) return;
        RecyclerView recycler = fragment.binding.actionsRecycler;
        recycler.setClipToPadding(false);
        recycler.setPadding(recycler.getPaddingLeft(), recycler.getPaddingTop(), recycler.getPaddingRight(),
                fragment.binding.saveButton.getHeight());
    }
}
