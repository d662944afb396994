/*
 * Success handler of DashboardViewModel.loadSuitableCount: publishes the section's suitable items
 * to suitableData and, when the caller gave one, tells the callback how many there are.
 */
package app.home2;

import java.util.List;

import io.reactivex.functions.Consumer;

public final class SuitableItemsConsumer implements Consumer<List<?>> {
    public final DashboardViewModel owner;
    public final CountCallback callback;

    public SuitableItemsConsumer(DashboardViewModel owner, CountCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void accept(List<?> items) {
        owner.suitableData.setIdleWithValue(items);
        if (callback != null) {
            callback.onCount(items.size());
        }
    }
}
