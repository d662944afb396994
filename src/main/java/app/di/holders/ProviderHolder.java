/*
 * Builds four shared Scheduler constants once, during class initialization, each from
 * RxJavaPlugins's scheduler init given a LazyValueCallable with its own number. Each field is named
 * after that number, and they are created in the order 4, 1, 2, then 3. An exception in any call
 * fails initialization of the whole class, so none of the four fields becomes readable.
 */
package app.di.holders;

import app.factory.args.LazyValueCallable;
import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;
import io.reactivex.plugins.RxJavaPlugins;

public abstract class ProviderHolder {
    public static final Scheduler providerFour;
    public static final Scheduler providerOne;
    public static final Scheduler providerThree;
    public static final Scheduler providerTwo;

    static {
        Scheduler provider = RxJavaPlugins.initSingleScheduler(new LazyValueCallable(4));
        providerFour = provider;
        Scheduler provider2 = RxJavaPlugins.initComputationScheduler(new LazyValueCallable(1));
        providerOne = provider2;
        Scheduler provider3 = RxJavaPlugins.initIoScheduler(new LazyValueCallable(2));
        providerTwo = provider3;
        // Touches the trampoline scheduler before the last provider is created.
        TrampolineScheduler ignored = TrampolineScheduler.instance();
        Scheduler provider4 = RxJavaPlugins.initNewThreadScheduler(new LazyValueCallable(3));
        providerThree = provider4;
    }
}
