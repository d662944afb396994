/*
 * Collects the house name and timezone needed to create a house on a local center. onViewCreated
 * registers the timezone picker result listener, observes the HomeViewModel timezonesState through
 * FragmentObserver kind 2, watches the name field, and then requests the timezone list from
 * HouseApi on the io scheduler with success and error callbacks bound to the view model. When a
 * non-empty list arrives, FragmentObserver makes the timezone row clickable and fills timezone and
 * the row hint. getArgs forwards the incoming arguments without PLATFORM_VERSION_KEY and with the
 * title and timezone added, and getNavigationId picks the new or legacy processing step.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs;

import app.ui.binding.InputFormBinding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.internal.observers.ConsumerSingleObserver;
import app.helpers.AppHelper;
import app.home2.HomeViewModel;
import app.home2.HouseInfoCallback;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.ui.stage.WizardStepFragment;
import app.form.state.PlatformVersionCheck;
import app.util2.SharedHelpers;
import app.ui.widgets.ListItemHeader;

import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.WizardActivity;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixEditTextInput;
import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.iotapi.net.HouseApi;

/**
 * Фрагмент для задания данных при создании дома на локальном центре
 */
public class LocalServerCreateHouseFragment extends WizardStepFragment {
    public InputFormBinding binding;
    /**
     * Assigned by FragmentObserver after a successful load; until something assigns it, getArgs
     * forwards null under HOUSE_TIMEZONE_KEY.
     */
    public String timezone;

    @Override
    public final int getNavigationId() {
        // Evaluated at each navigation, so the target depends on the version check at that moment,
        // not at screen creation.
        return PlatformVersionCheck.isVersionSupportedForDevice()
                ? R.id.toSlProcessAdding : R.id.toLegacySlProcessAdding;
    }

    @NonNull
    @Override
    public final Bundle getArgs() {
        Bundle args = getArguments();
        // The platform version key is dropped before the bundle goes on, while all other incoming
        // keys are kept.
        args.remove("PLATFORM_VERSION_KEY");
        // Read from the field when navigation happens, so the latest typed name is sent.
        args.putString("HOUSE_TITLE_KEY", binding.inputField.getText());
        args.putString("HOUSE_TIMEZONE_KEY", timezone);
        return args;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        // Uses the fragment's own getLayoutInflater, not the inflater passed in, and does not
        // attach to the container.
        View inflate = getLayoutInflater().inflate(
                R.layout.fragment_local_server_create_house,
                null,
                false
        );
        // id tracks the current lookup so the exception names the first missing view.
        int id = R.id.edit_name;
        CyberixEditTextInput editText = SharedHelpers.findChildViewById(
                inflate,
                id
        );
        if (editText != null) {
            id = R.id.saveButton;
            CyberixButton saveButton = SharedHelpers.findChildViewById(
                    inflate,
                    id
            );
            if (saveButton != null) {
                id = R.id.timezoneEditButton;
                CyberixListItem listItem = SharedHelpers.findChildViewById(
                        inflate,
                        id
                );
                if (listItem != null) {
                    binding = new InputFormBinding(
                            (LinearLayout) inflate,
                            editText,
                            saveButton,
                            listItem
                    );
                    return inflate;
                }
            }
        }
        String missingId = inflate.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void onResume() {
        super.onResume();
        WizardActivity wizardActivity = (WizardActivity) requireActivity();
        wizardActivity.hideActionButton();
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Bound to the view lifecycle owner, so the listener is dropped when the view is destroyed
        // and added again on recreation.
        getParentFragmentManager().setFragmentResultListener(
                "timezone_picker_request",
                getViewLifecycleOwner(),
                new HubsPickerCallback(this)
        );

        // The observer is attached before setLoading and the request below, so it sees both the
        // loading state and the result.
        getHouse().timezonesState
                .observe(
                        getViewLifecycleOwner(),
                        new FragmentObserver(
                                this,
                                2
                        )
                );

        binding.inputField
                .setTextWatcher(
                        new HouseTitleWatcher(this)
                );

        // Sets only the initial state: a name made only of spaces, such as "   ", trims to "" and
        // leaves the save button disabled.
        boolean enable = !binding.inputField.getText().trim().isEmpty();
        binding.submitButton.setEnabled(enable);
        binding.submitButton
                .setOnClickListener(new LocalServerCreateHouseClickListener(this, 0));

        binding.listItem.setHeader(new ListItemHeader(getString(R.string.timezone)));
        // The chevron icon and tint are set before the list loads; the row gets its click listener
        // only after a successful load.
        AppHelper.setTrailingIconRes(binding.listItem, R.drawable.ic_arrow_chevron_chevron_right);
        AppHelper.setTrailingIconTint(binding.listItem, R.color.icon_secondary);

        // загрузка списка часовых поясов
        HomeViewModel house = getHouse();
        // Marks the state as loading before the request is started, so observers never see a stale
        // result from an earlier load.
        house.timezonesState.setLoading();
        Single request = new HouseApi().loadTimezones().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        HouseInfoCallback onSuccess = new HouseInfoCallback(house, 3);
        HouseInfoCallback onError = new HouseInfoCallback(house, 4);
        // The subscriber sends a success to the callback with mode 3 and an error to the one with
        // mode 4.
        request.subscribe(new ConsumerSingleObserver(onSuccess, onError));

        WizardActivity wizardActivity = (WizardActivity) requireActivity();
        wizardActivity.updateBreakpoint();
    }
}
