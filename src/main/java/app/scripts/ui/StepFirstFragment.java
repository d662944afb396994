/*
 * Builds the first screen of a script step inside a bottom sheet: a list of choices whose entries
 * depend on the fragment's arguments and on the shared view model's devices and scripts.
 * onCreateView inflates the layout and stores the list in binding. setupViews then fills a
 * ScriptListAdapter, gives it a host object and attaches it to that list. navigateToStep stores a
 * copy of the arguments taken in onCreate in the view model, closes the sheet and asks the
 * enclosing ScriptFragment to open the requested screen, so onCreate must have run before any
 * navigation.
 */
package app.scripts.ui;

import app.network2.SslSocketFactoryProvider;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DeviceFilter;
import app.common.snackbar.AppUtils;
import app.lambda.BackPressCallback;
import app.ui.widgets.BottomSheetFragment;
import app.util2.SharedHelpers;

import org.cyberix.android.app.smart_home_services.databinding.FragmentStepFirstBinding;

import java.util.ArrayList;
import java.util.List;

import app.resource.Resource;
import logging.Logger3;
import menu.MenuItemBuilder;
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel;
import org.cyberix.android.app.smart_home.ui.activity.scripts.ContentWrapper;
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptListAdapter;
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptFragment;
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptStepScreen;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.iotapi.entity.script.Script;
import settings.AppSettings;

public class StepFirstFragment extends ScriptStepFragment {

    /**
     * Holds the root layout and the recycler view; setupViews reads the list from its recyclerviewFirstStep field, so
     * onCreateView must have set it first.
     */
    public FragmentStepFirstBinding binding;

    /**
     * Snapshot of the arguments taken in onCreate; navigateToStep copies it again, so the view
     * model never holds this same Bundle instance.
     */
    public Bundle argsCopy;

