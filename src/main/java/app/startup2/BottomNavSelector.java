/*
 * Callback on a MainActivity whose result depends on mode. Mode 0 returns the activity's
 * currentTab. Any other mode switches the bottom navigation to the rootMainFragment item and
 * returns Unit.INSTANCE.
 */
package app.startup2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.cyberix.android.app.smart_home.ui.activity.main.MainActivity;
import org.cyberix.android.app.smart_home_services.R;

public final class BottomNavSelector implements Function0 {

    public final int mode;
    public final MainActivity activity;

    public BottomNavSelector(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        MainActivity mainActivity = this.activity;
        switch (mode) {
            case 0:
                return mainActivity.currentTab;
            default:
                ((BottomNavigationView) mainActivity.binding.bottomNavigationView).setSelectedItemId(R.id.rootMainFragment);
                return Unit.INSTANCE;
        }
    }
}
