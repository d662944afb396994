/*
 * Runnable that performs one MainActivity step, chosen by action, when it runs: 0 shows the root
 * fragment, 1 shows the New Year greeting, 2 loads the scripts view model, and any other code
 * calls loadHouseData.
 */
package app.startup2;

import org.cyberix.android.app.smart_home.ui.activity.NewYearGreetingDialogs;
import org.cyberix.android.app.smart_home.ui.activity.main.MainActivity;

public final class MainActivityTask implements Runnable {
    public final int action;
    public final MainActivity activity;

    public MainActivityTask(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Any value above 2, or a negative one, falls through to loadHouseData.
        switch (action) {
            case 0:
                MainActivity.showRootFragment(activity);
                break;
            case 1:
                NewYearGreetingDialogs.showNewYearGreeting(activity);
                break;
            case 2:
                MainActivity.loadScriptsViewModel(activity);
                break;
            default:
                activity.loadHouseData();
                break;
        }
    }

}