    @Override
    public final View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState
    ) {
        // Inflated without a parent; the root is then cast to ConstraintLayout, so a layout with
        // any other root type throws ClassCastException.
        final View view = inflater.inflate(R.layout.fragment_step_first, null, false);
        final ConstraintLayout layout = (ConstraintLayout) view;
        // The list is required; if the id is not found, the view's resource name for it goes into
        // the NullPointerException message.
        final RecyclerView recyclerView = (RecyclerView) SharedHelpers.findChildViewById(view, R.id.recyclerviewFirstStep);
        if (recyclerView == null) {
            final String resourceName = view.getResources().getResourceName(R.id.recyclerviewFirstStep);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        this.binding = new FragmentStepFirstBinding(layout, recyclerView);
        return layout;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was created without arguments, so a missing
        // Bundle fails here rather than later during navigation.
        this.argsCopy = new Bundle(requireArguments());

        // Registered with this fragment as the lifecycle owner, so the dispatcher drops the
        // callback when the fragment is destroyed.
        final var callback = new BackPressCallback(3, this);
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public final void setupViews() {
        // A "type" of 0 builds the first list, and any other value builds the second one, which
        // has delay and notification entries; missing keys read as 0 or false.
        final var stepValue = this.requireArguments().getInt("type");
        final var hasGuard = this.requireArguments().getBoolean("hasGuard");
        final var localScript = this.requireArguments().getBoolean("localScript");
        final var isVoiceControlAvailable = this.requireArguments().getBoolean("isVoiceControlAvailable");

        // The parent fragment must be a BottomSheetFragment, otherwise this cast throws.
        AppUtils.applyNavigationBarContrast((BottomSheetFragment) this.requireParentFragment(), R.color.bg);

        final ScriptListAdapter adapter;
        ContentWrapper contentWrapper;
        MenuItemBuilder builder;

        // Entries appear in the order they are added, so the order of these blocks sets the
        // on-screen order.
        if (stepValue == 0) {
            adapter = new ScriptListAdapter();
            // When the view model reports a device matching DeviceFilter(9), the time entry is
            // left out in both the local and cloud lists.
            final var timeBlocked = this.viewModel.anyCurrentConditionMatches(new DeviceFilter(9));
            // False only when local mode is on and local access is not available; for example,
            // local mode on with local unavailable gives false, which lets the week-day entry
            // appear below.
            // (Local access belongs to another version's settings, no class of this one holds it: local
            // mode keeps the week-day entry and the legacy time step.)
            final var weekDayHidden = SslSocketFactoryProvider.deviceSettings.isSlApi() ? false : true;

            adapter.setListener(new ScriptStepNavigator(this, this.requireArguments(), localScript, weekDayHidden, hasGuard));

            // A local script gets only the device entry and, unless timeBlocked is set, the time
            // entry.
            if (localScript) {
                builder = new MenuItemBuilder(this.requireContext());
                builder.setTitle(R.string.device);
                builder.iconRes = R.drawable.ic_cctv_circle_power;
                builder.itemType = 3;
                contentWrapper = new ContentWrapper(builder);
                adapter.addItem(contentWrapper);

                if (!timeBlocked) {
                    builder = new MenuItemBuilder(this.requireContext());
                    builder.setTitle(R.string.scripts_picker_time);
                    builder.iconRes = R.drawable.ic_time_clock;
                    builder.itemType = 7;
                    contentWrapper = new ContentWrapper(builder);
                    adapter.addItem(contentWrapper);
                }

            } else {
                // Cloud order: device, voice command, house modes, week day, time, guard status;
                // only device and house modes are always present.
                builder = new MenuItemBuilder(this.requireContext());
                builder.setTitle(R.string.device);
                builder.iconRes = R.drawable.ic_cctv_circle_power;
                builder.itemType = 3;
                contentWrapper = new ContentWrapper(builder);
                adapter.addItem(contentWrapper);

                if (isVoiceControlAvailable) {
                    builder = new MenuItemBuilder(this.requireContext());
                    builder.setTitle(R.string.voice_command);
                    builder.iconRes = R.drawable.ic_media_microphone;
                    builder.itemType = 8;
                    contentWrapper = new ContentWrapper(builder);
                    adapter.addItem(contentWrapper);
                }

                builder = new MenuItemBuilder(this.requireContext());
                builder.setTitle(R.string.scripts_house_modes_title);
                builder.iconRes = R.drawable.ic_building_house;
                builder.itemType = 1;
                contentWrapper = new ContentWrapper(builder);
                adapter.addItem(contentWrapper);

                // Both conditions are needed: weekDayHidden must be false and no device may match
                // DeviceFilter(11).
                if (!weekDayHidden && !this.viewModel.anyCurrentConditionMatches(new DeviceFilter(11))) {
                    builder = new MenuItemBuilder(this.requireContext());
                    builder.setTitle(R.string.scripts_picker_week_day);
                    builder.iconRes = R.drawable.ic_doc_calendar;
                    builder.itemType = 6;
                    contentWrapper = new ContentWrapper(builder);
                    adapter.addItem(contentWrapper);
                }

                if (!timeBlocked) {
                    builder = new MenuItemBuilder(this.requireContext());
                    builder.setTitle(R.string.scripts_picker_time);
                    builder.iconRes = R.drawable.ic_time_clock;
                    builder.itemType = 7;
                    contentWrapper = new ContentWrapper(builder);
                    adapter.addItem(contentWrapper);
                }

                if (hasGuard) {
                    builder = new MenuItemBuilder(this.requireContext());
                    builder.setTitle(R.string.guard_status);
                    builder.iconRes = R.drawable.ic_security_shield;
                    builder.itemType = 4;
                    contentWrapper = new ContentWrapper(builder);
                    adapter.addItem(contentWrapper);
                }
            }

        } else {
            adapter = new ScriptListAdapter();
            // The second list uses a StepActionHandler as host instead of a ScriptStepNavigator
            // and takes no week-day or time flags.
            adapter.setListener(new StepActionHandler(this, this.requireArguments(), hasGuard));

            // A local script here offers only device and delay.
            if (localScript) {
                builder = new MenuItemBuilder(this.requireContext());
                builder.setTitle(R.string.device);
                builder.iconRes = R.drawable.ic_cctv_circle_power;
                builder.itemType = 3;
                contentWrapper = new ContentWrapper(builder);
                adapter.addItem(contentWrapper);

                builder = new MenuItemBuilder(this.requireContext());
                builder.setTitle(R.string.delay);
                builder.iconRes = R.drawable.ic_time_stopwatch;
                builder.itemType = 2;
                contentWrapper = new ContentWrapper(builder);
                adapter.addItem(contentWrapper);

            } else {
                builder = new MenuItemBuilder(this.requireContext());
                builder.setTitle(R.string.device);
                builder.iconRes = R.drawable.ic_cctv_circle_power;
                builder.itemType = 3;
                contentWrapper = new ContentWrapper(builder);
                adapter.addItem(contentWrapper);

                builder = new MenuItemBuilder(this.requireContext());
                builder.setTitle(R.string.scripts_house_modes_title);
                builder.iconRes = R.drawable.ic_building_house;
                builder.itemType = 1;
                contentWrapper = new ContentWrapper(builder);
                adapter.addItem(contentWrapper);

                builder = new MenuItemBuilder(this.requireContext());
                builder.setTitle(R.string.delay);
                builder.iconRes = R.drawable.ic_time_stopwatch;
                builder.itemType = 2;
                contentWrapper = new ContentWrapper(builder);
                adapter.addItem(contentWrapper);

                if (hasGuard) {
                    builder = new MenuItemBuilder(this.requireContext());
                    builder.setTitle(R.string.guard_status);
                    builder.iconRes = R.drawable.ic_security_shield;
                    builder.itemType = 4;
                    contentWrapper = new ContentWrapper(builder);
                    adapter.addItem(contentWrapper);
                }

                builder = new MenuItemBuilder(this.requireContext());
                builder.setTitle(R.string.notification2);
                builder.iconRes = R.drawable.ic_communication_bell;
                builder.itemType = 0;
                contentWrapper = new ContentWrapper(builder);
                adapter.addItem(contentWrapper);

                final var scriptsCount = this.viewModel.getScripts().size();
                final Script currentScript = this.viewModel.script;
                // Counts as attached only when a current script exists and its id is non-empty; a
                // new, unsaved script with an empty id does not count.
                final var scriptAttached = currentScript != null && !currentScript.getId().isEmpty();

                // the only existing script is the one being edited, so there is nothing else to run
                if (scriptsCount > 0) {
                    // With 0 scripts the entry never appears; with 1 script that is the attached
                    // one it is hidden; with 1 unattached script, or with 2 or more, it is shown.
                    if (scriptsCount == 1 && scriptAttached) {
                        Logger3.tree.debug("hide RUN_SCRIPT item for single script", new Object[0]);
                    } else {
                        builder = new MenuItemBuilder(this.requireContext());
                        builder.setTitle(R.string.run_another_script);
                        builder.iconRes = R.drawable.ic_copy_layers_layers;
                        builder.itemType = 5;
                        contentWrapper = new ContentWrapper(builder);
                        adapter.addItem(contentWrapper);
                    }
                }
            }
        }

        // binding.c is the recycler view passed to the binding in onCreateView.
        final RecyclerView recyclerView = (RecyclerView) this.binding.recyclerviewFirstStep;
        recyclerView.setLayoutManager(new LinearLayoutManager(this.requireContext()));
        ((RecyclerView) this.binding.recyclerviewFirstStep).setAdapter(adapter);
    }

    /**
     * Shows the device picker, unless a finished load reports no devices and there are no cameras;
     * then it returns to the script screen and shows a bottom sheet instead. The passed Bundle is
     * changed in place by adding the title.
     */
    public final void handleDeviceSelection(final Bundle bundle) {
        final Resource resourceAList = (Resource) HomeDevicesViewModel.getInstance().devicesLiveData.getValue();
        final ArrayList cameras = HomeDevicesViewModel.getInstance().getCameras();

        // Only a non-null, successful resource with non-null, empty data plus an empty camera list
        // takes this path; a null, failed or still-loading resource opens the device list.
        if (resourceAList != null && resourceAList.isSuccess() && resourceAList.data != null && ((List) resourceAList.data).isEmpty() && cameras.isEmpty()) {
            this.popToScriptFragment();
            super.showBottomSheet();
        } else {
            bundle.putString("title", this.getString(R.string.choose_device));
            this.navigateToStep(ScriptStepScreen.DEVICES_LIST, bundle);
        }
    }

    /**
     * Left empty, so this step sets up no transitions.
     */
    @Override
    public final void setTransitions() {

    }

    @Override
    public final void setupListeners() {
        // Bound to the view's lifecycle owner, so the observer stops when the view is destroyed,
        // even if the fragment itself lives on.
        this.viewModel.scriptChanges.observe(this.getViewLifecycleOwner(), new ScriptPatchLogger(7));
    }

    /**
     * Going up and popping both return the parent sheet to its script fragment.
     */
    @Override
    public final void navigateUp() {
        ((BottomSheetFragment) this.requireParentFragment()).closeScreen();
    }

    @Override
    public final void popToScriptFragment() {
        ((BottomSheetFragment) this.requireParentFragment()).closeScreen();
    }

    /**
     * Order matters: the sheet is popped before the grandparent, which must be a ScriptFragment,
     * opens the new screen with the caller's bundle.
     */
    @Override
    public final void navigateToStep(final ScriptStepScreen stepScreen, final Bundle bundle) {
        // The view model receives the arguments captured in onCreate, not the bundle passed in
        // here.
        this.viewModel.savedState = new Bundle(this.argsCopy);

        // no window animation while the sheet closes
        final Dialog dialog = ((BottomSheetFragment) this.requireParentFragment()).getDialog();
        // The dialog or its window may be absent; in that case the sheet closes with its usual
        // animation.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(0);
        }

        ((BottomSheetFragment) this.requireParentFragment()).closeScreen();
        ((ScriptFragment) this.requireParentFragment().getParentFragment()).openStepScreen(stepScreen, bundle);
    }
}
