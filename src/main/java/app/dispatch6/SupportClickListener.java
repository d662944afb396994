/*
 * Click handler for a TariffConditionsBottomSheet, where kind picks the action. Kind 0 only calls
 * A0 on the sheet. Any other kind builds an Intent for SupportCenterActivity carrying the sheet's
 * tariffId and passes it to z0, then calls A0.
 */
package app.dispatch6;

import android.content.Intent;
import android.view.View;

import org.cyberix.android.app.smart_home.ui.activity.home.support_center.SupportCenterActivity;

public final class SupportClickListener implements View.OnClickListener {
    public final int kind;
    public final TariffConditionsBottomSheet owner;

    public SupportClickListener(TariffConditionsBottomSheet owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
            {
                owner.A0();
                return;
            }
            default:
            {
                Intent intent = new Intent(owner.m0(), SupportCenterActivity.class);
                intent.putExtra("tariffId", owner.tariffId);
                // The extra uses its own key string as its value.
                intent.putExtra("key_create_issue_for_result", "key_create_issue_for_result");
                owner.z0(intent);
                owner.A0();
            }
        }
    }
}
