/*
 * RxJava's value consumer (subscribe callbacks) under the name the app's untyped callbacks
 * implement; an interface rather than a typealias so that Java classes can implement it.
 */
package app.rx;

import io.reactivex.functions.Consumer;

public interface Consumer3 extends Consumer<Object> {
}
