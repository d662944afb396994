/*
 * RxJava's filter predicate under the name the app's adapters implement.
 */
package app.rx

typealias Condition<T> = io.reactivex.functions.Predicate<T>
