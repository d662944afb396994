/*
 * RxJava's value consumer (subscribe callbacks) under the name the app's adapters implement.
 */
package app.rx

typealias Consumer1<T> = io.reactivex.functions.Consumer<T>
