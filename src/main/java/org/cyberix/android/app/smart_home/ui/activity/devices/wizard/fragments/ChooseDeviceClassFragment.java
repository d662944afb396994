/*
 * Runs the wizard step where a device class is chosen for a controller and a node. W inflates the
 * binding. h0 reads controllerId and nodeId from the arguments, resets the view and the flags,
 * shows the spinner, and ends by asking the view model to load the available device classes for
 * those ids. f0 attaches two DeviceClassObserver instances to the view model's router info and
 * device class live data. The selection and navigation flags decide isProcessAdding. Y closes any
 * pending dialog, runs the WizardActivity container animation with false and drops the binding.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import systembars.SystemBars;

import app.ui.binding.FragmentCamerasBinding;

import app.controllers.wizard.FocusChangeHandler;

import androidx.fragment.app.FragmentActivity;

import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel;
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceTypeAdapter;
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.WizardActivity;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixEmptyState;
import org.cyberix.android.designapi.CyberixSearchBar;
import org.cyberix.android.designapi.CyberixSpinner;

import app.ui.stage.ChooseClassLambda;
import app.ui.stage.DeviceClassObserver;
import app.ui.stage.WizardStepFragment;

import app.ui.widgets.TwoButtonDialog;

public class ChooseDeviceClassFragment extends WizardStepFragment {

    /**
     * Passed twice to setSystemBarColors, so both colour arguments get the same R.color.bg
     * resource.
     */
    private static final Integer STATUS_BAR_COLOR = R.color.bg;

    public FragmentCamerasBinding chooseDeviceBinding;
    public HomeDevicesViewModel viewModel;
    public DeviceTypeAdapter deviceList;

    public ValueAnimator loadingAnimator;
    public TwoButtonDialog pendingLoad;

    /**
     * Both ids stay non-null: they keep these defaults when g is null, and getString also returns
     * the default for a missing key.
     */
    public String controllerId = "";
    public String nodeId = "";
    public boolean searchActive = false;
    public int scrollPosition = 0;

    /**
     * The second argument tags the stream each observer serves. f0 attaches tag 0 to
     * routerInfoLiveData and tag 1 to deviceClassesLiveData.
     */
    public final DeviceClassObserver controllerObserver = new DeviceClassObserver(this, 0);
    public final DeviceClassObserver nodeObserver = new DeviceClassObserver(this, 1);

    public boolean listInitialized = false;
    /** A class list arrived; noClasses tells it was empty, loadFailed that it could not be loaded. */
    public boolean classesLoaded = false;
    public boolean noClasses = false;
    public boolean loadFailed = false;
    /** The search watcher is attached once, at the first loaded list. */
    public boolean searchWatcherSet = false;
    public boolean selectionMade = false;
    public boolean navigating = false;

    @Override
    public final int getNavigationId() {
        return R.id.toEndSetup;
    }

    @Override
    public final boolean isProcessAdding() {
        // The step still counts as adding only while no selection has been made and no navigation
        // has started. h0 clears both flags, so a fresh view starts in the adding state.
        return !selectionMade && !navigating;
    }

    public final void clearPendingLoad() {
        // Dismisses the dialog only if it is still showing, then always clears the field, so a
        // second call does nothing.
        TwoButtonDialog dialog = pendingLoad;
        if (dialog != null && dialog.isShowing()) {
            pendingLoad.dismiss();
        }
        pendingLoad = null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                        ViewGroup container,
                        Bundle savedInstanceState) {
        chooseDeviceBinding = FragmentCamerasBinding.inflateChooseDeviceType(
                inflater,
                container
        );
        return (ConstraintLayout) chooseDeviceBinding.rootView;
    }

    /** The complete button is enabled while a class is selected. */
    public final void updateNextButton() {
        ((CyberixButton) chooseDeviceBinding.pagerView).setEnabled(deviceList != null && deviceList.getSelectedType() != null);
    }

    /** The node took the chosen class: the step is done and the wizard moves on. */
    public final void onDeviceClassUpdated() {
        selectionMade = true;
        onNextScreen();
    }

    /** After a failed save the step counts as adding again and the button follows the selection. */
    public final void restoreControls() {
        selectionMade = false;
        navigating = false;
        updateNextButton();
    }

    /** Loading ended with no list to pick from (empty or failed): the list area shows its state. */
    public final void onLoadingFinished() {
        listInitialized = true;
        if (deviceList != null) {
            updateEmptyState();
        }
    }

    // Shows the empty state only when a search is active and nothing matches.
    public final void updateEmptyState() {
        // The list is hidden exactly when the empty state is shown, so one of the two is always
        // visible. With search inactive, the list stays visible even if filteredTypes is empty.
        // Both chooseDeviceBinding and deviceList must already be set.
        boolean isEmpty = searchActive && deviceList.getFilteredTypes().isEmpty();
        ((CyberixEmptyState) chooseDeviceBinding.actionButton).setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        ((RecyclerView) chooseDeviceBinding.tariffButton).setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onDestroyView() {
        // The dialog is closed before the binding goes away. The container animation runs only
        // when the host is a WizardActivity.
        clearPendingLoad();
        FragmentActivity activity = getActivity();
        if (activity instanceof WizardActivity) {
            ((WizardActivity) activity).animateContainerHeight(false);
        }
        // Stays null until onCreateView inflates a new binding, so nothing may touch chooseDeviceBinding
        // after this point.
        chooseDeviceBinding = null;
        super.onDestroyView();
    }

    @Override
    public final void onStart() {
        super.onStart();
        viewModel.routerInfoLiveData.observe(
                getViewLifecycleOwner(),
                controllerObserver
        );
        viewModel.deviceClassesLiveData.observe(
                getViewLifecycleOwner(),
                nodeObserver
        );
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Resources resources = getResources();
        view.setBackgroundColor(resources.getColor(
                R.color.bg,
                null
        ));

        // Without arguments, both ids keep their empty defaults.
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            controllerId = arguments.getString("controllerId", "");
            nodeId = arguments.getString("nodeId", "");
        }

        viewModel = getDeviceManager();
        viewModel.routerInfoLiveData.reset();
        viewModel.deviceClassesLiveData.reset();

        SystemBars.applySystemBarColors(
                requireActivity().getWindow(),
                STATUS_BAR_COLOR,
                STATUS_BAR_COLOR,
                true
        );

        chooseDeviceBinding.searchView.setVisibility(View.GONE);
        ((TextView) chooseDeviceBinding.inputView).setVisibility(View.VISIBLE);
        ((TextView) chooseDeviceBinding.subtitleView).setVisibility(View.VISIBLE);

        ((CyberixSearchBar) chooseDeviceBinding.tabView).setBackButtonVisibility(false);
        ((CyberixSearchBar) chooseDeviceBinding.tabView).setOnSearchFocusChangeListener(
                new FocusChangeHandler(2, this)
        );
        ((CyberixSearchBar) chooseDeviceBinding.tabView).setOnBackButtonClickListener(
                new ChooseClassLambda(this, 1)
        );

        // Resets every per-view flag, so a recreated view starts with no search, scroll position 0
        // and no selection. isProcessAdding is therefore true until a selection or navigation flag
        // is set.
        searchActive = false;
        scrollPosition = 0;
        listInitialized = false;
        selectionMade = false;
        navigating = false;

        ((CyberixButton) chooseDeviceBinding.pagerView).setEnabled(false);

        // The choose button starts disabled. Changing the margin has effect only once the edited
        // params are passed back through setLayoutParams.
        ViewGroup.MarginLayoutParams chooseButtonParams = (ViewGroup.MarginLayoutParams) ((CyberixButton) chooseDeviceBinding.pagerView).getLayoutParams();
        chooseButtonParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.wizard_button_bot_margin);
        ((CyberixButton) chooseDeviceBinding.pagerView).setLayoutParams(chooseButtonParams);

        ((CyberixEmptyState) chooseDeviceBinding.headerView).setOnLeftButtonClick(new ChooseClassLambda(this, 0));

        ((CyberixEmptyState) chooseDeviceBinding.headerView).setVisibility(View.GONE);
        ((CyberixSpinner) chooseDeviceBinding.listView).setVisibility(View.VISIBLE);

        // The request is made only after the spinner is shown and the empty state hidden, so the
        // spinner is what is visible while the classes for controllerId and nodeId are loading.
        viewModel.loadAvailableDeviceClasses(controllerId, nodeId);
    }
}
