/*
 * Handler with two kinds over PaymentViewModel.bannerStatus. Kind 0 takes a BannersResponse and
 * sets it as the idle value. Any other kind takes a Throwable, prints its stack trace and stores
 * it as the error. Both paths return jg.o_2.a.
 */
package app.payment;

import app.ui.ResourceViewModel;

import org.cyberix.android.iotapi.entity.tariff.BannersResponse;

public final class BannersHandler implements kotlin.jvm.functions.Function1 {

    public final int ResourceViewModelKind;

    public final PaymentViewModel secondary;

    public BannersHandler(PaymentViewModel paymentViewModel, int resourceViewModelKind) {

        this.ResourceViewModelKind = resourceViewModelKind;
        this.secondary = paymentViewModel;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.ResourceViewModelKind) {
            // default is written first, but it matches every kind except 0, negative values
            // included.
            default: {

                Throwable throwable = (Throwable) object;
                throwable.printStackTrace();

                ResourceViewModel bannerStatus = this.secondary.bannerStatus;
                bannerStatus.setError(throwable);
                break;
            }
            case 0: {

                BannersResponse bannersResponseData = (BannersResponse) object;
                ResourceViewModel bannersData = this.secondary.bannerStatus;
                bannersData.setIdleWithValue(bannersResponseData);
                break;
            }
        }

        return kotlin.Unit.INSTANCE;
    }
}
