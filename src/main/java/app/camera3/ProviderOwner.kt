/*
 * The supplier LazyProvider's owner constructor takes (LambdaDispatcher kind 2 hands it the signaling
 * URL supplier when it builds an OfferSender).
 */
package app.camera3

typealias ProviderOwner = () -> Any?
