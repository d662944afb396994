/*
 * Drops a view model's entry from the factory's cache, so the next create builds a new one. The
 * home and devices view models are built with it and run it when they are cleared (the view-model
 * role of the shrinker's merged app.lifecycle.DeferredTask, kinds 10 and 13).
 */
package app.home2;

public final class ViewModelRemoval implements Runnable {

    private final ViewModelFactory factory;
    private final Class<?> viewModelClass;

    public ViewModelRemoval(ViewModelFactory factory, Class<?> viewModelClass) {
        this.factory = factory;
        this.viewModelClass = viewModelClass;
    }

    @Override
    public void run() {
        factory.viewModels.remove(viewModelClass);
    }
}
