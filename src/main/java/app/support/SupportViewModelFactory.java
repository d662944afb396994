/*
 * Builds SupportViewModel instances from the four Scheduler values fixed at construction.
 */
package app.support;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class SupportViewModelFactory implements ViewModelProvider.Factory {
    public final Scheduler ioExecutor;
    public final Scheduler mainExecutor;
    public final Scheduler houseIdSource;
    public final Scheduler dataSource;

    public SupportViewModelFactory(Scheduler ioExecutor, Scheduler mainExecutor, Scheduler houseIdSource, Scheduler dataSource) {
        this.ioExecutor = ioExecutor;
        this.mainExecutor = mainExecutor;
        this.houseIdSource = houseIdSource;
        this.dataSource = dataSource;
    }


    /**
     * Returns a new SupportViewModel for any modelClass, and each new model registers itself on
     * EventBus in its constructor.
     */
    @Override
    public final <T extends ViewModel> T create(Class<T> modelClass) {
        Scheduler houseIdSource = this.houseIdSource;
        Scheduler dataSource = this.dataSource;
        Scheduler ioExecutor = this.ioExecutor;
        Scheduler mainExecutor = this.mainExecutor;
        return (T) new SupportViewModel(ioExecutor, mainExecutor, houseIdSource, dataSource);
    }
}
