/*
 * The load state live data under the name the climate settings screen imports.
 */
package common

typealias StateLiveData<T> = livedata.StateLiveData<T>
