/*
 * Routes dashboard results into a DashboardViewModel. Action 0 takes a Throwable for suitableData.
 * Any other action takes a section list, strips its empty sections in place and publishes it to
 * comfortData.
 */
package app.home2;

import io.reactivex.functions.Consumer;

import java.util.List;

public final class SectionsConsumer implements Consumer {
    public final int action;
    public final DashboardViewModel owner;

    public SectionsConsumer(DashboardViewModel dashboardViewModel, int action) {
        this.action = action;
        this.owner = dashboardViewModel;
    }

    @Override
    public final void accept(Object obj) {
        switch (action) {
            case 0:
                // loadSuitableCount uses this as its error handler, so a failed count request
                // lands in suitableData.
                this.owner.suitableData.setError((Throwable) obj);
                return;
            default: {
                List list = (List) obj;
                DashboardViewModel dashboardViewModel = this.owner;
                DashboardViewModel.removeEmptySections(list);
                dashboardViewModel.comfortData.setIdleWithValue(list);
                return;
            }
        }
    }
}
