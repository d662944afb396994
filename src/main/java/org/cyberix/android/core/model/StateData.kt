/*
 * The state of a screen's data load, as the screens' LiveData carry it: empty, loading, loaded
 * with data, or failed with an error. Screens either match the state's type or read its status.
 */
package org.cyberix.android.core.model

sealed class StateData<out T>(val status: DataStatus) {

    enum class DataStatus {
        EMPTY,
        LOADING,
        SUCCESS,
        ERROR
    }

    /** The loaded data; null unless the load succeeded. */
    open val data: T? get() = null

    object Empty : StateData<Nothing>(DataStatus.EMPTY)

    object Loading : StateData<Nothing>(DataStatus.LOADING)

    class Success<out T>(override val data: T) : StateData<T>(DataStatus.SUCCESS)

    class Error(val error: Throwable?) : StateData<Nothing>(DataStatus.ERROR) {
        /** Set once a screen has shown this error (getErrorIfUnhandled). */
        var handled = false
    }

    /** The loaded data, under the name the camera tabs read it by. */
    fun get(): T? = data

    val isLoading: Boolean get() = status == DataStatus.LOADING

    val isSuccess: Boolean get() = status == DataStatus.SUCCESS

    /**
     * The error of a failed state the first time a screen asks for it, null afterwards and for
     * every other state, so an error kept in LiveData is shown once, not again on each re-observe.
     */
    fun getErrorIfUnhandled(): Throwable? {
        val failed = this as? Error ?: return null
        if (failed.handled) return null
        failed.handled = true
        return failed.error
    }

    companion object {
        @JvmStatic
        fun <T> success(data: T): StateData<T> = Success(data)
    }
}
