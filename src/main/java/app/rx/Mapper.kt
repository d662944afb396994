/*
 * RxJava's one-argument mapping function (map, flatMap) under the name the app's adapters implement.
 */
package app.rx

typealias Mapper<T, R> = io.reactivex.functions.Function<T, R>
