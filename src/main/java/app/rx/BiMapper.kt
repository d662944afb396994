/*
 * RxJava's two-argument combiner (zip, combineLatest) under the name the app's adapters implement.
 */
package app.rx

typealias BiMapper<T1, T2, R> = io.reactivex.functions.BiFunction<T1, T2, R>
