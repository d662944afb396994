/*
 * Shows a two-option step for adding a camera, either by sound or by QR scanning. W inflates the
 * layout and requires both list items. h0 colours the system bars and binds each item through
 * bindOption. A click on an item runs a DeferredAction that carries that item's target id. getArgs
 * hands g back unchanged.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.cameras;

import app.ui.binding.LinearListItemsBinding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.util2.SharedHelpers;

import app.ui.stage.WizardStepFragment;

import app.ui.events.DeferredAction;

import app.ui.widgets.ContentType;
import app.ui.widgets.ListItemHeader;

import app.helpers.AppHelper;

import systembars.SystemBars;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixListItem;

public class CameraQrSoundSelectionFragment extends WizardStepFragment {

    public LinearListItemsBinding qrSoundBinding;
    /**
     * Defaults to the sound route. getNavigationId returns this field, and nothing in this class
     * assigns it again.
     */
    public int defaultTargetId = R.id.toSoundGenerate;

    @Override
    public final Bundle getArgs() {
        return getArguments();
    }

    @Override
    public final int getNavigationId() {
        return defaultTargetId;
    }

    @Override
    public final int getBackgroundColorRes() {
        return R.color.bg;
    }

    /**
     * i is the title string resource, i2 the leading icon and i3 the target id handed to
     * DeferredAction. The trailing chevron, both tints and the leading icon type are the same for
     * every option.
     */
    public final void bindOption(CyberixListItem view, int i, int i2, int i3) {
        view.setHeader(new ListItemHeader(getString(i)));
        view.setLeadingItem(ContentType.ICON);

        AppHelper.setLeadingIconRes(view, i2);
        AppHelper.setLeadingIconTint(view, R.color.icon_brand);
        AppHelper.setTrailingIconRes(view, R.drawable.ic_arrow_chevron_chevron_right);
        AppHelper.setTrailingIconTint(view, R.color.icon_secondary);
        AppHelper.setTrailingIconVisible(view, true);

        view.setOnItemClickListener(new DeferredAction(i3, 0, this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                        ViewGroup container,
                        Bundle savedInstanceState) {
        View root = inflater.inflate(
                R.layout.fragment_camera_qr_sound_selection,
                null,
                false
        );

        // qrOption is checked before soundOption, so a layout missing both reports qrOption in the
        // exception.
        int missingId;
        CyberixListItem qrOption = SharedHelpers.findChildViewById(root, R.id.qrOption);
        if (qrOption != null) {
            CyberixListItem soundOption = SharedHelpers.findChildViewById(root, R.id.soundOption);
            if (soundOption != null) {
                LinearLayout layout = (LinearLayout) root;
                qrSoundBinding = new LinearListItemsBinding(layout, qrOption, soundOption, 0);
                return layout;
            }
            missingId = R.id.soundOption;
        } else {
            missingId = R.id.qrOption;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onDestroyView() {
        // The binding is cleared only after super.onDestroyView() returns, so code run there can still reach
        // it. It stays null until W runs again.
        super.onDestroyView();
        qrSoundBinding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unlike ChooseDeviceClassFragment, which sets the bar colours unconditionally, this step
        // sets them only when the activity is non-null.
        if (getActivity() != null) {
            SystemBars.applySystemBarColors(
                    requireActivity().getWindow(),
                    R.color.bg,
                    R.color.bg,
                    true
            );
        }

        // The sound option routes to toSoundGenerate, the same id as defaultTargetId, and the QR
        // option routes to toScanner.
        bindOption(qrSoundBinding.firstItem, R.string.sound_connection, R.drawable.ic_media_volume, R.id.toSoundGenerate);
        bindOption(qrSoundBinding.secondItem, R.string.qr_scanning, R.drawable.ic_finance_qr_code, R.id.toScanner);
    }
}
