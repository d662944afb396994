/*
 * Builds four shared Provider constants once, during class initialization, each from
 * AppUtils.callForScheduler given a LazyValueCallable with its own number. Each field is named
 * after that number, and they are created in the order 4, 1, 2, then 3. An exception in any call
 * fails initialization of the whole class, so none of the four fields becomes readable.
 */
package app.di.holders;

import app.common.snackbar.AppUtils;
import app.factory.args.LazyValueCallable;
import providers.Provider;
import services.BuildConstants;

public abstract class ProviderHolder {
    public static final Provider providerFour;
    public static final Provider providerOne;
    public static final Provider providerThree;
    public static final Provider providerTwo;

    static {
        Provider provider = AppUtils.callForScheduler(new LazyValueCallable(4));
        providerFour = provider;
        Provider provider2 = AppUtils.callForScheduler(new LazyValueCallable(1));
        providerOne = provider2;
        Provider provider3 = AppUtils.callForScheduler(new LazyValueCallable(2));
        providerTwo = provider3;
        // Touches BuildConstants before the last provider is created.
        int ignored = BuildConstants.value;
        Provider provider4 = AppUtils.callForScheduler(new LazyValueCallable(3));
        providerThree = provider4;
    }
}
