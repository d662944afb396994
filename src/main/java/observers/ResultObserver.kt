/*
 * The end of LogoutManager's Huawei push-token chain: RxJava's callback observer of a Completable,
 * built with the error consumer first and the completion action second.
 */
package observers

typealias ResultObserver = io.reactivex.internal.observers.CallbackCompletableObserver
