/*
 * Routes one callback result into PaymentViewModel's ResourceViewModel holders, with the branch
 * fixed by the kind given at construction. Some kinds take an already loaded value and set it as
 * idle. Some take a retrofit2.Response response and store either its data or the error from
 * PaymentViewModel.parseError. The rest take a Throwable and store it as an error. Each kind
 * expects one argument type, and a mismatched object fails its cast with ClassCastException. Every
 * path returns kotlin.Unit.
 */
package app.payment;

import app.ui.ResourceViewModel;

import org.cyberix.android.iotapi.entity.tariff.BannersResponse;
import org.cyberix.android.iotapi.entity.tariff.Tariff;

public final class TariffLoadHandler implements kotlin.jvm.functions.Function1 {

    /**
     * Selects the branch in invoke. Values 0 to 13 have their own cases; any other value, negative
     * ones included, takes the default branch.
     */
    public final int primary;

    public final PaymentViewModel secondary;

    public TariffLoadHandler(PaymentViewModel paymentViewModel, int paymentViewModelKind) {

        this.primary = paymentViewModelKind;
        this.secondary = paymentViewModel;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.primary) {
            // Kinds 0 and 4 behave the same, as do 1 and 5: the response becomes bannerStatus's
            // idle value, or the error is printed and stored there.
            case 0: {

                BannersResponse bannersResponse = (BannersResponse) object;
                ResourceViewModel resourceViewModel = this.secondary.bannerStatus;
                resourceViewModel.setIdleWithValue(bannersResponse);
                break;
            }
            case 1: {

                Throwable throwable = (Throwable) object;
                throwable.printStackTrace();

                ResourceViewModel bannerStatus = this.secondary.bannerStatus;
                bannerStatus.setError(throwable);
                break;
            }
            case 2: {

                ResourceViewModel paymentErrors = this.secondary.paymentErrors;
                retrofit2.Response apiResponse = (retrofit2.Response) object;
                Object data = apiResponse.body();
                // A response counts as a success only when the raw response is successful and the
                // body is non-null. A success with a null body still goes to the error branch
                // through parseError.
                if (apiResponse.raw().isSuccessful() && data != null) {

                    paymentErrors.setIdleWithValue(data);
                } else {

                    Throwable error = PaymentViewModel.parseError(apiResponse);
                    paymentErrors.setError(error);
                }
                return kotlin.Unit.INSTANCE;
            }
            case 3: {

                Throwable error = (Throwable) object;
                error.printStackTrace();

                ResourceViewModel paymentErrors = this.secondary.paymentErrors;
                paymentErrors.setError(error);
                break;
            }
            case 4: {

                BannersResponse bannersResponse = (BannersResponse) object;
                ResourceViewModel bannerStatus = this.secondary.bannerStatus;
                bannerStatus.setIdleWithValue(bannersResponse);
                break;
            }
            case 5: {

                Throwable error = (Throwable) object;
                error.printStackTrace();

                ResourceViewModel bannerStatus = this.secondary.bannerStatus;
                bannerStatus.setError(error);
                break;
            }
            case 6: {

                // Kind 6 takes a kotlin.Pair whose first goes to tariffs and whose second is cast to the retrofit2.Response
                // response that feeds both paymentHistory and bannerLoads.
                kotlin.Pair pair = (kotlin.Pair) object;

                ResourceViewModel tariffs = this.secondary.tariffs;
                ResourceViewModel bannerLoads = this.secondary.bannerLoads;
                ResourceViewModel paymentHistory = this.secondary.paymentHistory;
                // tariffs is set before the response is checked, so it gets its value even when
                // the response fails.
                tariffs.setIdleWithValue(pair.getFirst());

                retrofit2.Response apiResponse = (retrofit2.Response) pair.getSecond();
                okhttp3.Response responseStatus = apiResponse.raw();
                Object data = apiResponse.body();
                if (!responseStatus.isSuccessful() || data == null) {

                    // Each of the two holders gets the result of its own parseError call on the
                    // same response.
                    Throwable historyError = PaymentViewModel.parseError(apiResponse);
                    paymentHistory.setError(historyError);

                    Throwable loadsError = PaymentViewModel.parseError(apiResponse);
                    bannerLoads.setError(loadsError);
                } else {

                    paymentHistory.setIdleWithValue(data);
                    // bannerLoads gets a new kotlin.Pair that holds pair.first together with the response
                    // data.
                    bannerLoads.setIdleWithValue(new kotlin.Pair(pair.getFirst(), data));
                }
                return kotlin.Unit.INSTANCE;
            }
            case 7: {

                // Unlike most other failure kinds, 7 does not print the stack trace, and it writes
                // to subscriptionLiveData.
                Throwable error = (Throwable) object;
                this.secondary.subscriptionLiveData.setError(error);
                break;
            }
            case 8: {

                ResourceViewModel banners = this.secondary.banners;
                retrofit2.Response apiResponse = (retrofit2.Response) object;
                Object data = apiResponse.body();
                if (apiResponse.raw().isSuccessful() && data != null) {

                    banners.setIdleWithValue(data);
                } else {

                    Throwable error = PaymentViewModel.parseError(apiResponse);
                    banners.setError(error);
                }
                return kotlin.Unit.INSTANCE;
            }
            case 9: {

                Throwable error = (Throwable) object;
                error.printStackTrace();

                ResourceViewModel banners = this.secondary.banners;
                banners.setError(error);
                break;
            }
            case 10: {

                ResourceViewModel paymentLoads = this.secondary.paymentLoads;
                retrofit2.Response apiResponse = (retrofit2.Response) object;
                Object data = apiResponse.body();
                if (apiResponse.raw().isSuccessful() && data != null) {

                    paymentLoads.setIdleWithValue(data);
                } else {

                    Throwable error = PaymentViewModel.parseError(apiResponse);
                    paymentLoads.setError(error);
                }
                return kotlin.Unit.INSTANCE;
            }
            case 11: {

                // Kind 11 marks all three holders used by kind 6 as failed with the same
                // Throwable, without printing it.
                Throwable error = (Throwable) object;
                PaymentViewModel paymentViewModel = this.secondary;

                ResourceViewModel tariffs = paymentViewModel.tariffs;
                tariffs.setError(error);

                ResourceViewModel paymentHistory = paymentViewModel.paymentHistory;
                paymentHistory.setError(error);

                ResourceViewModel bannerLoads = paymentViewModel.bannerLoads;
                bannerLoads.setError(error);
                break;
            }
            case 12: {

                Throwable error = (Throwable) object;
                error.printStackTrace();

                ResourceViewModel paymentLoads = this.secondary.paymentLoads;
                paymentLoads.setError(error);
                break;
            }
            case 13: {

                // Kind 13 stores a loaded Tariff as the idle value of subscriptionErrors.
                Tariff tariff = (Tariff) object;
                ResourceViewModel subscriptionErrors = this.secondary.subscriptionErrors;
                subscriptionErrors.setIdleWithValue(tariff);
                break;
            }
            default: {

                // The default branch gives subscriptionErrors an Exception with a fixed message
                // instead of the cause. The original Throwable goes to hr.d_2.a.d.
                Throwable error = (Throwable) object;
                ResourceViewModel subscriptionErrors = this.secondary.subscriptionErrors;
                Exception exception = new Exception("Error loading tariff");
                subscriptionErrors.setError(exception);

                timber.log.Timber.e(error);
            }
        }

        return kotlin.Unit.INSTANCE;
    }
}
