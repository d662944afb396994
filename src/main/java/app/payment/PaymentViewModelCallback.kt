/*
 * PaymentViewModel's request callbacks, one kind per holder and outcome, are TariffLoadHandler;
 * the view model and the payment dispatcher name them PaymentViewModelCallback.
 */
package app.payment

typealias PaymentViewModelCallback = TariffLoadHandler
