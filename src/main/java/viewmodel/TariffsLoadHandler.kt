/*
 * A tariff request's outcome as an RxJava 3 consumer: the value (or error) goes to the payment
 * view model's holders through TariffLoadHandler of the same kind (8: the tariffs response, 9: the
 * error, both into banners).
 */
package viewmodel

import app.payment.PaymentViewModel
import app.payment.TariffLoadHandler
import io.reactivex.rxjava3.functions.Consumer

class TariffsLoadHandler(viewModel: PaymentViewModel, kind: Int) : Consumer<Any> {
    private val handler = TariffLoadHandler(viewModel, kind)

    override fun accept(value: Any) {
        handler.invoke(value)
    }
}
