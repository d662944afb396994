/*
 * Reports a camera count to a CamerasTabListener from either a failed or a finished section query,
 * so the listener always gets exactly one onCount.
 */
package app.home2;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

import java.util.List;

import org.cyberix.android.app.smart_home.ui.activity.main.fragments.CamerasTabListener;
import org.cyberix.android.iotapi.entity.dashboards.SectionItem;

public final class CameraCountConsumer implements Consumer {
    public final int action;
    public final CamerasTabListener owner;

    public CameraCountConsumer(CamerasTabListener listener, int action) {
        this.action = action;
        this.owner = listener;
    }

    @Override
    public final void accept(Object obj) {
        switch (action) {
            case 0: {
                Throwable throwable = (Throwable) obj;
                Object[] objArr = new Object[0];
                Timber.e(throwable, "getSuitableCamerasCount failed", objArr);
                // Action 0 is the error path; it reports zero so the tab still receives a count.
                owner.onCount(0);
                return;
            }
            default: {
                // Sums the sizes of the inner item lists. Sections with 2 and 3 inner items give
                // 5, and an empty list gives 0.
                int count = 0;
                for (SectionItem item : (List<SectionItem>) obj) {
                    if (!item.getInnerItems().isEmpty()) {
                        count = item.getInnerItems().size() + count;
                    }
                }
                owner.onCount(count);
                return;
            }
        }
    }
}
