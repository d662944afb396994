/*
 * The provider that the first background start-up step (DeferredInitStep kind 0) hands to the push
 * side before the record download manager is built; the step replaces it on every run.
 */
package app.push

object PushHandlerHolder {
    @JvmField
    var handler: Function0<Any?>? = null
}
