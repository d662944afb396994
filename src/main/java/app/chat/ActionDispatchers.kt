/*
 * The type the callers of the merged ActionDispatcher hold its handlers by: a one-argument
 * handler. ActionDispatcher.kt itself is left out; each of its live kinds is now a class at its
 * caller (ScreenshotSaveCallback, StreamUrlFactory, RenewalErrorForwarder, RecordUpdateHandler,
 * PaymentDetailsRenderer).
 */
package app.chat

typealias ActionDispatcher = (Any?) -> Any?
