/*
 * Click handler for a TariffDetailsFragment, chosen by kind. Kinds 0 and 1 create a
 * CamerasConnectionBottomSheet for the fragment's subscription and show it in the child fragment
 * manager with the tag CONNECT_CAMERAS or CONNECT_CAMERA. Any other kind navigates to
 * R.id.paymentDetailsFragment with the fragment's arguments.
 */
package app.dispatch6;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import app.media.BottomSheets;
import kotlin.Unit;
import org.cyberix.android.app.smart_home.ui.activity.tariff.fragments.TariffDetailsFragment;
import org.cyberix.android.app.smart_home_services.R;

public final class TariffDetailsClickListener2 implements View.OnClickListener {
    public final int kind;
    public final TariffDetailsFragment fragment;

    public TariffDetailsClickListener2(TariffDetailsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
            {
                // The sheet's action calls the fragment's onCamerasConnected. The two sheet
                // branches differ only in the tag.
                CamerasConnectionBottomSheet sheet = BottomSheets.newTariffSheet(
                        null, fragment.subscription, null,
                        () -> {
                            fragment.onCamerasConnected();
                            return Unit.INSTANCE;
                        },
                        false, false
                );
                sheet.show(fragment.getChildFragmentManager(), "CONNECT_CAMERAS");
                return;
            }
            case 1:
            {
                CamerasConnectionBottomSheet sheet = BottomSheets.newTariffSheet(
                        null, fragment.subscription, null,
                        () -> {
                            fragment.onCamerasConnected();
                            return Unit.INSTANCE;
                        },
                        false, false
                );
                sheet.show(fragment.getChildFragmentManager(), "CONNECT_CAMERA");
                return;
            }
            default:
            {
                Fragment f = fragment;
                NavHostFragment.findNavController(f).navigate(R.id.paymentDetailsFragment, f.requireArguments(), null);
            }
        }
    }
}
