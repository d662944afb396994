/*
 * The RxJava 2 Function under the name the local-server chain steps of the home view models
 * implement (flat-map and map steps of HomeViewModel2 and the device add requests).
 */
package app.rx;

import io.reactivex.functions.Function;

public interface RxFunction extends Function<Object, Object> {
}
