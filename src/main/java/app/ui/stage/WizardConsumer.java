/*
 * Consumer whose type picks a WizardActivity step action or a house refresh: 0 and 3 advance, 1
 * goes back, 2 refreshes houses, and any other value finishes the activity.
 */
package app.ui.stage;

import java.util.function.Consumer;

import org.cyberix.android.app.smart_home.service.SmartService;
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.WizardActivity;
import org.cyberix.android.iotapi.entity.house.HouseInfo;

public final class WizardConsumer implements Consumer {
    public final int type;

    public WizardConsumer(int type) {
        this.type = type;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.type) {
            // For every type except 2 the argument must be a WizardActivity, or the cast throws.
            case 0:
                ((WizardActivity) obj).showNextStep();
                return;
            case 1:
                ((WizardActivity) obj).showPreviousStep();
                return;
            case 2:
                {
                    // Any accepted value triggers the static SmartService.refreshHouses; the cast
                    // requires it to be a HouseInfo or null.
                    HouseInfo houseInfo = (HouseInfo) obj;
                    SmartService.refreshHouses();
                    return;
                }
            case 3:
                ((WizardActivity) obj).showNextStep();
                return;
            default:
                ((WizardActivity) obj).finish();
                return;
        }
    }
}
