/*
 * Ends the wizard on a local-center registration error: it reports the failure through
 * DeviceAlertHelper, resets the device manager, and shows an image, title and summary picked from
 * the screen type and the "adding_error_key" argument. onCreateView requires six views and builds
 * the binding; onViewCreated fills them and wires restart (mode 0) and help (mode 1) to
 * LocalServerErrorClickListener. getNavigationId returns -1 rather than a destination id, and
 * onResume hides the activity's action button each time the screen returns.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs;

import app.ui.binding.LocalServerErrorBinding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.stage.WizardStepFragment;
import app.util2.SharedHelpers;

import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceAlertHelper;
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.WizardActivity;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.iotapi.entity.account.LocalCenterUpdateData;

/**
 * Отображает информацию об ошибке регистрации устройства на локальном центре
 * и предлагает перезапустить процесс
 */
public class LocalServerErrorFragment extends WizardStepFragment {
    public LocalServerErrorBinding binding;

    /**
     * Gives this screen the R.color.bg background.
     */
    @Override
    public final int getBackgroundColorRes() {
        return R.color.bg;
    }

    @Override
    public final int getNavigationId() {
        return -1;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_local_server_error, null, false);
        // centerContent is only required to exist; it is not passed to the binding.
        int id = R.id.centerContent;
        if ((LinearLayout) SharedHelpers.findChildViewById(root, R.id.centerContent) != null) {
            id = R.id.help;
            CyberixButton help = SharedHelpers.findChildViewById(root, R.id.help);
            if (help != null) {
                id = R.id.image;
                ImageView image = SharedHelpers.findChildViewById(root, R.id.image);
                if (image != null) {
                    id = R.id.restart;
                    CyberixButton restart = SharedHelpers.findChildViewById(root, R.id.restart);
                    if (restart != null) {
                        id = R.id.statusSummary;
                        TextView statusSummary = SharedHelpers.findChildViewById(root, R.id.statusSummary);
                        if (statusSummary != null) {
                            id = R.id.title;
                            TextView title = SharedHelpers.findChildViewById(root, R.id.title);
                            if (title != null) {
                                binding = new LocalServerErrorBinding(
                                        (ConstraintLayout) root,
                                        help,
                                        image,
                                        restart,
                                        statusSummary,
                                        title
                                );
                                return root;
                            }
                        }
                    }
                }
            }
        }
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onResume() {
        super.onResume();
        ((WizardActivity) requireActivity()).hideActionButton();
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both calls run every time the view is created, so a recreated view reports the error and
        // resets the device manager again.
        DeviceAlertHelper.reportAddDeviceError(requireContext());
        getDeviceManager().resetAdding();
        // Only screen types 15 and 21 replace the image with the SH-130 Pro photo; any other type
        // keeps the layout's image.
        if (screenType == 15 || screenType == 21) {
            binding.image.setImageDrawable(
                    requireContext().getDrawable(R.drawable.device_photo_sh130_pro)
            );
        }
        // getArguments is expected to be present here; the string and the parcel are both read
        // from it.
        Bundle args = getArguments();
        String error = args.getString("adding_error_key");
        LocalCenterUpdateData updateData = args.getParcelable("SL_UPDATE_KEY");
        // Comparing from the literal means a null or unknown error value matches no branch and
        // leaves the layout's own title and summary.
        if ("ERROR_CREATE_HOUSE".equals(error)) {
            binding.title.setText(R.string.local_center_error_title1);
            binding.statusSummary.setText(R.string.local_center_error_summary1);
        } else if ("ERROR_REG_DEVICE".equals(error)) {
            binding.title.setText(R.string.local_center_error_title2);
            binding.statusSummary.setText(R.string.local_center_error_summary2);
        } else if ("ERROR_UPDATE_DEVICE".equals(error)) {
            binding.title.setText(R.string.local_center_error_title3);
            // For an update error, a message carried in the SL_UPDATE_KEY parcel takes precedence
            // over the generic summary string.
            if (updateData != null) {
                binding.statusSummary.setText(updateData.getMessage());
            } else {
                binding.statusSummary.setText(R.string.local_center_error_summary3);
            }
        }
        ((WizardActivity) requireActivity()).updateBreakpoint();
        binding.restart.setOnClickListener(new LocalServerErrorClickListener(this, 0));
        binding.help.setOnClickListener(new LocalServerErrorClickListener(this, 1));
    }
}
