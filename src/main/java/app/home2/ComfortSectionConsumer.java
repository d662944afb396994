/*
 * Feeds dashboard request results into a DashboardViewModel. Action 0 publishes a section list to
 * sectionsData. Action 1 unpacks a ComfortSection into comfortData and comfortSectionsData. Any
 * other action treats the value as the failure of that comfort request. Every list is stripped of
 * empty sections in place before it is published.
 */
package app.home2;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

import java.util.List;

import org.cyberix.android.iotapi.entity.dashboards.ComfortSection;

public final class ComfortSectionConsumer implements Consumer {
    public final int action;
    public final DashboardViewModel owner;

    public ComfortSectionConsumer(DashboardViewModel dashboardViewModel, int action) {
        this.action = action;
        this.owner = dashboardViewModel;
    }

    @Override
    public final void accept(Object obj) {
        switch (action) {
            case 0: {
                List list = (List) obj;
                DashboardViewModel dashboardViewModel = this.owner;
                // removeEmptySections mutates the received list, so the published object is that
                // same list without sections whose inner items are empty.
                DashboardViewModel.removeEmptySections(list);
                dashboardViewModel.sectionsData.setIdleWithValue(list);
                return;
            }
            case 1: {
                ComfortSection comfortSection = (ComfortSection) obj;
                // Both the comfort items and the comfort problems come from one response, so the
                // two holders are always updated together.
                List comfortList = comfortSection.getItems();
                DashboardViewModel.removeEmptySections(comfortList);
                DashboardViewModel dashboardViewModel2 = this.owner;
                dashboardViewModel2.comfortData.setIdleWithValue(comfortList);
                dashboardViewModel2.comfortSectionsData.setIdleWithValue(comfortSection.getComfortProblems());
                Object[] objArr = new Object[0];
                Timber.i("getSectionsForComfort success", objArr);
                return;
            }
            default: {
                Throwable throwable = (Throwable) obj;
                DashboardViewModel dashboardViewModel3 = this.owner;
                // Both holders that loadComfortSections marked as loading receive the same error,
                // so neither is left waiting.
                dashboardViewModel3.comfortData.setError(throwable);
                dashboardViewModel3.comfortSectionsData.setError(throwable);
                Object[] objArr2 = new Object[0];
                Timber.e(throwable, "getSectionsForComfort error", objArr2);
                return;
            }
        }
    }
}
