/*
 * Click handler for a TariffDetailsFragment, chosen by kind. Kinds 0 and 1 create a
 * CamerasConnectionBottomSheet for the fragment's subscription and pass it to H0 with B() and the
 * tag CONNECT_CAMERAS or CONNECT_CAMERA. Any other kind passes R.id.paymentDetailsFragment and
 * n0() to o on what oe.c_2.j returns for the fragment.
 */
package app.dispatch6;

import android.view.View;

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
                        false, false, 53
                );
                sheet.H0(fragment.B(), "CONNECT_CAMERAS");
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
                        false, false, 53
                );
                sheet.H0(fragment.B(), "CONNECT_CAMERA");
                return;
            }
            default:
            {
                j1.e0_2 f = fragment;
                oe.c_2.j(f).o(R.id.paymentDetailsFragment, f.n0(), null);
            }
        }
    }
}
